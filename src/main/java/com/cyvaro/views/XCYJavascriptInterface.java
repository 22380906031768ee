/*
 * Bridges JavaScript in a WebView to native sharing, login and token lookup. The four share
 * methods that take a title, description, image and link post their work to a main-looper Handler
 * with a 200 ms delay and call a share library there. They report back by loading a javascript:
 * URL that runs a page function: ShareAppMessage, ShareTimeline, ShareQQ or ShareWeibo on success,
 * and Sharefalse on failure. The WebView and Activity given to the constructor serve every call.
 * shareToQQDefault, gotoLogin, getToken and shareDefualt do their work directly on the calling
 * thread.
 */
package com.cyvaro.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sollator.sns.core.Share;
import com.sollator.sns.tencent.SnsQQ;
import com.sollator.sns.utils.InitShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;

import org.json.JSONObject;

/**
 * <p>Description: 前端与原声交互接口</p>
 */
@SuppressWarnings({"unused", "deprecation"})
@SuppressLint("NewApi")
public class XCYJavascriptInterface {
	private WebView mWebView;
	private Activity mActivity;
	private Handler mHandler;

	public XCYJavascriptInterface(WebView webView, Activity activity) {
		this.mWebView = webView;
		this.mActivity = activity;
		// Methods marked @JavascriptInterface are called on a WebView background thread, so the
		// share flows post through this handler to make their share calls on the activity's UI
		// thread.
		mHandler = new Handler(mActivity.getMainLooper());
	}
	
