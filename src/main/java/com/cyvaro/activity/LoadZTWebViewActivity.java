/*
 * Shows one web page in a WebView, picked from intent extras: a detail page built from the base
 * web path plus an id, the FAQ page, a bundled asset page, or an ad URL with the stored token
 * added. findViews must run before init, because init loads pages into the WebView and changes the
 * settings that findViews sets up. onCreate runs both, and onRestart runs them again only while
 * Constant.IsFromLogin is set, then clears it. A loading dialog is shown and dismissed around page
 * loads, and links are reloaded in the same view. Back returns to MainActivity for the "splash"
 * path; otherwise it walks WebView history before finishing.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.TitleManager;
import com.cyvaro.views.XCYJavascriptInterface;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LoadZTWebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_back_ll;
    private WebView mWebview;

    /**
     * Kept so that init can switch the cache mode for the FAQ page after findViews has set the
     * defaults.
     */
    private WebSettings settings;

    private XCYJavascriptInterface mXCYJavascriptInterface;
    private String urlPath;
    private String titleStr;
    private String mType;
    private Dialog loadDialog;//加载提示框
    //首页到首次启动页面
    private String path;
    private String adPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zt_protocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Constant.IsFromLogin) {
            findViews();
            init();
            Constant.IsFromLogin = false;
        }
    }

    /**
     * Images load automatically on API 19 and above, and not below it.
     */
    public void initCS() {
        if (Build.VERSION.SDK_INT >= 19) {
            mWebview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebview.getSettings().setLoadsImagesAutomatically(false);
        }

    }

    public void findViews() {

        title_back_ll = (LinearLayout) findViewById(R.id.title_back_ll);

        mWebview = (WebView) findViewById(R.id.mWebview);
        settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object under the name "XCYAndroid"; it is given both the WebView
        // and this activity.
        mXCYJavascriptInterface = new XCYJavascriptInterface(mWebview, this);
        mWebview.addJavascriptInterface(mXCYJavascriptInterface, "XCYAndroid");
        // Pages load without cache by default; only the FAQ branch in init turns the default cache
        // back on.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    public void init() {
        loadDialog = DialogUtil.getLoadingDialog(this);

        titleStr = getIntent().getStringExtra("titleStr");
        mType = getIntent().getStringExtra("type");
        path = getIntent().getStringExtra("path");
        adPath = getIntent().getStringExtra("adPath");

        // A null or unknown type loads nothing here, leaving the path and adPath branches below to
        // pick the page.
        if (mType != null && mType.equals("DriverSchool")) {
            String jxId = getIntent().getStringExtra("jxId");
            // With jxId "12" this gives the base path plus "jx_detail.html?jxId=12"; a missing
            // jxId gives "jxId=null" through string concatenation.
            urlPath = Constant.BASE_WEBVIEW_PATH + "jx_detail.html?jxId=" + jxId;
            mWebview.loadUrl(urlPath);
        } else if (mType != null && mType.equals("DriverTeacher")) {
            String jlId = getIntent().getStringExtra("jlId");
            urlPath = Constant.BASE_WEBVIEW_PATH + "jl_detail.html?jlId=" + jlId;
            mWebview.loadUrl(urlPath);
        } else if (mType != null && mType.equals("FAQ")) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            urlPath = Constant.BASE_WEBVIEW_PATH + "FAQ.html";
            mWebview.loadUrl(urlPath);
        }

        TitleManager.showTitle(LoadZTWebViewActivity.this, titleStr, R.drawable.nav_backarrow,
                "返回", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LoadZTWebViewActivity.this.onClick(v);
                    }
                }, 0, null, null);

        // Runs after the type branch, so when both are set urlPath keeps this later value.
        if (path != null) {
            urlPath = "file:///android_asset/html/" + path;
            mWebview.loadUrl(urlPath);
        }

        if (adPath != null) {
            // The token is joined with "&", so adPath is expected to carry a query already; an
            // empty token still adds "&token=".
            urlPath = adPath + "&token=" + getToken();
            mWebview.loadUrl(urlPath);
        }

        // Logs adPath without the token when it is set, otherwise the last urlPath, which is null
        // if no branch ran.
        LogUtil.e("####", "##显示网址##" + (adPath != null ? adPath : urlPath));

        mWebview.setWebViewClient(new MyWebViewClient());
        // This call replaces the client set just above. The subclass still inherits the link
        // handling and adds the dialog show and dismiss for each page.
        mWebview.setWebViewClient(new MyWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadDialog.dismiss();
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * Reads "token" with "" as default and turns null into "", so callers always get a non-null
     * string.
     */
    public String getToken() {
        String token = (String) SPUtils.get(LoadZTWebViewActivity.this, "token", "");
        if (token == null || token.equals("")) {
            token = "";
        }
        return token;
    }

    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        // Only the title back area is handled; other views fall through with no action.
        switch (v.getId()) {
            case R.id.title_back_ll:
                if (path != null && path.equals("splash")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    this.finish();
                    return;
                }
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    /**
     * The back key never reaches the superclass: it opens MainActivity for "splash", steps back in
     * WebView history when possible, and otherwise finishes. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (path != null && path.equals("splash")) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
                return true;
            }
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                isTrue = true;
            } else {
                this.finish();
                isTrue = true;
            }
        } else {
            isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;

    }

    /**
     * The WebView is paused and resumed together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    /**
     * Returning true for every URL keeps all navigation in this WebView. URLs that contain "tel:"
     * anywhere are not loaded at all.
     */
    private class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.indexOf("tel:")<0){
                view.loadUrl(url);
            }
            return true;

        }
    }


}
