/*
 * Lets the user change their phone number (flag 0) or bind one (any other flag), confirmed by an
 * SMS code. onCreate looks up the views, wires both buttons to onClick and then runs init, which
 * reads the flag and the cached user, so init relies on findViews having run first. Asking for a
 * code checks the number, starts the MyCount countdown that locks the code button, and posts
 * SendSMS. Confirming checks both fields and posts UpdateMobile or BindMobile. Replies arrive in
 * onRecvData and are told apart by the type tag each request passed; on success the new number is
 * written into the cached user before the screen closes.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.CustomEditText;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description 设置手机号,换绑手机号的界面
 */
public class SetMobileActivity extends BaseActivity implements View.OnClickListener {

	private CustomEditText mEtsetmobile, mEtYanzhengma;
	private CustomButton mBtnYanzhengma, mBtnSure;
	/**
	 * Intent extra "flag", defaulting to 0. A value of 0 selects the change flow and its
	 * endpoints; any other value selects the bind flow, and -7 also opens LoadHtmlActivity after a
	 * successful bind.
	 */
	private int mFlag;
	/**
	 * Cached user read from the SPUtils key user_info in init. When it is null, successful replies
	 * skip the cache update but still close the screen.
	 */
	private UserBean mUserInfo;
	/**
	 * Tags passed to request and compared against the reply type in onRecvData: one for the
	 * change-number reply, one for the SMS-code reply and one for the bind reply.
	 */
	private final static String SaveMobileType = "SaveMobileType";
	private final static String YanType = "YanType";
	private final static String BINDMOBILETYPE = "bind_mobile_type";
	/**
	 * Null until the first valid code request. onDestroy cancels it so that ticks stop touching
	 * the button once the screen is gone.
	 */
	private MyCount countdown;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_mobile;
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
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	public void findViews() {
		mEtsetmobile = (CustomEditText) findViewById(R.id.et_set_mobile);
		mEtYanzhengma = (CustomEditText) findViewById(R.id.et_yanzhengma);
		mBtnYanzhengma = (CustomButton) findViewById(R.id.btn_get_ma);
		mBtnSure = (CustomButton) findViewById(R.id.btn_set_mobile_sure);
	}

