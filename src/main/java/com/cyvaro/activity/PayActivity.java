/*
 * Gets WeChat payment parameters for one order from the server and passes them to the WeChat SDK.
 * onCreate calls findViews, init and setListener in that order, and init needs mPayBtn from
 * findViews. Pressing pay, or choosing to continue in the leave dialog, checks the token and sends
 * the parameter request. onRecvData builds a PayReq from the reply, stores the order id in
 * BaseApplication and sends the request. Leaving opens OrderListActivity with isFromPayResult set.
 */
package com.cyvaro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends BaseActivity {

	/**
	 * mOrderId and mAmount come from the extras that OrderListActivity sets; token is read again
	 * before each request.
	 */
	private String mOrderId, mAmount, token;
	private TextView mPayBtn;
	private ImageView mIv_wechat, mIv_yibi;
	private IWXAPI mIwxapi;// 微信支付接口api
	private final static String GETPAYMENTPARAM = "get_payment_param";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	public void onRecvData(String type, JSONObject o) {
		LogUtil.i("twy", o.toString());
		if (o.optBoolean("Success")) {
			if (type.equals(GETPAYMENTPARAM)) {
				LogUtil.i("twy", o.toString());
				try {
					JSONObject json = o.getJSONObject("Object");
					// A retcode key inside Object is treated as an error, and its retmsg text is
					// shown.
					if (json == null || json.has("retcode")) {
						LogUtil.d("PAY_GET", "返回错误" + json.getString("retmsg"));
						Toast.makeText(PayActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
					} else {
						PayReq req = new PayReq();
						// getString throws when a key is missing, which lands in the catch below
						// as a toast instead of sending a partial request.
						req.appId = json.getString("appId");
						req.partnerId = json.getString("partnerId");
						req.prepayId = json.getString("prepayId");
						req.nonceStr = json.getString("nonceStr");
						req.timeStamp = json.getString("timeStamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						// Put in a static of BaseApplication before sending, so the order id can
						// be read outside this activity.
						BaseApplication.orderId=mOrderId;
						// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						mIwxapi.sendReq(req);
					}
				} catch (Exception e) {
					LogUtil.e("PAY_GET", "异常：" + e.getMessage());
					Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			ToastUtil.show(PayActivity.this, o.optString("Message"));
		}
	}

	public void findViews() {
		// Both payment option rows send their clicks to this activity's onClick.
		findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
		findViewById(R.id.ll_yibi_pay).setOnClickListener(this);
		mIv_wechat = (ImageView) findViewById(R.id.iv_wechat_choose);
		mIv_yibi = (ImageView) findViewById(R.id.iv_yibi_choose);
		mPayBtn = (TextView) findViewById(R.id.appay_btn);
	}

	public void init() {
		TitleManager.showTitle(this, "支付", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回提示是否放弃支付
				DialogUtil.getCommDialog(PayActivity.this, "确定放弃付款？", "订单会保留一段时间，请尽快支付",
						"继续支付", "确定离开", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 继续支付
								mPayBtn.setEnabled(false);
								refreshUserInfo();
								mPayBtn.setEnabled(true);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 确定离开,跳转至团购订单
								Intent intent = new Intent(PayActivity.this, OrderListActivity.class);
								intent.putExtra("isFromPayResult", true);
								startActivity(intent);
								finish();
							}
						}).show();
			}
		}, 0, null, null);
		mOrderId = getIntent().getStringExtra("order_id");
		mAmount = getIntent().getStringExtra("amount");
		// The amount is shown as it came in, for example "12.5" from OrderListActivity's string of
		// the real amount, without formatting to two decimals.
		mPayBtn.setText("确认支付￥" + mAmount);
		// dialog is the loading dialog inherited from BaseActivity, and closing it is what enables
		// the pay button again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				mPayBtn.setEnabled(true);
			}
		});
		// 创建微信支付接口实例
		mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app is registered with WeChat only when the API instance exists and WeChat is
		// installed.
		if (null != mIwxapi && mIwxapi.isWXAppInstalled()) {
			mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	/**
	 * 点击事件
	 */
	public void setListener() {
		mPayBtn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same leave dialog as the title bar; leaving sets isFromPayResult
		// so the order list's own back goes to MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DialogUtil.getCommDialog(this, "确定放弃付款？", "订单会保留一段时间，请尽快支付", "继续支付", "确定离开", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPayBtn.setEnabled(false);
					refreshUserInfo();
					mPayBtn.setEnabled(true);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayActivity.this, OrderListActivity.class);
					intent.putExtra("isFromPayResult", true);
					startActivity(intent);
					finish();
				}
			}).show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appay_btn:
			mPayBtn.setEnabled(false);
			refreshUserInfo();
			// Enabled again when the loading dialog closes, on the reply or a network error.
			mPayBtn.setEnabled(!dialog.isShowing());
			break;
		case R.id.ll_wechat_pay:
			// Choosing a payment method only swaps the two icons; the request sent on pay does not
			// include the choice.
			mIv_wechat.setImageResource(R.drawable.ic_choose1);
			mIv_yibi.setImageResource(R.drawable.ic_no_choose);
			break;
		case R.id.ll_yibi_pay:
			mIv_wechat.setImageResource(R.drawable.ic_no_choose);
			mIv_yibi.setImageResource(R.drawable.ic_choose1);
			break;
		default:
			break;
		}
	}

	private void refreshUserInfo() {
		token = (String) SPUtils.get(this, "token", "");
		// Same token check as in OrderListActivity: with no token, the user goes to login and this
		// screen closes before any request.
		if (token == null || token.equals("")) {
			startActivity(new Intent(PayActivity.this, LoginActivity.class));
			finish();
		} else {
			sendGetPaymentParamRequest();
		}
	}

	/**
	 * 获取支付参数
	 */
	private void sendGetPaymentParamRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_id", mOrderId);
		request(Constant.BASE_URL_NEWS_IP + "api/Goods/GetPaymentParam", params, GETPAYMENTPARAM, true);
	}
}
