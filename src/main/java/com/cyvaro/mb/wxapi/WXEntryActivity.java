/*
 * Receives WeChat's replies. onCreate hands its launching intent to the WeChat API, which calls
 * onResp, and then the activity finishes at once. A share reply goes to the callback that
 * ThirdShareUtil.mCallback holds, and that field is cleared before the callback runs. A successful
 * login reply has its code exchanged at WECHAT_API_PATH through Volley. The returned JSON is
 * passed to WeChatLoginUtil's callback only if it contains openid.
 */
package com.cyvaro.mb.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.volley.RequestManager;
import com.sollator.sns.utils.InitLoginCallback;
import com.sollator.sns.utils.InitShareCallback;
import com.sollator.sns.utils.WeChatLoginUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信回调页（微信按包名打开 <包名>.wxapi.WXEntryActivity）：分享结果交给 ThirdShareUtil.shareWithCallback 留下的回调，
 * 登录结果交给 WeChatLoginUtil.mCallback（授权码先换成 openid、access_token）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is handled before finish, so onResp has already run when the activity closes.
		// A token request started there still finishes later through its own listeners.
		WXAPIFactory.createWXAPI(this, WeChatLoginUtil.APP_ID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Both fields are read first, so one reply can only reach the callback that matches its
		// type.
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
		// Copied into a final local so the Volley listeners below can still reach the callback
		// after the activity is gone. Unlike the share field, this one is not cleared.
		final InitLoginCallback login = WeChatLoginUtil.mCallback;
		if (resp instanceof SendAuth.Resp && login != null) {
			// A cancelled or denied login ends here without any network call.
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				login.onLoginError();
				return;
			}
			// For a code C, the URL ends in "?appid=APP_ID&code=C&grant_type=authorization_code".
			// The code is not encoded.
			String url = Constant.WECHAT_API_PATH + "sns/oauth2/access_token?appid=" + WeChatLoginUtil.APP_ID
					+ "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code";
			RequestManager.addRequest(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// 换取失败时微信答 errcode
					if (response.has("openid")) {
						login.onLoginSuccess(response.toString());
					} else {
						login.onLoginError();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network and HTTP errors are reported the same way as a reply without openid.
					login.onLoginError();
				}
			}));
		}
	}
}
