/*
 * Lets the user bind a mobile number to the logged-in account. The phone field is checked first,
 * then an SMS code is requested while a 120-second countdown locks the code button, and finally
 * the phone, code and password are submitted. Both requests go through the inherited request
 * method with a string tag, and onRecvData uses that tag to route each reply. After a successful
 * bind, the locally stored user gets the new mobile number, and the screen moves on to a follow-up
 * activity chosen by the "flag" extra read in findViews.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtBindMobile, mEtYanzhengma, mEtSetPwd, mEtConfirmPwd;
	private Button mBtnGetMa, mBtnCommit;
	private UserBean mUserInfo;
	/**
	 * Replaced on every code request. It is cancelled in onDestroy and when SMS sending fails.
	 */
	private MyCount countdown;
	private int mFlag;// flag为0时标题显示跳过，其他值显示返回

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bind_mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick/onFinish callbacks from touching the buttons after the
		// activity is gone.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	public void findViews() {
		// When the extra is absent, the flag is 0, so the title shows the skip action.
		mFlag = getIntent().getIntExtra("flag", 0);
		if (mFlag == 0) {
			// This activity is passed as the title's click listener.
			TitleManager.showTitle(this, null, "绑定手机", null, "跳过", this);
		} else {
			TitleManager.showTitle(this, "绑定手机", R.drawable.nav_backarrow, "返回",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BindMobileActivity.this.finish();
						}
					}, 0, null, null);
		}
		mEtBindMobile = (EditText) findViewById(R.id.edt_bind_mobile);
		mEtYanzhengma = (EditText) findViewById(R.id.edt_bind_yanzhengma);
		mEtSetPwd = (EditText) findViewById(R.id.edt_bind_set_pwd);
		mEtConfirmPwd = (EditText) findViewById(R.id.edt_bind_confirm_pwd);
		mBtnGetMa = (Button) findViewById(R.id.btn_bind_get_ma);
		mBtnCommit = (Button) findViewById(R.id.btn_bind_commit);
	}

	public void init() {

	}

	public void setListener() {
		mBtnGetMa.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_get_ma:
			// Validation ends the case before the timer starts, so an empty or malformed number
			// never locks the button.
			if (TextUtils.isEmpty(mEtBindMobile.getText().toString().trim())) {
				ToastUtil.show(this, "请输入您要绑定的的手机号", 1000);
				break;
			} else if (!StringUtils.isMobileNO(mEtBindMobile.getText()
					.toString().toString().trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
				break;
			}
			// Runs 120000 ms in 1000 ms steps. The timer starts before the request is sent, so the
			// first tick disables the button at once.
			countdown = new MyCount(120000, 1000);
			countdown.start();
			sendGetMaRequest();
			break;
		case R.id.btn_bind_commit:
			// Checks run in a fixed order: phone present, phone valid, code, password,
			// confirmation, then a match. The first failure shows a toast and stops.
			if (TextUtils.isEmpty(mEtBindMobile.getText().toString().trim())) {
				ToastUtil.show(this, "请输入您要绑定的的手机号", 1000);
				break;
			} else if (!StringUtils.isMobileNO(mEtBindMobile.getText()
					.toString().trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
				break;
			} else if (TextUtils.isEmpty(mEtYanzhengma.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入验证码", 1000);
				break;
			} else if (TextUtils.isEmpty(mEtSetPwd.getText().toString().trim())) {
				ToastUtil.show(this, "请设置您的密码", 1000);
				break;
			} else if (TextUtils.isEmpty(mEtConfirmPwd.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请确认您设置的密码", 1000);
				break;
			}
			// Both password fields are compared after trimming, and the trimmed value is the one
			// sent as loginPwd.
			if (!mEtSetPwd.getText().toString().trim()
					.equals(mEtConfirmPwd.getText().toString().trim())) {
				ToastUtil.show(this, "两次输入的密码不一致", 1000);
				break;
			}

			sendBindMobileRequest();
			break;

		case R.id.title_next_tv:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;

		case R.id.title_back_iv:
			finish();

			break;

		default:
			break;
		}

	}

	/**
	 * 发送绑定手机号请求
	 * 
	 */
	private void sendBindMobileRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		// The token falls back to an empty string when none is stored.
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("mobile", mEtBindMobile.getText().toString().trim());
		params.put("smsCode", mEtYanzhengma.getText().toString().trim());
		params.put("loginPwd", mEtSetPwd.getText().toString().trim());

		// The BindMobileType tag makes onRecvData treat the reply as the bind result.
		request(Constant.BASE_URL_USER_IP + "api/Account/BindMobile", params,
				BindMobileType, true);
	}

	/**
	 * 发送获取验证码请求
	 * 
	 */
	private void sendGetMaRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("mobile", mEtBindMobile.getText().toString().trim());
		params.put("smsEventId", "4");

		request(Constant.BASE_URL_USER_IP + "api/Security/SendSMS", params,
				YanType, true);
		Log.e("####", "GetMaRequest==api/Security/SendSMS");

	}

	/**
	 * Tags that route responses in onRecvData. A failed SendSMS reply shows its message and unlocks
	 * the code button.
	 */
	private static final String YanType = "YANTYPE"; // 获取验证码请求标志
	private static final String BindMobileType = "BINDMOBILETYPE";

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(BindMobileType)) {
			// On success, the mobile number in the cached user_info object is updated so local
			// data matches the server.
			if (response.optBoolean("Success")) {
				mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
				if (mUserInfo != null && !mUserInfo.equals("")) {
					mUserInfo.setMobile(mEtBindMobile.getText().toString());
					SPUtils.saveObject(BindMobileActivity.this, "user_info",
							mUserInfo); // 修改本地手机号
				}
				// A flag of -7 opens the HTML page titled 分期团购, and any other flag opens the main
				// screen. Both paths finish this activity.
				if (mFlag == -7) {
					Intent intent = new Intent(this,
							LoadHtmlActivity.class);
					intent.putExtra("title", "分期团购");
					startActivity(intent);
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
			} else {
				ToastUtil.show(this, response.optString("Message"));
			}
		} else if (type.equals(YanType) && !response.optBoolean("Success")) {
			countdown.cancel();
			mBtnGetMa.setText("重新获取");
			mBtnGetMa.setEnabled(true);
			ToastUtil.show(this, response.optString("Message"));
		}
	}

	/**
	 * Drives the code button's label. Each tick shows the remaining seconds and keeps the button
	 * disabled, and the finish restores the retry label and re-enables it.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			mBtnGetMa.setText("重新获取");
			mBtnGetMa.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value, e.g. 59500 ms left shows as 59.
			mBtnGetMa.setText("获取验证码(" + millisUntilFinished / 1000 + ")s");
			mBtnGetMa.setEnabled(false);

		}
	}

}
