/*
 * Shows one news article, parsed from JSON in the launching intent, in a WebView, with its first
 * three comments, related news, a comment box, comment likes and third-party sharing. onCreate
 * runs findViews, then init, then setListener; init starts a chain of requests where the
 * comment-list reply always triggers the related-news request. Every server reply comes back
 * through onRecvData, keyed by a type string. That method refills the list objects the adapters
 * already hold, then posts a message to mHandler to refresh them. Fullscreen video from the page
 * is moved into a black holder on the decor view, and the back key leaves it first.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.NewsAdapter;
import com.cyvaro.adapter.NewsCommentAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.NewsCommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.NestScrollView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 新闻详情页
 */
public class NewsDetailActivity1 extends BaseActivity implements ListItemClickHelp {

	private static final String NEWSTYPE = "news_type";
	/**
	 * Request tags, matched against the type argument in onRecvData; ZanType is a prefix that gets
	 * the liked comment's id appended.
	 */
	private static final String GetCommentType = "GETCOMMENTTYPE";//获取前三条评论的
	private static final String SendCommentType = "SENDCOMMENTTYPE";//发表评论的
	private static final String ZanType = "ZANTYPE";

	private String mGoodBeanStr;
	private GoodBean mGoodBean;
	private TextView edt_comment;
	private Button btn_load_more;
	private TextView tv_news_no_comment;

	/**
	 * These four fields are first bound to the share row in the page layout, then rebound in
	 * showDialog to the share dialog's views; both sets send clicks to onClick.
	 */
	private CustomTextView TvWechat;
	private CustomTextView TvFriend;
	private CustomTextView TvQQ;
	private CustomTextView TvSina;

	private String mTitle;
	private String mZhaiyao;
	private String mImgUrl;

	private ListViewForScrollView lvCommentsList;
	private NewsCommentAdapter mCommentAdapter;

	private NestScrollView mNestScrollView;
	private ListView mLvRelationNews;
	private NewsAdapter mNewsAdapter;

	private TextView mTvEmptyNews;


	/**
	 * The share URL and the loaded URL are both built from the news id in findViews and differ
	 * only by a path segment.
	 */
	private String mShareWebUrl;
	private String mWebUrl;
	private WebView mWebview;
	private String flag;
	private Dialog mDialog;
	private WebSettings settings;
	private LinearLayout bottom_layout;

	//底部布局
	private LinearLayout mLlCommentsList;
	private LinearLayout mLlRelationNews;


	//评论显示
	private EditText edt_content;
	private TextView tv_publish;
	private TextView tv_cancle;
	private View view;
	private Dialog commentDialog;

	/**
	 * Shown when a WebView page starts and dismissed when it finishes or in onDestroy.
	 */
	private Dialog loadDialog;

