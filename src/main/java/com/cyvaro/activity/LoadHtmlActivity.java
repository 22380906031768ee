/*
 * Hosts a WebView whose start page is picked from the title passed in the launching intent.
 * initWebHtml then sets up the title bar, link handling, progress client and settings before
 * loading webUrl. Login-dependent pages read the saved token: two titles build their URLs from it.
 * A link containing redirect=login sends the user to LoginActivity, and on return refreshUserInfo1
 * rebuilds webUrl and calls initWebHtml again. A token check request can also trigger the load
 * through onRecvData. One title adds a share button that opens a bottom dialog whose entries are
 * handled in onClick.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollator.sns.tencent.SnsQQ;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.JavaScriptMethods;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadHtmlActivity extends BaseActivity {

    private Dialog mDialog;

	private WebView mWv;

	/**
	 * webUrl holds the page to load next; init, refreshUserInfo1 and the login redirect all
	 * rewrite it before initWebHtml reads it.
	 */
	private String mTitle, webUrl;

	private CustomTextView TvWechat, TvFriend, TvQQ, TvSina;

	int newsId = 0;

	boolean isGroup = false;

	boolean isGroupList = false;

	/**
	 * Set when a page link asked for login; nothing here clears it, so every later
	 * refreshUserInfo1 appends the token to the path saved from that link.
	 */
	private boolean isOverridePath = false;

	private static final String CHECKSTATUS="check_status";

	private String mImgUrl = "http://jx.school-app.example/images/uubee/banner.jpg";
	private String mShareWebUrl = "http://jx.school-app.example/UUBeeOrders/Index?clientid=3&token=";
	private String mSharTitle = "示例驾校-学车打白条，分期付款无压力！";
	private String mSharZhaiyao = "C1普通班可分3期和6期，赶紧邀请好友一起报名学车吧~";
	/**
	 * Last token read from SPUtils; null or empty is treated as not logged in.
	 */
	private String token  ;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_load_html;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

    @Override
    public void closeCurrentActivity() {
        finish();
    }

    @Override
	public void onRecvData(String type, JSONObject response) {
		// Only a successful reply to the token check loads the page; a success for any other type
		// does nothing, and any failure shows the server's Message as a toast.
		if(response.optBoolean("Success")){
			if(type.equals(CHECKSTATUS)){
				initWebHtml();
			}
		}else{
			ToastUtil.show(this , response.optString("Message"));
		}
	}

	public void findViews() {
		mWv = (WebView) findViewById(R.id.wv_content);

		mWv.addJavascriptInterface(new JavaScriptMethods(this,mWv), "jsInterface");
	}

	public void init() {
		mTitle = getIntent().getStringExtra("title");
		getIntent().getIntExtra("flag",0);
		// The title decides the start URL; each listed title maps to a fixed page, while the
		// order-list title hands off to refreshUserInfo1 and returns before the shared initWebHtml
		// call below.
		if(mTitle.equals("学车流程")){
			webUrl = Constant.BASE_WEBVIEW_PATH+"xc_news.html?newsId=15617";//学车流程
		}else if(mTitle.equals("自学直考")){
			webUrl = Constant.BASE_WEBVIEW_PATH+"xc_news.html?newsId=26810";//自学直考
		}else if(mTitle.equals("预约考试")){
            webUrl = Constant.BASE_WEBVIEW_PATH+"xc_news.html?newsId=26811";//预约考试
        }else if(mTitle.equals("什么是易币")){
            webUrl = Constant.BASE_WEBVIEW_PATH+"yprovision.html";//什么是易币
        }else if(mTitle.equals("常见问题")){
            webUrl = Constant.BASE_WEBVIEW_PATH+"yprovision.html";//常见问题
        }else if(mTitle.equals("白条学车")) {
			// With no saved token the index page opens without a query, otherwise the token is
			// appended, e.g. token abc gives UUBeeOrders/Index?token=abc.
			token = (String) SPUtils.get(this, "token", "");
			if(token==null||token.equals("")){
				webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/Index";
			}else{
                webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/Index?token="+token;
			}
		} else if (mTitle.equals("分期订单")){
			refreshUserInfo1();
			return;
		} else{
			mWv.loadUrl("file:///android_asset/html/test.html");
		}

		initWebHtml();
	}

	/**
	 * Installs the title bar, link handling, progress client and settings, then loads webUrl; it
	 * runs again after each login return or token check, so every call reinstalls them on the same
	 * WebView.
	 */
	private void initWebHtml(){
		if(mTitle.equals("白条学车")){
			// Only this title gets a right-side share icon; in both variants the left button steps
			// back through WebView history before closing the activity.
			TitleManager.showTitle(this, mTitle, R.drawable.nav_backarrow, "返回",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mWv.canGoBack()) {
						mWv.goBack();
					} else {
						finish();
					}
				}
			}, R.drawable.ic_share ,"",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}else{
			TitleManager.showTitle(this, mTitle, R.drawable.nav_backarrow, "返回",  new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mWv.canGoBack()) {
						mWv.goBack();
					} else {
						finish();
					}
				}
			}, 0 ,null,null);
		}

		mWv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to whatever app handles ACTION_VIEW for them; other
				// non-http schemes fall through to return true and are not loaded.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}else if(url.startsWith("http:") || url.startsWith("https:") ) {
					// A login redirect saves the URL minus its query, e.g.
					// a/Pay?redirect=login&x=1 becomes a/Pay, and opens LoginActivity under
					// request 101; the outcome arrives in onActivityResult.
					if(url.contains("redirect=login")){
                        isOverridePath = true;
                        webUrl = url.split("\\?")[0];
                        Intent intent = new Intent(LoadHtmlActivity.this, LoginActivity.class);
                        intent.putExtra("flag", true); //用来判断是不是从当前页面跳转到登录页的
                        startActivityForResult(intent, 101);
                        return false;
                    }else {
                        // Other web links load in this same view, and returning true stops the
                        // WebView from loading them a second time itself.
                        view.loadUrl(url);
                    }
				}
			    return true;
			}
		});

		mWv.setWebChromeClient(new MyWebChromeClient());

		WebSettings s = mWv.getSettings();
		// Page scripts need JavaScript on, including those calling the jsInterface object
		// registered in findViews.
		s.setJavaScriptEnabled(true);
		s.setLoadsImagesAutomatically(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setUseWideViewPort(true); //将图片调整到适合webview的大小
		s.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		s.setBuiltInZoomControls(true);
		s.setSupportZoom(true);
		mWv.loadUrl(webUrl);

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1011 from the login screen closes this page; any other result, including a
        // cancel, rebuilds the URL with whatever token is now saved and reloads.
        if(requestCode == 101) {
            if(resultCode == 1011) {
                finish();
            } else {
                refreshUserInfo1();
            }
        }
    }

    public void setListener() {

	}

	/**
	 * 显示分享面板
	 */
	private void showDialog() {
		// The dialog and its four share entries are built once and reused on later taps; each
		// entry routes its click to this activity's onClick.
		if (mDialog == null) {
			View contentView = View.inflate(this, R.layout.layout_share2open, null);

			TvWechat = (CustomTextView) contentView.findViewById(R.id.tv_wechat);
			TvWechat.setOnClickListener(this);
			TvFriend = (CustomTextView) contentView.findViewById(R.id.tv_friend);
			TvFriend.setOnClickListener(this);
			TvQQ = (CustomTextView) contentView.findViewById(R.id.tv_qq);
			TvQQ.setOnClickListener(this);
			TvSina = (CustomTextView) contentView.findViewById(R.id.tv_sina);
			TvSina.setOnClickListener(this);

			mDialog = getCommentDialog(contentView);
		}

		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_wechat:
				// The two WX entries differ only in the last argument, 0 or 1; all four targets
				// share the same title, summary, image and link fields.
				ThirdShareUtil.share(this, ThirdShareUtil.WX, mSharTitle, mSharZhaiyao, mImgUrl, mShareWebUrl, 0);
				break;

			case R.id.tv_friend:
				ThirdShareUtil.share(this, ThirdShareUtil.WX, mSharTitle, mSharZhaiyao, mImgUrl, mShareWebUrl, 1);
				break;

			case R.id.tv_qq:
				// QQ sharing reports through this listener; outcomes are only logged and a cancel
				// is ignored.
				SnsQQ.getInstance(this).shareToQQ(this, mSharTitle, mSharZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {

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
				ThirdShareUtil.share(this, ThirdShareUtil.WB, mSharTitle, mSharZhaiyao, mImgUrl, mShareWebUrl, 0);
				break;

			default:

				break;
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Shows the shared loading dialog on any progress update and hides it once progress
			// reaches 100.
			if (!dialog.isShowing()) {
				dialog.show();
			}
			if (newProgress == 100) {
				dialog.dismiss();
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if(isGroup){
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state;
		// The back key steps through page history first and only falls back to default handling,
		// which may close the activity, when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWv.canGoBack()) {
			mWv.goBack();
			state = true;
		} else {
			state = super.onKeyDown(keyCode, event);
		}
		return state;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed and the field cleared, so no later code may touch mWv.
		mWv.destroy();
		mWv = null;
	}

	@Override
	public void finish() {
		// Removes every view from the window's decor view, detaching the WebView, before the
		// activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * 创建底部Dialog
	 */
	public Dialog getCommentDialog(View DialogView) {
		// Builds a dialog as wide as the screen and pinned to the bottom; because flags is
		// assigned, FLAG_DIM_BEHIND becomes the only window flag.
		Dialog bottomDialog = new Dialog(this, R.style.action_sheet);
		bottomDialog.setContentView(DialogView);
		bottomDialog.setCanceledOnTouchOutside(true);
		Window w = bottomDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = getScreenWidth();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		w.setGravity(Gravity.BOTTOM);
		return bottomDialog;
	}

	/**
	 * 获取屏幕宽度
	 */
	private int getScreenWidth() {
		// Width in pixels of the default display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void refreshUserInfo(){
		if(isGroup){
			token = (String) SPUtils.get(this, "token", "");
			if(token==null||token.equals("")){
				startActivity(new Intent(LoadHtmlActivity.this, LoginActivity.class));
				finish();
			}else{
				sendCheckTokenStats();
				if(isGroupList)
				{
					webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/OrdreList?type=1&token="+token;
				}else
				{
					webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/Index?token="+token;
				}
			}
		}
	}

	private void refreshUserInfo1(){
		// A saved login-redirect path wins even with an empty token (a/Pay becomes a/Pay?token=);
		// otherwise the order list opens with type=1 plus the token when one exists.
		token = (String) SPUtils.get(this, "token", "");
		if(isOverridePath){
			webUrl = webUrl + "?token="+token;
		} else if(token==null||token.equals("")){
			webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/OrdreList?type=1";
		}else{
			webUrl = Constant.BASE_URL_GROUP_STAGES+"UUBeeOrders/OrdreList?type=1&token="+token;
		}
		initWebHtml();
	}



	private void sendCheckTokenStats(){
		// Asks the server whether the token is still valid; the reply arrives in onRecvData under
		// CHECKSTATUS, where success loads webUrl.
		HashMap<String,String> params = new HashMap<>();
		params.put("clientID","1");
		params.put("token",token);
		request(Constant.BASE_URL_USER_IP+ "api/Login/CheckStatus", params, CHECKSTATUS, true);
	}

}
