/*
 * Edits the user's nickname. The save action in the title bar sends the trimmed text to
 * UpdateNickName, and the reply handler then updates the cached user and closes the screen. The
 * field gets a TextWatcherUtil bound to it with the value 17.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description 设置昵称界面
 */
public class SetNicknameActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request tag handed to requestPost. onRecvData does not compare it, so every reply here is
	 * treated as the nickname reply.
	 */
	private static final String LoginType = "MODIFY";
	private EditText mEtsetnickname;
	private UserBean mUserInfo;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_nickname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}
	public void findViews(){
		// Passing this as the title listener routes the save text (title_next_tv) and the back
		// arrow (title_back_iv) into onClick.
		TitleManager.showTitle(this, null, R.string.txt_set_nickname, R.string.title_back, R.string.txt_set_save, this);
		mEtsetnickname = (EditText) findViewById(R.id.et_set_nickname);
	}

	public void init(){
		
	}
	public void setListener(){
		mEtsetnickname.addTextChangedListener(new TextWatcherUtil(SetNicknameActivity.this, mEtsetnickname, 17));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_next_tv:
			// Whitespace-only input counts as empty and is stopped with a toast. Any other length
			// goes straight to the request.
			if (TextUtils.isEmpty(mEtsetnickname.getText().toString().trim())) {
				ToastUtil.show(this, "请输入新的昵称", 1000);
			} else{
				sendNicknameRequest();
			
			} 
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void sendNicknameRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newName", mEtsetnickname.getText().toString().trim());
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		requestPost(Constant.BASE_URL_USER_IP + "api/User/UpdateNickName", params,
				LoginType, true);
	
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
	// Any reply with Success true counts as a saved nickname, whatever its type.
	if (response.optBoolean("Success")) {
		LogUtil.e("####", "昵称请求成功" + response);
		// The cached user is read fresh from user_info at reply time rather than in init. When
		// none is stored, the cache update is skipped but the success toast and finish still
		// happen.
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		if(null != mUserInfo && !mUserInfo.equals("")){
			// Stores the field's current trimmed text, not a value returned by the server.
			mUserInfo.setNick_name(mEtsetnickname.getText().toString().trim());
			SPUtils.saveObject(this, "user_info", mUserInfo);
		}
	
		ToastUtil.show(this, "保存成功！");
		finish();
	} else {
		ToastUtil.show(this, "修改失败！");
	}

}

}