	public void init() {
		mFlag = getIntent().getIntExtra("flag", 0);
		if (mFlag == 0) {
			// In the change flow this activity is the title listener, so the back arrow is handled
			// by the title_back_iv case in onClick. The bind flow instead installs its own
			// listener that just finishes.
			TitleManager.showTitle(this, null, R.string.txt_set_mobile_title,
					R.string.title_back, 0, this);
		} else {
			TitleManager.showTitle(this, "绑定手机", R.drawable.nav_backarrow, "返回",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();

						}
					}, 0, null, null);
			// Only the bind flow relabels the confirm button; the change flow keeps the layout's
			// text.
			mBtnSure.setText("确定");
		}
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");

	}

	public void setListener() {
		mBtnYanzhengma.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_ma:
			// The number is trimmed and must be non-empty and pass StringUtils.isMobileNO before
			// any timer starts or request is sent.
			if (TextUtils.isEmpty(mEtsetmobile.getText().toString().trim())) {
				ToastUtil.show(this, "请输入新的手机号", 1000);
			} else if (!StringUtils.isMobileNO(mEtsetmobile.getText()
					.toString().trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
			} else {
				// The timer runs 120000 ms in 1000 ms ticks. Each tick keeps the button disabled,
				// so it stays locked for about two minutes unless the SMS request fails. The timer
				// starts before the request is sent.
				countdown = new MyCount(120000, 1000);
				countdown.start();
				sendGetYanZhengRequest();
			}

			break;
		case R.id.btn_set_mobile_sure:
			// Checks run in order: number present, code present, then number format. Only the
			// first failing check shows its toast.
			if (TextUtils.isEmpty(mEtsetmobile.getText().toString().trim())) {
				ToastUtil.show(this, "请输入新的手机号", 1000);
			} else if (TextUtils.isEmpty(mEtYanzhengma.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入验证码", 1000);
			} else if (!StringUtils.isMobileNO(mEtsetmobile.getText()
					.toString().trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
			} else {
				if (mFlag == 0) {
					sendNewMobileRequest();
				} else {
					sendBindMobileRequest();
				}
			}

			break;
		case R.id.title_back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendNewMobileRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Every request on this screen sends clientID "4" and the saved token, which defaults to
		// an empty string if none is stored.
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("newMobile", mEtsetmobile.getText().toString().trim());
		params.put("smsCode2", mEtYanzhengma.getText().toString().trim());
		request(Constant.BASE_URL_USER_IP + "api/Account/UpdateMobile", params,
				SaveMobileType, true);

	}

	private void sendBindMobileRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("mobile", mEtsetmobile.getText().toString().trim());
		params.put("smsCode", mEtYanzhengma.getText().toString().trim());
		request(Constant.BASE_URL_USER_IP + "api/Account/BindMobile", params,
				BINDMOBILETYPE, true);

	}

	private void sendGetYanZhengRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientID", "4");
		params.put("token", (String) SPUtils.get(this, "token", ""));
		params.put("mobile", mEtsetmobile.getText().toString().trim());
		// The SMS event id follows the same flag split as the confirm button: 3 for the change
		// flow and 4 for the bind flow.
		if (mFlag == 0) {
			params.put("smsEventId", "3");
		} else {
			params.put("smsEventId", "4");
		}
		request(Constant.BASE_URL_USER_IP + "api/Security/SendSMS", params,
				YanType, true);

	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(SaveMobileType)) {
			// On success the trimmed text still in the field is cached as the new number. This is
			// read at reply time, so edits made while the request was in flight are what get
			// saved.
			if (response.optBoolean("Success")) {
				if (null != mUserInfo && !mUserInfo.equals("")) {
					mUserInfo.setMobile(mEtsetmobile.getText().toString()
							.trim());
					SPUtils.saveObject(this, "user_info", mUserInfo);
				}

				finish();
			} else {
				ToastUtil.show(this, "修改失败！");
			}

		} else if (BINDMOBILETYPE.equals(type)) {
			if (response.optBoolean("Success")) {
				if (null != mUserInfo && !mUserInfo.equals("")) {
					mUserInfo.setMobile(mEtsetmobile.getText().toString()
							.trim());
					SPUtils.saveObject(this, "user_info", mUserInfo);
				// Only reached when a cached user exists, so a -7 bind without a saved user closes
				// the screen without opening LoadHtmlActivity.
				if(mFlag==-7){
					//请求成功，跳转到分期团购
					Intent intent = new Intent(SetMobileActivity.this, LoadHtmlActivity.class);
	                intent.putExtra("title", "分期团购");
	                startActivity(intent);
				}
					

				}
				finish();
			} else {
				ToastUtil.show(this, response.optString("Message"));
			}

		} else if (YanType.equals(type) && !response.optBoolean("Success")) {
			// countdown is non-null here because the timer is created and started before SendSMS
			// is posted.
			countdown.cancel();
			mBtnYanzhengma.setText("重新获取");
			mBtnYanzhengma.setEnabled(true);
			ToastUtil.show(this, response.optString("Message"));
		}

	}

	/**
	 * Drives the code button: each tick disables it and shows the remaining seconds, and onFinish
	 * re-enables it with the retry label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnYanzhengma.setText("重新获取");
			mBtnYanzhengma.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The remaining milliseconds are integer-divided to whole seconds, so 65400 ms shows
			// 65.
			mBtnYanzhengma.setText("获取验证码(" + millisUntilFinished / 1000 + ")s");
			mBtnYanzhengma.setEnabled(false);

		}
	}
}
