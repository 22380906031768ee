/*
 * Edits the user's signature. init reads the cached user and pre-fills the field with its saved
 * content. The save action posts the trimmed text to UpdateContent, and on success onRecvData
 * copies that text into the same cached user object before saving it back and closing the screen.
 * The field gets a TextWatcherUtil bound to it with the value 50.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description   设置签名界面
 */
public class SetSignatureActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request tag handed to requestPost. onRecvData ignores the type, so any reply is treated as
	 * the signature reply.
	 */
	private static final String LoginType = "MODIFY";
	private CustomEditText mEtsetsignature;
	private UserBean mUserInfo;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_signature;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}
	public void findViews(){
		// With this as the title listener, the save text and the back arrow both arrive in onClick
		// by id.
		TitleManager.showTitle(this, null, R.string.txt_set_signature, R.string.title_back, R.string.txt_set_save, this);
		mEtsetsignature = (CustomEditText) findViewById(R.id.et_set_signature);
		
	}

	public void init(){
		// The same object is updated on success, so init must run before any reply. onCreate
		// guarantees this by calling init right after setup.
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		if(mUserInfo!= null){
			// The field is pre-filled only when the saved content is non-empty; a null user or an
			// empty signature leaves the layout's default text.
			if(!TextUtils.isEmpty(mUserInfo.getContent())){
				mEtsetsignature.setText(mUserInfo.getContent());
			}
		}
	
	}
	public void setListener(){
		mEtsetsignature.addTextChangedListener(new TextWatcherUtil(SetSignatureActivity.this, mEtsetsignature, 50));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_next_tv:
			// Whitespace-only input is rejected. Clearing an existing signature to nothing
			// therefore cannot be saved from this screen.
			if (TextUtils.isEmpty(mEtsetsignature.getText().toString().trim())) {
				ToastUtil.show(this, "请输入新的签名", 1000);
			} else{
				sendSignatureRequest();
			} 
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void sendSignatureRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newContent", mEtsetsignature.getText().toString().trim());
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		requestPost(Constant.BASE_URL_USER_IP + "api/User/UpdateContent", params,
				LoginType, true);
	
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// The success flag alone decides the outcome. On failure the server's message is not
		// shown; a fixed toast is used instead.
		if (response.optBoolean("Success")) {
			// mUserInfo was read in init. If nothing was cached then, the server update still
			// happened but nothing is written locally.
			if (null != mUserInfo && !mUserInfo.equals("")) {
				mUserInfo.setContent(mEtsetsignature.getText().toString().trim());
				SPUtils.saveObject(this, "user_info", mUserInfo);

			}

			ToastUtil.show(this, "保存成功！");
			finish();
		} else {
			ToastUtil.show(this, "修改失败！");
		}
	}

}
