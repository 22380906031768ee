/*
 * Exposes two methods to page scripts in a WebView: one reads the saved token and one closes the
 * page. Script calls arrive on a background thread, so closePage posts its WebView and Activity
 * work to the UI thread.
 */
package com.cyvaro.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * H5 页面调用的方法，注册名 "jsInterface"（LoadHtmlActivity）
 */
public class JavaScriptMethods {

	private Activity mActivity;
	private WebView mWebView;

	public JavaScriptMethods(Activity activity, WebView webView) {
		this.mActivity = activity;
		this.mWebView = webView;
	}

	/**
	 * 取登录 token，未登录返回 ""
	 */
	@JavascriptInterface
	public String getToken() {
		return (String) SPUtils.get(mActivity, "token", "");
	}

	/**
	 * 关闭页面：能后退时后退，否则关闭当前页
	 */
	@JavascriptInterface
	public void closePage() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					mActivity.finish();
				}
			}
		});
	}
}
