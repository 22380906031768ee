/*
 * Shows a share page in a WebView and offers four buttons that share the app through WeChat, QQ or
 * Weibo. The page comes from Constant.BASE_WEBVIEW_PATH, and a loading dialog is shown at each
 * page start and dismissed when the page finishes. Link clicks stay in the same WebView, except
 * URLs containing "tel:", which are neither loaded nor handed to another app. No server requests
 * are made, so onRecvData has nothing to do.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollator.sns.tencent.SnsQQ;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import org.json.JSONObject;

/**
 * 分享应用页面
 */
public class ShareAppActivity extends BaseActivity {

	private WebSettings		settings;

	private WebView			mWebview;

	private CustomTextView	TvWechat;

	private CustomTextView	TvFriend;

	private CustomTextView	TvQQ;

	private CustomTextView	TvSina;

	private Dialog			loadDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share_app;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		TitleManager.showTitle(this, null, R.string.txt_share_title, R.string.title_back, 0, this);
		mWebview = ((WebView) findViewById(R.id.wv_share));
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached copies of the page are used even
		// when stale.
		settings.setCacheMode(1);

		TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
		// Click listeners are set here, which is why setListener is empty.
		TvWechat.setOnClickListener(this);

		TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);

		TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);

		TvSina = (CustomTextView) findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);
	}

	public void init() {
		loadDialog = DialogUtil.getLoadingDialog(this);

		String webUrl = Constant.BASE_WEBVIEW_PATH + "shared.html";
		mWebview.loadUrl(webUrl);

		LogUtil.e("webUrl", webUrl);
		mWebview.setWebViewClient(new MyWebViewClient());
		// This second client replaces the first; as a MyWebViewClient subclass it keeps the link
		// handling and adds the loading dialog, which also shows for links loaded through
		// shouldOverrideUrlLoading.
		mWebview.setWebViewClient(new MyWebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				loadDialog.dismiss();
			}
		});
	}

	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wechat:
			// The wechat and friend buttons differ only in the last argument, 0 and 1.
			ThirdShareUtil.shareDefualt(this, ThirdShareUtil.WX, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.shareDefualt(this, ThirdShareUtil.WX, 1);
			break;
		case R.id.tv_qq:
			// The listener only logs the result; cancelling does nothing.
			SnsQQ.getInstance(this).shareToQQ(this, new IUiListener() {

				@Override
				public void onError(UiError error) {
					LogUtil.e("####", "##分享失败##" + error.errorDetail);
				}

				@Override
				public void onComplete(Object response) {
					LogUtil.e("####", "##分享成功##" + response.toString());

				}

				@Override
				public void onCancel() {

				}
			});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.shareDefualt(this, ThirdShareUtil.WB);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {

	}

	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("tel:") < 0) {

				view.loadUrl(url);

			}
			return true;// 返回 true：由本 WebView 自行处理跳转，tel: 链接不加载
		}
	}

}