	/**
	 * Message 0 refreshes the comment list and message 1 the related news list, so adapter
	 * refreshes run on this handler's thread after onRecvData has updated the data.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCommentAdapter.notifyDataSetChanged();
				break;
			case 1:
				mNewsAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();

	}

	/**
	 * Wires the comment dialog's input, publish and cancel views, and routes their clicks to
	 * onClick; called once, from findViews.
	 */
	private void initDialogView(View view) {
		edt_content = (EditText) view.findViewById(R.id.editText2);
		edt_content.addTextChangedListener(new TextWatcherUtil(this, edt_content, 200));
		tv_publish = (TextView) view.findViewById(R.id.textView3);
		tv_cancle = (TextView) view.findViewById(R.id.textView1);
		tv_publish.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_content_note_edit:
			// An empty stored token counts as logged out and opens the login screen instead of the
			// comment dialog.
			String token = (String) SPUtils.get(this, "token", "");
			if (TextUtils.isEmpty(token)) {
				Intent mIntent = new Intent(NewsDetailActivity1.this, LoginActivity.class);
				mIntent.putExtra("flag", true);
				startActivity(mIntent);

			} else {
				commentDialog.show();
			}
			break;
		case R.id.btn_load_more:
			// The full comment list lives in another screen, which gets the same news JSON this
			// activity received.
			Intent intent = new Intent(NewsDetailActivity1.this, NewsCommentActivity.class);
			intent.putExtra("news_bean", mGoodBeanStr);
			startActivity(intent);
			break;
		case R.id.textView1:// 取消
			commentDialog.dismiss();
			break;
		case R.id.textView3:// 发表
			// Blank input is rejected locally, so no Add request is sent for an empty comment.
			if (TextUtils.isEmpty(edt_content.getText().toString())) {
				ToastUtil.show(this, "评论内容不能为空");
			} else {
				sendCommentPost(edt_content.getText().toString());
			}
			break;
		// 第三方分享的点击事件
		case R.id.tv_wechat:
			// The two WeChat buttons make the same call and differ only in the final argument, 0
			// or 1.
			ThirdShareUtil.share(NewsDetailActivity1.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
			break;
		case R.id.tv_friend:
			ThirdShareUtil.share(NewsDetailActivity1.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
			break;
		case R.id.tv_qq:
			// The QQ result is only logged; a cancel does nothing and the share buttons stay
			// usable.
			SnsQQ.getInstance(this).shareToQQ(this, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {

				@Override
				public void onComplete(Object response) {
					LogUtil.e("####", "##分享成功##" + response.toString());
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(UiError error) {
					LogUtil.e("####", "##分享失败##" + error.errorDetail);
				}
			});
			break;
		case R.id.tv_sina:
			ThirdShareUtil.share(NewsDetailActivity1.this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
			break;
		default:
			break;
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	public void findViews() {
		// The intent must carry news_bean as GoodBean JSON, because the code below reads fields of
		// the parsed bean directly.
		flag = getIntent().getStringExtra("flag");
		mGoodBeanStr = getIntent().getStringExtra("news_bean");
		Gson gson = new Gson();
		mGoodBean = gson.fromJson(mGoodBeanStr, GoodBean.class);
		TitleManager.showTitle(this, "详情", R.drawable.nav_backarrow, "返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsDetailActivity1.this.finish();
			}
		} , R.drawable.ic_share, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		mTitle = mGoodBean.title;
		mZhaiyao = mGoodBean.zhaiyao;
		// Long summaries are shortened for sharing: a 120-character summary is passed to subString
		// with 50, and "..." is appended.
		if (mZhaiyao.length() > 50) {
			mZhaiyao = StringUtils.subString(mGoodBean.zhaiyao, 50) + "...";
		}
		mImgUrl = mGoodBean.img_url;

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		setSettings(settings);

		// Routes page-requested fullscreen video to showCustomView and hideCustomView; the loading
		// view is an empty full-size FrameLayout.
		WebChromeClient wvcc = new WebChromeClient() {

			// 播放网络视频时全屏会被调用的方法
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			// 视频播放退出全屏会被调用的
			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public View getVideoLoadingProgressView() {// 视频加载时进程loading
				FrameLayout frameLayout = new FrameLayout(NewsDetailActivity1.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}
		};

		mWebview.setWebChromeClient(wvcc);

		// The loading dialog follows every page load, and the bottom bar is made visible once a
		// page finishes.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadDialog.dismiss();
				bottom_layout.setVisibility(View.VISIBLE);
			}
		});

		// This runs after setSettings, so this cache mode replaces the LOAD_NO_CACHE set there.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// For news id 42 the share link ends in web/xc_news.html?newsId=42, while the page loaded
		// here ends in xc_news.html?newsId=42.
		mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/xc_news.html?newsId=" + mGoodBean.id;
		mWebUrl = Constant.BASE_WEBVIEW_PATH + "xc_news.html?newsId=" + mGoodBean.id;

		mWebview.loadUrl(mWebUrl);

		lvCommentsList = (ListViewForScrollView) findViewById(R.id.lvCommentsList);
		edt_comment = (TextView) findViewById(R.id.et_content_note_edit);
		edt_comment.setOnClickListener(this);
		btn_load_more = (Button) findViewById(R.id.btn_load_more);
		btn_load_more.setOnClickListener(this);
		tv_news_no_comment = (TextView) findViewById(R.id.tv_news_no_comment);
		TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
		TvWechat.setOnClickListener(this);
		TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
		TvFriend.setOnClickListener(this);
		TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
		TvQQ.setOnClickListener(this);
		TvSina = (CustomTextView) findViewById(R.id.tv_sina);
		TvSina.setOnClickListener(this);

		// The comment dialog and its view are built once here and reused on every tap of the
		// comment box.
		view = LayoutInflater.from(this).inflate(R.layout.layout_news_comment, null);
		initDialogView(view);
		commentDialog = DialogUtil.getCommentDialog(this, view);
		loadDialog = DialogUtil.getLoadingDialog(this);

		mNestScrollView = (NestScrollView) findViewById(R.id.mNestScrollView);
		mNestScrollView.fullScroll(View.FOCUS_UP);// 滑动到顶部

		mLvRelationNews = (ListView) findViewById(R.id.lv_relation_news);
		mTvEmptyNews = (TextView) findViewById(R.id.tv_news_no_relation_news);

		mLlCommentsList = (LinearLayout) findViewById(R.id.ll_commentsList);
		mLlRelationNews = (LinearLayout) findViewById(R.id.ll_relation_news);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setSettings(WebSettings setting) {
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		setting.setAllowFileAccess(true); // 设置可以访问文件
		setting.setSupportZoom(true); // 支持缩放
		setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Runs after findViews, since it uses the list views bound there. The adapters keep these same
	 * list objects, so onRecvData clears and refills them rather than replacing them.
	 */
	public void init() {

		listNewsDatas = new ArrayList<GoodBean>();
		mNewsAdapter = new NewsAdapter(this, listNewsDatas);
		mLvRelationNews.setAdapter(mNewsAdapter);

		listDatas = new ArrayList<NewsCommentBean>();
		mCommentAdapter = new NewsCommentAdapter(this, listDatas, this);
		lvCommentsList.setAdapter(mCommentAdapter);
		sendCommentUsersRquest();

	}

	/**
	 * Asks for page 1 with size 3, so only the first three comments show here; the rest are
	 * reached through btn_load_more.
	 */
	private void sendCommentUsersRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newsId", mGoodBean.id + "");
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("PageIndex", "1");
		params.put("PageSize", "3");

		request(Constant.BASE_URL_NEWS_IP + "api/Comment/List", params, GetCommentType, true);
	}

	/**
	 * The stored token goes with the comment; onClick only opens the dialog when it is non-empty.
	 */
	private void sendCommentPost(String content) {
		LogUtil.e("####", "提交评论字数" + content.length());
		String token = (String) SPUtils.get(this, "token", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("article_id", mGoodBean.id + "");
		params.put("content", content);
		params.put("token", token);

		requestPost(Constant.BASE_URL_NEWS_IP + "api/Comment/Add", params, SendCommentType, true);
	}

	/**
	 * A related-news tap opens a new instance of this screen. It relies on GoodBean.toString
	 * producing JSON that Gson in findViews can parse back.
	 */
	public void setListener() {
		mLvRelationNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewsDetailActivity1.this, NewsDetailActivity1.class);
				intent.putExtra("flag", "15");
				LogUtil.i("twy------------2", parent.getAdapter().getItem(position).toString());
				intent.putExtra("news_bean", listNewsDatas.get(position).toString());
				startActivity(intent);
			}
		});

	}

