/*
 * Spends account balance on coins. The balance arrives in the "money" extra, and the user enters a
 * whole-yuan amount and confirms it in a dialog before the BuyCoin post is sent with the stored
 * token. A successful reply lowers the shown balance locally, clears the field, toasts the
 * server's Object text and closes the screen two seconds later. onResume checks for a token and
 * sends the user to login when there is none.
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

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 购买易币界面
 * 
 */
public class BuyYiBiActivity extends BaseActivity {
	private TextView mTvMoney;
	private EditText mEdtMoney;
	/**
	 * mMoney is the balance on screen, and mMoney1 is the last parsed purchase amount, which the
	 * dialog callback reads again.
	 */
	private double mMoney, mMoney1;
	private String mToken;
	private static final String BUYCOIN = "buy_coin";
	private UserBean mUserInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_yibi;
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
		if (response.optBoolean("Success")) {
			if (type.equals(BUYCOIN)) {
				// The balance is recalculated locally, not refetched, e.g. 150.5 − 20 = 130.5,
				// shown as "130.50".
				mMoney -= mMoney1;
				mTvMoney.setText("当前余额:￥"
						+ new DecimalFormat("#,##0.00").format(mMoney));
				mEdtMoney.setText("");
				ToastUtil.show(this, response.optString("Object"));
				// Finishing is delayed by 2000 ms, so the updated balance stays on screen until
				// then.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						BuyYiBiActivity.this.finish();
					}
				}, 2000);
			}
		} else {
			ToastUtil.show(this, response.optString("Message"));
		}
	}

	public void findViews() {
		mTvMoney = (TextView) findViewById(R.id.tv_current_money);
		mEdtMoney = (EditText) findViewById(R.id.edt_money);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	public void init() {
		TitleManager.showTitle(this, "购买易币", R.drawable.nav_backarrow, "返回", null,
				0, null, null);
		mMoney = getIntent().getDoubleExtra("money", 0);
		mTvMoney.setText("当前余额:￥"
				+ new DecimalFormat("#,##0.00").format(mMoney));
	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			if (!TextUtils.isEmpty(mEdtMoney.getText().toString())) {
				try {
					// A value that cannot be parsed shows the whole-number toast and leaves the
					// switch.
					mMoney1 = Double.parseDouble(mEdtMoney.getText()
							.toString());
				} catch (NumberFormatException e) {
					ToastUtil.show(this, "请输入整数");
					break;
				}
				// A remainder of zero rejects fractions: "12.5" fails, while "12.0" passes and is
				// sent as "12".
				if (mMoney1 % 1 == 0) {
					DialogUtil.getCommDialog(
							this,
							"购买易币",
							"扣除账户余额" + (int) mMoney1 + "元购买" + (int) mMoney1
									* 1000 + "易币，确定购买吗？", "确定", "取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									sendBuyCoinRequest("" + (int) mMoney1);
								}
							}, null).show();
				} else {
					ToastUtil.show(this, "请输入整数");
				}
			} else {
				ToastUtil.show(this, "请输入你要购买易币的金额");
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

	private void refreshUserInfo() {// 判断是否有登录用户信息，刷新用户数据
		// A missing or empty token opens login and closes this screen. Otherwise the cached user
		// object is reloaded.
		mToken = (String) SPUtils.get(this, "token", "");
		if (mToken == null || mToken.equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} else {
			mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		}
	}

	/**
	 * 购买易币
	 */
	private void sendBuyCoinRequest(String amount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);
		params.put("token", mToken);

		post(Constant.BASE_URL_NEWS_IP + "api/Coin/BuyCoin", params,
				0, BUYCOIN, true);
	}
}
