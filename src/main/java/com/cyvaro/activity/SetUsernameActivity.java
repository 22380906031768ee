/*
 * Edits the user's account name. The save action checks the trimmed input is non-empty and at
 * least 2 characters, then posts it to UpdateName. onRecvData acts only on replies tagged
 * SaveType: on success it reloads the cached user, stores the new name and closes the screen, and
 * on failure it shows the server's message. The field gets a TextWatcherUtil bound to it with the
 * value 20.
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
 * Description 设置用户名
 */
public class SetUsernameActivity extends BaseActivity implements View.OnClickListener{

	private EditText mEtsetusername;

	/**
	 * Tag given to requestPost and checked in onRecvData, so replies with any other type are
	 * ignored.
	 */
	private final static String SaveType = "SAVETYPE";
	private UserBean mUserInfo;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_username;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}
	public void findViews(){
		// This activity is the title listener, so the save text and the back arrow are both
		// dispatched by id in onClick.
		TitleManager.showTitle(this, null, R.string.txt_set_username, R.string.title_back, R.string.txt_set_save, this);
		mEtsetusername = (EditText) findViewById(R.id.et_set_username);
	}

	public void init(){
		
	}
	public void setListener(){
		mEtsetusername.addTextChangedListener(new TextWatcherUtil(SetUsernameActivity.this, mEtsetusername, 20));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_next_tv:
			// The trimmed text is checked twice in order: empty first, then shorter than 2. For
			// example, "a " trims to "a" with length 1 and gets the 2~20 toast. No upper bound is
			// checked here.
			if (TextUtils.isEmpty(mEtsetusername.getText().toString().trim())) {
				ToastUtil.show(this, "请设置您的用户名", 1000);
			} else if(mEtsetusername.getText().toString().trim().length()<2){
				ToastUtil.show(this, "请输入2~20位字符用户名", 1000);
			}else{
				sendSaveRequest();
			
				
			} 
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void sendSaveRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("newName", mEtsetusername.getText().toString().trim());
		requestPost(Constant.BASE_URL_USER_IP + "api/Account/UpdateName", params,
				SaveType, true);
	
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(SaveType)) {
			LogUtil.i("sssss", response.toString());
			// Unlike the nickname and signature screens, a failure toast shows the server's
			// Message rather than a fixed text.
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "用户名请求成功" + response);
				// The cached user is re-read at reply time. When none exists the name is not
				// cached locally, but the screen still finishes.
				mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
				if(null != mUserInfo && !mUserInfo.equals("")){
					// The saved name is the field's trimmed text at the moment the reply arrives.
					mUserInfo.setUser_name(mEtsetusername.getText().toString().trim());
					SPUtils.saveObject(this, "user_info", mUserInfo);
				}
				finish();
			} else {
				ToastUtil.show(this, response.optString("Message"));
			}

		}
	
	}

}
