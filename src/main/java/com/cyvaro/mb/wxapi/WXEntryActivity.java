package com.cyvaro.mb.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cyvaro.utils.ThirdShareUtil;
import com.sollator.sns.utils.InitShareCallback;
import com.sollator.sns.utils.WeChatLoginUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页（微信按包名打开 <包名>.wxapi.WXEntryActivity）：分享结果交给 ThirdShareUtil.shareWithCallback 留下的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
		InitShareCallback callback = ThirdShareUtil.mCallback;
		if (resp instanceof SendMessageToWX.Resp && callback != null) {
			// 回调只用一次，之后不带回调的分享不会再通知网页
			ThirdShareUtil.mCallback = null;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				callback.onShareSuccess();
			} else {
				callback.onShareError();
			}
		}
	}
}
