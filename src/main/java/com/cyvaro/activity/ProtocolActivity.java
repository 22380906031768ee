/*
 * Displays a terms page bundled in the app assets in a WebView under a titled header, with
 * JavaScript on and cached content preferred.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebview;
	private WebSettings settings;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_protocol;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_protocol,R.string.title_back, 0, this);

		initView1();
	}

	public void findViews() {
	}

	@Override
	public void onClick(View v) {
		
	}

	void initView1() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许弹出多窗口
		// Uses any cached copy even if it is stale, and goes to the network only when nothing is
		// cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.loadUrl("file:///android_asset/html/provision.html");
		// Set right after loadUrl, so links followed from the page then go through
		// MyWebViewClient.
		mWebview.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Loads every non-tel: URL in this same WebView; because it returns true for all URLs,
		 * tel: links are consumed and nothing is opened for them.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: 链接不在页面内加载
			if (url.indexOf("tel:") < 0){
				view.loadUrl(url);
			}
			return true;
		}
	}

	public void init() {
		
	}

	public void setListener() {
		
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		
	}

}