	/**直接提供js方法调用分享功能--分享到微信*/
	@JavascriptInterface
	public void shareToWechatSession(final String titleStr, final String desStr,
			final String imgUrl, final String webUrl){
		LogUtil.e("####","XCYAndroid - shareToWechatSession()");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// This differs from shareToWechatLine only in passing 0 instead of 1 and in which
				// success function the page runs.
				ThirdShareUtil.shareWithCallback(mActivity,
						ThirdShareUtil.WX, titleStr, desStr, imgUrl, webUrl, 0,
						new InitShareCallback() {

							@Override
							public void onShareSuccess() {
								mWebView.loadUrl("javascript:ShareAppMessage()");
								LogUtil.e("####","##微信分享成功##");
							}

							@Override
							public void onShareError() {
								// Sharefalse is the single failure hook that the page receives for
								// WeChat, timeline, QQ and Weibo shares.
								mWebView.loadUrl("javascript:Sharefalse()");
								LogUtil.e("####","##微信分享失败##");
							}
						});
			}
		},200);
		
	}
	
	/**直接提供js方法调用分享功能--分享到朋友圈*/
	@JavascriptInterface
	public void shareToWechatLine(final String titleStr, final String desStr,
			final String imgUrl, final String webUrl){
		LogUtil.e("####","XCYAndroid - shareToWechatLine()");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ThirdShareUtil.shareWithCallback(mActivity,
						ThirdShareUtil.WX, titleStr, desStr, imgUrl, webUrl, 1,
						new InitShareCallback() {
		
							@Override
							public void onShareSuccess() {
								mWebView.loadUrl("javascript:ShareTimeline()");
								LogUtil.e("####","##朋友圈分享成功##");
							}
		
							@Override
							public void onShareError() {
								mWebView.loadUrl("javascript:Sharefalse()");
								LogUtil.e("####","##朋友圈分享失败##");
							}
						});
			}
		},200);
		
	}
	
	/**直接提供js方法调用分享功能--分享到QQ*/
	@JavascriptInterface
	public void shareToQQ(final String titleStr, final String desStr,
			final String imgUrl, final String webUrl){
		LogUtil.e("####","XCYAndroid - shareToQQ()");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// QQ goes through SnsQQ with an IUiListener rather than ThirdShareUtil, so it has
				// error, complete and cancel paths instead of success and error.
				SnsQQ.getInstance(mActivity).shareToQQ(mActivity, titleStr, desStr, imgUrl, webUrl, new IUiListener() {
					
					@Override
					public void onError(UiError error) {
						LogUtil.e("####","##分享失败##"+error.errorDetail);
						// Besides notifying the page, the error path shows a toast with the QQ
						// error detail.
						mWebView.loadUrl("javascript:Sharefalse()");
						ToastUtil.show(mActivity, "##分享失败##"+error.errorDetail);
					}

					@Override
					public void onComplete(Object response) {
						// The response is cast to JSONObject, so any other type throws
						// ClassCastException here.
						doComplete((JSONObject)response);
					}
					
					protected void doComplete(JSONObject response) {
						LogUtil.e("####","##分享成功##"+response.toString());
						mWebView.loadUrl("javascript:ShareQQ()");
						ToastUtil.show(mActivity, "##分享成功##"+response.toString());
					};
					
					@Override
					public void onCancel() {
						// Cancel only logs, so the page gets neither ShareQQ nor Sharefalse.
						LogUtil.e("####","##分享取消##");
					}
				});
			}
		},200);
		
	}
	
	/**直接提供js方法调用分享功能--分享到qq*/
	@JavascriptInterface
	public void shareToQQDefault(){

		// This runs at once on the JavaScript thread without the handler, and its listener only
		// logs, so the page gets no callback.
		SnsQQ.getInstance(mActivity).shareToQQ(mActivity,new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				LogUtil.e("####","##分享失败##"+error.errorDetail);
			}

			@Override
			public void onComplete(Object response) {
				LogUtil.e("####","##分享成功##"+response.toString());
			}
			
			
			@Override
			public void onCancel() {
			}
		});
		
	}
	
	/**直接提供js方法调用分享功能--分享到新浪*/
	@JavascriptInterface
	public void shareToSina(final String titleStr, final String desStr,
			final String imgUrl, final String webUrl){
		LogUtil.e("####","XCYAndroid - shareToSina()");
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Weibo uses ThirdShareUtil.WB with 0, and runs ShareWeibo as its success
				// function.
				ThirdShareUtil.shareWithCallback(mActivity,
						ThirdShareUtil.WB, titleStr, desStr, imgUrl, webUrl, 0,
						new InitShareCallback() {
		
							@Override
							public void onShareSuccess() {
								mWebView.loadUrl("javascript:ShareWeibo()");
								LogUtil.e("####","##微博分享成功##");
							}
		
							@Override
							public void onShareError() {
								mWebView.loadUrl("javascript:Sharefalse()");
								LogUtil.e("####","##微博分享失败##");
							}
						});
			}
		},200);
		
	}
	
	/**调用登陆页*/ 
	@JavascriptInterface
	public void gotoLogin(){
		LogUtil.e("####","XCYAndroid - gotoLogin()");
		Intent intent = new Intent(mActivity,LoginActivity.class);
		intent.putExtra("flag", true);
		// IsFromLogin is a static field set before startActivity, so it is already true when
		// LoginActivity starts.
		Constant.IsFromLogin = true;
		mActivity.startActivity(intent);
	}
	
	/**返回token值*/
	@JavascriptInterface
	public String getToken(){
		String token = (String) SPUtils.get(mActivity, "token", "");
		LogUtil.e("####","XCYAndroid - getToken()");
		// A missing or empty token comes back as the four-letter string "null" and never as an
		// empty string. For example, with no saved token, JavaScript receives "null".
		if(token==null || token.equals("")){
			token="null";
		}
		return token;
	}
	
	/**默认内容的分享接口：2分享到新浪，3分享到微信*/
	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void shareDefualt(int idStr){
        // The share content is fixed and independent of the page, packed in a Bundle for the Share
        // library.
        Bundle params = new Bundle();
        params.putString("titleString", "学车易-汽车生活从此开始\n");
        params.putString("description", "全新题库，原创教学视频，下载学车易APP助你轻松学车拿驾照！");
        params.putString("imageUrl", "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png");
        params.putString("content", Constant.BASE_WEBVIEW_PATH+"web/shared.html");
        // The content and url keys both point at web/shared.html under Constant.BASE_WEBVIEW_PATH.
        params.putString("url",Constant.BASE_WEBVIEW_PATH+"web/shared.html");
        params.putInt("scene", 0);
		// A value of 2 sends the Bundle to Sina Weibo and 3 sends it to WeChat; any other value
		// does nothing. Like shareToQQDefault, this runs on the JavaScript thread and reports
		// nothing back to the page.
		switch (idStr) {
        case 2:
            //新浪微博分享
        	Share.getInstance().shareToSina(params,mActivity);
        	break;
        case 3:
            //微信好友分享
            Share.getInstance().shareToWeChat(params,mActivity);
   		break;

		default:
			break;
		}
	}
	
}
