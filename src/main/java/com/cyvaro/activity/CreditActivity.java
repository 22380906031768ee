package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvaro.mb.R;

/**
 * 易币商城: the coin-mall (兑吧) web page given in "url", under a bar coloured by "navColor" with
 * text in "titleColor". The page talks back through the "duiba_app" script object; each call is
 * handed to the static creditsListener, which the opening screen sets.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CreditActivity extends Activity implements View.OnClickListener {

    /**
     * What the mall page asks of the app: share, log in, a copied coupon code, a new coin balance.
     */
    public interface CreditsListener {
        void onShareClick(WebView mWebView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

        void onLoginClick(WebView mWebView, String currentUrl);

        void onCopyCode(WebView mWebView, String code);

        void onLocalRefresh(WebView mWebView, String credits);
    }

    public static CreditsListener creditsListener;

    private WebView mWebView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
        findViewById(R.id.rl_credit_nav).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        TextView back = (TextView) findViewById(R.id.tv_credit_back);
        back.setTextColor(titleColor);
        back.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_credit_title);
        mTvTitle.setTextColor(titleColor);

        mWebView = (WebView) findViewById(R.id.wv_credit);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new DuibaApp(), "duiba_app");
        // Links open inside the mall, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvTitle.setText(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_credit_back) {
            onBackPressed();
        }
    }

    // Back walks the mall's own history first.
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * The page's script calls arrive on a binder thread; each is passed to the listener on the main
     * thread. Without a listener they are dropped.
     */
    private class DuibaApp {

        @JavascriptInterface
        public void share(final String shareUrl, final String shareThumbnail, final String shareTitle, final String shareSubtitle) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("code", code));
                    if (creditsListener != null) {
                        creditsListener.onCopyCode(mWebView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLocalRefresh(mWebView, credits);
                    }
                }
            });
        }
    }
}
