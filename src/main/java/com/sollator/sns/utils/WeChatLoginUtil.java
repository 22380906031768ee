/*
 * Stores the caller's callback in a static field and creates an IWXAPI. Only when the WeChat app
 * is installed does it register the app ID and send a SendAuth request with scope snsapi_userinfo.
 * Nothing in this class invokes the callback.
 */
package com.sollator.sns.utils;

import android.app.Activity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatLoginUtil {

	// AppID
	public static String APP_ID = "YOUR_WECHAT_APP_ID";

	// IWXAPI 是第三方app和微信通信的openApi接口
	public static IWXAPI api;

	private static WeChatLoginUtil instance = new WeChatLoginUtil();

	public static InitLoginCallback mCallback = null;

	public static WeChatLoginUtil getInstance() {
		return instance;
	}

	public void initWechat(Activity activity,
			InitLoginCallback callbacks) {
		mCallback = callbacks;
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		// Without the WeChat app installed, the method returns without sending anything.
		if (api != null && api.isWXAppInstalled() == true) {
			// 将该app注册到微信
			api.registerApp(APP_ID);
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "suprise"; // 非必传
			api.sendReq(req);
		}
	}

}
