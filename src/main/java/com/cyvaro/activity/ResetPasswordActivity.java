/*
 * Lets a logged-in user change their password. onClick runs four local checks, then sends the
 * stored token with the old and new passwords to UpdatePwd. onRecvData reads only the Success
 * flag, closing the screen on success and showing a failure toast otherwise.
 */
package com.cyvaro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mConfirm;
	private CustomEditText mCurrentpwd;
	private CustomEditText mNewpwd;
	private CustomEditText mConfirmpwd;

	/**
	 * Tag passed to request; onRecvData does not compare it.
	 */
	private static final String LoginType = "MODIFY";



	@Override
	protected int getLayoutId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}

	public void findViews() {
		TitleManager.showTitle(this, null, R.string.txt_set_reset, R.string.title_back,
				0, this);
		mCurrentpwd = (CustomEditText) findViewById(R.id.et_current_pwd);
		mNewpwd = (CustomEditText) findViewById(R.id.et_new_pwd);
		mConfirmpwd = (CustomEditText) findViewById(R.id.et_confirm_pwd);
		mConfirm = (Button) findViewById(R.id.btn_reset_confirm);

	}

	public void init() {

	}

	public void setListener() {
		mConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_confirm:
			// The first failing check shows its toast and stops. The compared and sent values are
			// trimmed, so surrounding spaces are dropped from both passwords.
			if (TextUtils.isEmpty(mCurrentpwd.getText().toString().trim())) {
				ToastUtil.show(this, "请输入原密码", 1000);
			} else if (TextUtils.isEmpty(mNewpwd.getText().toString().trim())) {
				ToastUtil.show(this, "请输入新密码", 1000);
			} else if (TextUtils.isEmpty(mConfirmpwd.getText().toString().trim())) {
				ToastUtil.show(this, "请确认新密码", 1000);
			} else if (!mConfirmpwd.getText().toString().trim().equals(mNewpwd.getText().toString().trim())) {
				ToastUtil.show(this, "您输入的新密码前后不一致", 1000);
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("clientID", "4");
				// Token saved under the key "token", defaulting to "" when absent; the request is
				// still sent in that case.
				params.put("token",
						(String) SPUtils.get(ResetPasswordActivity.this, "token",
								""));
				params.put("oldPwd", mCurrentpwd.getText().toString().trim());
				params.put("newPwd", mNewpwd.getText().toString().trim());
				request(Constant.BASE_URL_USER_IP + "api/Account/UpdatePwd",
						params, LoginType, true);
			}
			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Every reply is handled here whatever its type. The server's Message is not shown, unlike
		// in registration.
		if (response.optBoolean("Success")) {
			ToastUtil.show(this, "保存成功！");
			finish();
		} else
			ToastUtil.show(this, "修改失败！");

	}

}
