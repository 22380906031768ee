/*
 * Lets a user reset a forgotten password by phone number. The get-code button checks the mobile
 * number, starts a MyCount timer that keeps the button disabled and shows the remaining seconds,
 * then sends the SMS request. The commit button checks all four fields and that the two passwords
 * match before sending the reset request. Both requests go through the inherited request method
 * with a type tag, and onRecvData branches on that tag. The timer in mc is shared by onClick,
 * onRecvData and onDestroy, and each of them may start or cancel it.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/** 
 * 用途：忘记密码Activity
 */ 
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtMobile,mEtYanzhengma,mEtNewPwd,mEtConfirmPwd;
	private Button mBtnGetMa;
	private Button mBtnCommit;
	
	/**
	 * These tags are passed to request and compared in onRecvData to tell which call a response
	 * answers, so the two values must stay different.
	 */
	private String SMS_TYPE="smstype";
	private String FOGET_PWD_TYPE="fogetpasswd";

	/**
	 * Latest countdown, kept so onRecvData and onDestroy can cancel it; it stays null until the
	 * first valid get-code tap, hence the null checks.
	 */
	private MyCount mc;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before setListener runs, or it would attach listeners to null
		// buttons.
		findViews();
		init();
		setListener();
	}
	
	public void findViews() {
		// The activity is passed as the title's click listener, so the back icon arrives in
		// onClick as title_back_iv.
		TitleManager.showTitle(this, null, R.string.forget_title, R.string.title_back, 0,this);
		mEtMobile=(EditText) findViewById(R.id.edt_forget_mobile);
		mEtYanzhengma=(EditText) findViewById(R.id.edt_forget_yanzhengma);
		mEtNewPwd=(EditText) findViewById(R.id.edt_forget_new_pwd);
		mEtConfirmPwd=(EditText) findViewById(R.id.edt_forget_confirm_pwd);
		
		mBtnGetMa=(Button) findViewById(R.id.btn_forget_yanzhengma);
		mBtnCommit=(Button) findViewById(R.id.btn_forget_commit);
	}
	public void init() {	
	}
	public void setListener() {
		mBtnCommit.setOnClickListener(this);
		mBtnGetMa.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_yanzhengma:
			//判断手机号码
			if(TextUtils.isEmpty(mEtMobile.getText().toString().trim())){
				ToastUtil.show(this,"请输入手机号码", 1000);
			}else if(!StringUtils.isMobileNO(mEtMobile.getText().toString().trim())){
				ToastUtil.show(this,"请输入正确的手机号码", 1000);
			}else{
				// The 120000 ms countdown ticks every 1000 ms and starts before the request is
				// sent; it is cancelled if the server rejects the request.
				mc = new MyCount(120000, 1000);
				mc.start();
				sendGetMaRequest();
			}
			
			
			break;
		case R.id.btn_forget_commit:
			//判断手机号码
			if(TextUtils.isEmpty(mEtMobile.getText().toString().trim())){
				ToastUtil.show(this,"请输入手机号码", 1000);
			}else if(!StringUtils.isMobileNO(mEtMobile.getText().toString().trim())){
				ToastUtil.show(this,"请输入正确的手机号码", 1000);
			}else if(TextUtils.isEmpty(mEtYanzhengma.getText().toString().trim())){
				ToastUtil.show(this,"请输入验证码", 1000);
			}else if(TextUtils.isEmpty(mEtNewPwd.getText().toString().trim())){
				ToastUtil.show(this,"请输入新密码", 1000);
			}else if(TextUtils.isEmpty(mEtConfirmPwd.getText().toString().trim())){
				ToastUtil.show(this,"请再次输入新密码", 1000);
			}else{
				// Both sides are trimmed, so "abc " and "abc" count as a match, and the trimmed
				// value is what sendCommitForgetPwdRequest sends.
				if(!mEtNewPwd.getText().toString().trim().equals(mEtConfirmPwd.getText().toString().trim())){
					ToastUtil.show(this,"两次输入的密码不一致", 1000);
				}else{
					sendCommitForgetPwdRequest();
				}
			}
			
			break;
		case R.id.title_back_iv:
			finish();
			break;
		}
	}
	
	/**
	 * 提交忘记密码请求
	 */
	private void sendCommitForgetPwdRequest() {
		HashMap<String,String> fogetParams=new HashMap<String,String>();
		fogetParams.put("mobile", mEtMobile.getText().toString().trim());
		fogetParams.put("smsCode", mEtYanzhengma.getText().toString().trim());
		fogetParams.put("newPwd", mEtNewPwd.getText().toString().trim());
		fogetParams.put("clientID", "4");
		request(Constant.BASE_URL_USER_IP + "api/Account/FindPwd", fogetParams, FOGET_PWD_TYPE,true);
	}
	
	/**
	 * 发送验证码请求
	 */
	private void sendGetMaRequest() {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("mobile", mEtMobile.getText().toString().trim());
		params.put("smsEventId", "1");
		params.put("clientID", "4");
		request(Constant.BASE_URL_USER_IP + "api/Security/SendSMS", params, SMS_TYPE,true);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from updating the button after the
		// screen is destroyed.
		if(mc != null){
			mc.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onRecvData(String type, JSONObject response) {
		// A failed SMS send shows its message, stops the countdown and unlocks the button.
		if(type.equals(FOGET_PWD_TYPE)){
			// optBoolean gives false when Success is missing, so such a response is treated as a
			// failure and only its Message is shown.
			if(response.optBoolean("Success")){
				Intent intent = new Intent(this, LoginActivity.class);
				// Finishing after starting the login screen keeps Back from returning to the reset
				// form.
				startActivity(intent);
				finish();
			}else{
				ToastUtil.show(this, response.optString("Message").toString());
			}
		}else if(type.equals(SMS_TYPE)){
			// Only a failed send is handled; on success the countdown keeps running and the button
			// stays locked.
			if(!response.optBoolean("Success")){
				if(mc != null){
					mc.cancel();
				}
				mBtnGetMa.setText("重新获取");
				mBtnGetMa.setEnabled(true);
				ToastUtil.show(this, response.optString("Message"));
			}
		}
	}
	
	class MyCount extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            总时间
		 * @param countDownInterval
		 *            间隔时间
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时结束
			mBtnGetMa.setText("重新获取");
			mBtnGetMa.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 倒计时期间
			mBtnGetMa.setText("获取验证码(" + millisUntilFinished / 1000 + ")s");
			mBtnGetMa.setEnabled(false);
		}
	}
}
