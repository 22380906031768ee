/*
 * Collects a mobile number, an SMS code and a password, checks them locally, and posts them to the
 * account registration endpoint; a separate button asks the server to send the SMS code. Each
 * check stops at the first failure and shows a toast, so nothing is sent until all pass. Replies
 * come back through onRecvData tagged with the type string given to request, which is how
 * RegisterType and SmsType route each reply. The timer held in mc locks the code button while
 * waiting, and is cancelled on a failed SMS reply or when the activity is destroyed.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Button that triggers the SendSMS request; its text and enabled state are driven by MyCount
	 * ticks and by a failed SMS reply in onRecvData.
	 */
	private Button btn_yanzhengma;
	private Button btn_register;
	private EditText edt_user;
	private EditText edt_pwd;
	private EditText edt_confirm_pwd;
	private EditText edt_yanzhengma;
	/**
	 * Gates btn_register: the listener in setListener enables registration only while this box is
	 * checked. The starting state comes from the layout.
	 */
	private CheckBox ckb_accept;
	private TextView tv_zhengce;
	/**
	 * Tags passed to request and compared in onRecvData to tell a registration reply from an SMS
	 * reply.
	 */
	private static final String RegisterType = "RegisterType";
	private static final String SmsType = "SmsType";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before setListener, because setListener dereferences the button and
		// checkbox fields it fills.
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		// This activity is passed as the click listener, and its onClick finishes on
		// title_back_iv.
		TitleManager.showTitle(this, null, R.string.register_title,
				R.string.title_back, 0, this);
		btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
		btn_register = (Button) findViewById(R.id.btn_register);
		edt_user = (EditText) findViewById(R.id.edt_user);
		edt_pwd = (EditText) findViewById(R.id.edt_password);
		edt_confirm_pwd = (EditText) findViewById(R.id.edt_confirm_password);
		edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
		ckb_accept = (CheckBox) findViewById(R.id.ckb_accept);
		tv_zhengce = (TextView) findViewById(R.id.tv_zhengce);
		tv_zhengce.setOnClickListener(this);
	}

	public void init() {

	}

	public void setListener() {
		btn_register.setOnClickListener(this);
		btn_yanzhengma.setOnClickListener(this);
		ckb_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs after the toggle, so isChecked already holds the new state.
				if (ckb_accept.isChecked()) {
					btn_register.setEnabled(true);
					btn_register.setBackgroundResource(R.drawable.button_selector);
				} else {
					btn_register.setEnabled(false);
					btn_register.setBackgroundResource(R.drawable.button_disable);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.btn_register:
			// Checks run in order and the first failure shows its toast. Values are trimmed before
			// comparing and sending, so " abc " and "abc" count as matching passwords and "abc" is
			// sent.
			if (TextUtils.isEmpty(edt_user.getText().toString().trim())) {
				ToastUtil.show(this, "请输入手机号码", 1000);
			} else if (!StringUtils.isMobileNO(edt_user.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
			} else if (TextUtils.isEmpty(edt_yanzhengma.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入验证码", 1000);
			} else if (TextUtils.isEmpty(edt_pwd.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请设置密码", 1000);
			} else if (TextUtils.isEmpty(edt_confirm_pwd.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请确认密码", 1000);
			} else if (!edt_confirm_pwd.getText().toString().trim()
					.equals(edt_pwd.getText().toString().trim())) {
				ToastUtil.show(this, "您输入的密码前后不一致", 1000);
			} else {
				HashMap<String, String> registerParams = new HashMap<String, String>();
				registerParams
						.put("mobile", edt_user.getText().toString().trim());
				registerParams.put("smsCode", edt_yanzhengma.getText()
						.toString().trim());
				registerParams.put("pwd", edt_pwd.getText().toString().trim());
				// Same fixed clientID as the SMS request below.
				registerParams.put("clientID", "4");
				request(Constant.BASE_URL_USER_IP + "api/Account/Register",
						registerParams, RegisterType, true);
			}
			break;
		case R.id.btn_yanzhengma:
			// Only the phone checks apply here; the code and password fields may still be empty.
			if (TextUtils.isEmpty(edt_user.getText().toString().trim())) {
				ToastUtil.show(this, "请输入手机号码", 1000);
			} else if (!StringUtils.isMobileNO(edt_user.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入正确的手机号码", 1000);
			} else {
				// The countdown starts before the SMS request is sent. Its ticks disable the
				// button, so it cannot be pressed again within the 120000 ms window unless the
				// request fails.
				mc = new MyCount(120000, 1000);
				mc.start();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", edt_user.getText().toString().trim());
				params.put("smsEventId", "2");
				params.put("clientID", "4");
				request(Constant.BASE_URL_USER_IP + "api/Security/SendSMS",
						params, SmsType, true);
			}
			break;
		case R.id.tv_zhengce:
			// Opens the agreement page, passing a title and a page path as extras.
			Intent webintent = new Intent(RegisterActivity.this,
					LoadWebViewActivity.class);
			webintent.putExtra("titleStr", "服务协议");
			webintent.putExtra("path", "provision.html");
			startActivity(webintent);
			break;

		default:
			break;
		}
	}

	/**
	 * Most recent countdown; null until the code button first passes validation, so readers check
	 * for null.
	 */
	MyCount mc;

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Reached only after the full 120 s, restoring the button for a new request.
			btn_yanzhengma.setText("重新获取");
			btn_yanzhengma.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 119999 ms gives "获取验证码(119)s".
			btn_yanzhengma.setText("获取验证码(" + millisUntilFinished / 1000 + ")s");
			btn_yanzhengma.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks that would otherwise update the button after the activity
		// is gone.
		if (mc != null)
			mc.cancel();
		super.onDestroy();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Register responses are acted on, and a failed SMS request unlocks the code button.
		// If "Success" is missing, optBoolean gives false
		// and the server's "Message" is shown, or an empty string if that is absent too.
		if (type.equals(RegisterType)) {
			// On success a stats event is logged, the login screen opens and this screen finishes,
			// so Back does not return to the form.
			if (response.optBoolean("Success")) {
				StatService.onEvent(this, "0001", "注册成功", 1);
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else
				ToastUtil.show(this, response.optString("Message").toString());
		} else if (type.equals(SmsType) && !response.optBoolean("Success")) {
			if (mc != null)
				mc.cancel();
			btn_yanzhengma.setText("重新获取");
			btn_yanzhengma.setEnabled(true);
			ToastUtil.show(this, response.optString("Message").toString());
		}
	}
}