	private List<NewsCommentBean> listDatas;
	private ArrayList<GoodBean> listNewsDatas;

	/**
	 * Holds the last parsed comment reply; only its contents are copied into listDatas, which the
	 * adapter shows.
	 */
	private List<NewsCommentBean> newlistDatas;// 评论

	@Override
	public void onRecvData(String type, JSONObject response) {

		// Both branches request related news, so that list loads after the comment reply whether
		// or not it succeeded.
		if (type.equals(GetCommentType)) {// 获取评论
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "查询评论列表：" + response);
				String jsonObject = response.optString("Object");
				Gson mGson = new Gson();
				newlistDatas = mGson.fromJson(jsonObject, new TypeToken<List<NewsCommentBean>>() {
				}.getType());
				listDatas.clear();
				// A null result from Gson, such as a missing or empty "Object", or an empty JSON
				// array shows the no-comment label.
				if (newlistDatas != null && !newlistDatas.isEmpty()) {
					listDatas.addAll(newlistDatas);
					mLlCommentsList.setVisibility(View.VISIBLE);
					btn_load_more.setVisibility(View.VISIBLE);
					tv_news_no_comment.setVisibility(View.GONE);
				} else {
					mLlCommentsList.setVisibility(View.GONE);
					btn_load_more.setVisibility(View.GONE);
					tv_news_no_comment.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessage(0);
				sendNewsRequst(mGoodBean.id+"");
			} else {
				LogUtil.e("####", "查询评论列表失败");
				sendNewsRequst(mGoodBean.id+"");
			}
		} else if (type.equals(NEWSTYPE)) {// 获取新闻列表
			// Unlike the comment branch, an empty array keeps the related-news section visible
			// with no rows; only a null parse result shows the empty label.
			if (response.optBoolean("Success")) {
				LogUtil.i("twy", response.toString());
				String jsonObject = response.optString("Object");
				Gson mGson = new Gson();
				List<GoodBean> listNewsData = mGson.fromJson(jsonObject, new TypeToken<List<GoodBean>>() {
				}.getType());
				listNewsDatas.clear();
				if (listNewsData != null) {
					listNewsDatas.addAll(listNewsData);
					mLlRelationNews.setVisibility(View.VISIBLE);
					mTvEmptyNews.setVisibility(View.GONE);
				} else {
					mLlRelationNews.setVisibility(View.GONE);
					mTvEmptyNews.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessage(1);
			} else {
				ToastUtil.show(NewsDetailActivity1.this, response.optString("Message"));
			}
		} else if (type.equals(SendCommentType)) {// 发表评论
			// A successful post resets the input and reloads the first three comments. That reload
			// in turn requests related news again.
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "发表评论成功：" + response);
				ToastUtil.show(NewsDetailActivity1.this, "发表评论成功");

				edt_content.setText("");
				commentDialog.dismiss();

				sendCommentUsersRquest();
			} else {
				LogUtil.e("####", "发表评论成功失败");
				ToastUtil.show(NewsDetailActivity1.this, "发表评论失败");
				commentDialog.dismiss();
			}
		} else if (type.startsWith(ZanType)) {// 发表点赞
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "点赞成功：" + response);
				// The tag carries the liked comment's id, so the reply updates that comment's row.
				int commentId = Integer.parseInt(type.substring(ZanType.length()));
				for (NewsCommentBean bean : listDatas) {
					if (bean.id == commentId) {
						bean.likecount = bean.likecount + 1;
						bean.isPrase = true;
					}
				}
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(NewsDetailActivity1.this, "点赞失败");
			}

		}
	}

	/**
	 * The share dialog is built on first use and then reused; building it rebinds the four share
	 * fields to the dialog's views.
	 */
	private void showDialog() {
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

			// 进行弹窗
			mDialog = getCommentDialog(contentView);
		}
		mDialog.show();
	}

	/**
	 * 创建底部dialog
	 * 
	 * @param dialogview
	 * @return
	 */
	public Dialog getCommentDialog(View dialogview) {
		// Builds a dialog anchored to the bottom of the screen, as wide as the screen in pixels,
		// which closes on an outside tap. Assigning lp.flags replaces the attribute flags with
		// FLAG_DIM_BEHIND alone.
		Dialog acDialog = new Dialog(this, R.style.action_sheet);
		acDialog.setContentView(dialogview);
		acDialog.setCanceledOnTouchOutside(true);
		Window window = acDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getScreenWidth();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setGravity(Gravity.BOTTOM);
		return acDialog;
	}

	/**
	 * Reads the default display's metrics and returns its width in pixels.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Asks for up to 10 related articles for the given id; the reply is handled in the NEWSTYPE
	 * branch of onRecvData.
	 */
	private void sendNewsRequst(String mNewsId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("article_id", mNewsId);
		params.put("top", "10");
		request(Constant.BASE_URL_NEWS_IP + "api/News/GetAssociationList", params, NEWSTYPE, true);

	}

	@Override
	public void onClick(View item, View widget, int position, int which) {

		switch (which) {

		case R.id.tv_comment_zan:
			
			if (!listDatas.get(position).isPrase) {
				sendZanPost(listDatas.get(position).id);
			} else {
				ToastUtil.show(NewsDetailActivity1.this, "已经点赞了...");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * position2 holds the comment id from onClick, not a list position, and it is appended to the
	 * tag so the reply can find the comment.
	 */
	private void sendZanPost(int position2) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", "" + position2);
		params.put("type", "1");

		request(Constant.BASE_URL_NEWS_IP + "api/Comment/Like", params, ZanType + position2, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebview.onPause();

	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the WebView is destroyed and the activity
		// finishes.
		loadDialog.dismiss();
		mWebview.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Non-null only while page video is fullscreen; showCustomView and hideCustomView use it to
	 * tell whether fullscreen is active.
	 */
	private View customView;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Shared match-parent params, used both for the video inside the holder and for the holder
	 * inside the decor view.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams
			(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Places the page's video view in a black holder added to the decor view, so it covers the
	 * whole window, and hides the status bar.
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		getWindow().getDecorView();

		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new FullscreenHolder(NewsDetailActivity1.this);
		fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
		customView = view;
		setStatusBarVisibility(false);
		customViewCallback = callback;

	}

	/**
	 * Reverses showCustomView: restores the status bar, removes the holder and clears the fields.
	 * It then tells the WebView the view is hidden, so a later fullscreen request is accepted.
	 */
	private void hideCustomView() {
		if (customView == null) {
			return;
		}
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();
		mWebview.setVisibility(View.VISIBLE);
	}

	/**
	 * Black full-size container for fullscreen video. Returning true from onTouchEvent consumes
	 * touches its children leave, so they do not reach the views below.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	private void setStatusBarVisibility(boolean visible) {
		// setFlags only changes the FLAG_FULLSCREEN bit: passing 0 clears it and shows the status
		// bar, passing the flag sets it and hides the bar.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (customView != null) {
				hideCustomView();
			} else if (mWebview.canGoBack()) {
				mWebview.goBack();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

}
