/*
 * Lets a logged-in user turn coins into cash, 1000 coins per yuan as the confirm dialog states.
 * The balance comes from the launching intent's yibi extra; the entered amount is checked against
 * it and against the 1000 step, then a confirm dialog sends the request. On success the shown
 * balance is lowered locally and the screen closes after two seconds. onResume sends a user
 * without a token to login and closes this screen.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @ClassName: DuiHuanMoneyActivity
 * @Description: 兑换现金界面
 */
public class DuiHuanMoneyActivity extends BaseActivity {
	
	private TextView		mTvYibi;
	private EditText		mEdtYibiCount;
	private UserBean 		mUserInfo;
	private String			mToken;
	private String			mYibi;
	private int mCountYibi;
	/**
	 * Tag that marks the exchange reply in onRecvData.
	 */
	private static final String EXCHANGECASH="exchange_chash";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_duihuan_money;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}
	@Override
	public void onRecvData(String type, JSONObject response) {
		// A failed reply of any type shows the server's Message; a successful one only acts on the
		// exchange tag.
		if(response.optBoolean("Success")){
		if(type.equals(EXCHANGECASH)){
			mEdtYibiCount.setText("");
			// Example: a balance of 2500 with 2000 exchanged leaves 500, which is both stored and
			// shown.
			int nowYibiCount = Integer.parseInt(mYibi)-mCountYibi;
			mYibi = nowYibiCount+"";
			mTvYibi.setText("当前易币:"+nowYibiCount);
			ToastUtil.show(DuiHuanMoneyActivity.this, "兑换成功");
			// The two-second delay leaves the success toast on screen before finish.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 2000);
			}
		}else {
			ToastUtil.show(DuiHuanMoneyActivity.this, response.optString("Message"));
		}
	}

	public void findViews() {
		mTvYibi = (TextView) findViewById(R.id.tv_yibi);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		mEdtYibiCount = (EditText) findViewById(R.id.edt_yibi_count);
	}

	public void init() {
		TitleManager.showTitle(this, "兑换现金", R.drawable.nav_backarrow, "返回", null, 0, null,null);
		mYibi	= getIntent().getStringExtra("yibi");
		mTvYibi.setText("当前易币:"+mYibi);
	}

	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			String countText = mEdtYibiCount.getText().toString();
			if(!TextUtils.isEmpty(countText)){
				try {
					mCountYibi = Integer.parseInt(mEdtYibiCount.getText().toString());
				} catch (NumberFormatException e) {
					ToastUtil.show(DuiHuanMoneyActivity.this, "请输入1000或者1000的倍数");
					break;
				}
				// Example with balance 2500: 3000 gives the shortage toast, 1500 fails the step
				// since 1500 % 1000 is 500, and 2000 opens the dialog offering 2 yuan.
				int currentCount = Integer.parseInt(mYibi);
				// The balance is checked first, then the 1000 step. 0 is turned away before the
				// confirm dialog.
				if(mCountYibi>currentCount){
					ToastUtil.show(DuiHuanMoneyActivity.this, "易币不足");
				}else if(mCountYibi<=0||mCountYibi%1000>0){
					ToastUtil.show(DuiHuanMoneyActivity.this, "请输入1000或者1000的倍数");
				}else{
					DialogUtil.getCommDialog(DuiHuanMoneyActivity.this, "兑换现金", "扣除"+mCountYibi+"易币兑换成现金" + mCountYibi/1000+"元，确定兑换吗？", "确定", "取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The field's text is read again on confirm and sent as coin_value.
							sendExchangeCashRequest(mEdtYibiCount.getText().toString());
						}
					}, null).show();
				}
			}else{
				ToastUtil.show(DuiHuanMoneyActivity.this, "请输入要兑换的易币数量");
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}
	
	private void refreshUserInfo(){
		mToken = (String) SPUtils.get(this, "token", "");
		// Without a stored token the login screen opens and this screen closes; with one, the
		// saved user object is loaded.
		if(mToken!=null&&!mToken.equals("")){
			
			mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		}else{
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
	
	private void sendExchangeCashRequest(String coinValue){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", mToken);
		params.put("coin_value", coinValue);
		post(Constant.BASE_URL_NEWS_IP+"api/Coin/ExchangeCash",params,FLAG_DEFAULT,EXCHANGECASH,true);
	}

}
