/*
 * An activity that supplies BaseActivity with the activity_xcy_webview layout and forwards
 * onCreate to the superclass. Its click, setup and data-receiving hooks are no-ops.
 */
package com.cyvaro.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;

import org.json.JSONObject;

public class XCYWebView extends BaseActivity{
	private WebView mWebView;
	private XCYJavascriptInterface mXCYJavascriptInterface;
	private ImageView close_iv;
	private LinearLayout ll_pro;

	@Override
	protected int getLayoutId() {
		// Supplies the layout resource id that BaseActivity requests through this hook.
		return R.layout.activity_xcy_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
	}
	
	public void findViews() {

	}

	public void setListener() {

	}
	
	public void init() {

	}
	
	@Override
	public void onRecvData(String dataId, JSONObject data) {

	}

}
