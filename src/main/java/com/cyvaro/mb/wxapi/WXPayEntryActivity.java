/*
 * Receives WeChat's payment result. It shows a short success or "not finished" message and then
 * opens OrderDetailsActivity for BaseApplication.orderId with isFromPayResult set. The details
 * page opens for every pay reply, whether the payment succeeded or not.
 */
package com.cyvaro.mb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.OrderDetailsActivity;
import com.cyvaro.utils.ToastUtil;
import com.sollator.sns.utils.WeChatLoginUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页（微信按包名打开 <包名>.wxapi.WXPayEntryActivity）：告知支付结果，再打开 PayActivity 留下的 BaseApplication.orderId 的订单详情
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeChatLoginUtil.APP_ID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Reply types other than pay are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			ToastUtil.show(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "支付成功" : "支付未完成");
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			// This reads whatever orderId was last stored in the application. The order has to be
			// stored before WeChat is called.
			intent.putExtra("orderId", BaseApplication.orderId);
			intent.putExtra("isFromPayResult", true);
			startActivity(intent);
		}
	}
}
