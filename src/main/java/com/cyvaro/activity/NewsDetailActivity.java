/*
 * Shows one news article: its body in a WebView, the first three comments, related articles, a
 * comment dialog and share actions. Loading is a chain of tagged requests whose replies all arrive
 * in onRecvData. The detail reply fills mGoodBean and loads the page, then asks for comments. The
 * comment reply, whether it succeeded or not, then asks for related news. A successful comment
 * post restarts the comment-then-related chain. Adapter refreshes go through mHandler, with
 * message 0 for comments and 1 for related news.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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

/**
 * Implements ListItemClickHelp so the comment adapter, which receives this activity in init, can
 * report taps on a row's widgets back through the four-argument onClick.
 */
public class NewsDetailActivity extends BaseActivity implements ListItemClickHelp {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    /**
     * Raw "news_bean" extra as received, kept so btn_load_more can forward it unchanged to
     * NewsCommentActivity.
     */
    private String mGoodBeanStr = null;
    /**
     * Article detail parsed from the NEWSDETAIL reply. It is null until that reply succeeds, and
     * is then read by sharing, comment posting and the related-news request.
     */
    private GoodBean mGoodBean;
    private NewsCommentAdapter mCommentAdapter;
    private NewsAdapter mNewsAdapter;
    /**
     * Request tags: each is passed to request or requestPost and comes back as the type argument
     * of onRecvData, which dispatches on it.
     */
    private final static String GetCommentType = "GETCOMMENTTYPE";
    private final static String SendCommentType = "SENDCOMMENTTYPE";
    /**
     * Used as a prefix only: the like request appends the comment id to it, so onRecvData matches
     * it with startsWith rather than equals.
     */
    private final static String ZanType = "ZANTYPE";
    private final static String NEWSTYPE = "news_type";
    private final static String NEWSDETAIL = "news_detail";
    /**
     * Parsed from the "news_bean" extra. Only its id is read, to choose the article for the detail
     * and comment requests.
     */
    private GoodBean mGoodBean1;
    private WebView mWebview;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before init and setListener, because both use list views that it
        // looks up.
        findViews();
        init();
        setListener();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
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
        }
    };

    private LinearLayout bottom_layout;
    private String newsId;
    private CustomTextView TvSina;
    private CustomTextView TvQQ;
    private CustomTextView TvWechat;
    private String mShareWebUrl;
    private String mImgUrl;
    private String mZhaiyao;
    private CustomTextView TvFriend;
    private String mTitle;
    private EditText edt_content;
    private TextView tv_publish;
    private TextView tv_cancle;
    private TextView edt_comment;
    private Button btn_load_more;
    /**
     * Backing list of the comment adapter; onRecvData clears and refills it in place, and the like
     * handler edits its beans.
     */
    private List<NewsCommentBean> listDatas;
    /**
     * Holds the latest parsed comment page; its contents are copied into listDatas.
     */
    private List<NewsCommentBean> newlistDatas;
    private View view;
    private Dialog commentDialog;//评论对话框
    private String mWebUrl;
    private Dialog mDialog;
    private ListViewForScrollView lvCommentsList;
    private LinearLayout mLlCommentsList;
    private LinearLayout mLlRelationNews;
    private TextView tv_news_no_comment;
    private ListView mLvRelationNews;
    private ArrayList<GoodBean> listNewsDatas;
    private NestScrollView mNestScrollView;
    private Dialog loadDialog;
    private TextView mTvEmptyNews;

    private void initDialogView(View view) {
        // The views belong to the comment dialog's layout, not the activity. Publish (textView3)
        // and cancel (textView1) are routed to onClick by id.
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
                // A missing stored token means no login, so LoginActivity is opened with "flag"
                // true instead of showing the comment dialog.
                if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
                    Intent mIntent = new Intent(this, LoginActivity.class);
                    mIntent.putExtra("flag", true);
                    startActivity(mIntent);
                } else {
                    commentDialog.show();
                }
                break;
            case R.id.btn_load_more:
                Intent intent1 = new Intent(this, NewsCommentActivity.class);
                // Passes the same raw extra this screen got, or the loaded detail when this
                // screen was opened by "newsId" only.
                intent1.putExtra("news_bean", mGoodBeanStr != null ? mGoodBeanStr : new Gson().toJson(mGoodBean));
                startActivity(intent1);
                break;
            case R.id.textView1:
                commentDialog.dismiss();
                break;
            case R.id.textView3:
                // Empty input only shows a toast; the dialog stays open and nothing is sent.
                if (TextUtils.isEmpty(edt_content.getText().toString())) {
                    ToastUtil.show(this, "评论内容不能为空");
                } else {
                    sendCommentPost(edt_content.getText().toString());
                }
                break;
            case R.id.tv_wechat:
                // Both WeChat cases use ThirdShareUtil.WX with the same title, summary, image and
                // link, and differ only in the last argument: 0 here and 1 for tv_friend.
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
                break;
            case R.id.tv_qq:
                // QQ sharing goes through SnsQQ instead of ThirdShareUtil. Its listener only logs
                // success and failure, and ignores cancel.
                SnsQQ.getInstance(this).shareToQQ(this, mTitle, mZhaiyao,
                        mImgUrl, mShareWebUrl, new IUiListener() {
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
                ThirdShareUtil.share(this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void findViews() {
        try {
            // If the extra is absent or not valid GoodBean JSON, mGoodBean1 stays null and later
            // requests use the "newsId" extra instead.
            mGoodBeanStr = getIntent().getStringExtra("news_bean");
            mGoodBean1 = new Gson().fromJson(mGoodBeanStr, GoodBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            newsId = getIntent().getStringExtra("newsId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In the title bar, the left button finishes the activity and the right one opens the
        // share sheet through showDialog.
        TitleManager.showTitle(this, "详情", R.drawable.nav_backarrow, "返回",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.this.finish();
                    }
                },
                R.drawable.ic_share, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                    }
                });

        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        mWebview = (WebView) findViewById(R.id.mWebview);
        settings = mWebview.getSettings();
        setSettings(settings);//设置WebSettings
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bottom bar is made visible only here, once a page has finished loading.
                loadDialog.dismiss();
                bottom_layout.setVisibility(View.VISIBLE);
            }
        });
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Starts the load chain; the reply is handled under NEWSDETAIL in onRecvData.
        sendNewsDetailRequest();

        lvCommentsList = (ListViewForScrollView) findViewById(R.id.lvCommentsList);
        edt_comment = (TextView) findViewById(R.id.et_content_note_edit);
        edt_comment.setOnClickListener(this);
        btn_load_more = (Button) findViewById(R.id.btn_load_more);
        btn_load_more.setOnClickListener(this);
        tv_news_no_comment = (TextView) findViewById(R.id.tv_news_no_comment);
        // These share fields are bound to the inline views here and rebound to the share sheet's
        // views in showDialog. Both sets use this activity as listener, so onClick handles them by
        // id either way.
        TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView) findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);

        // The comment dialog's content is inflated once, and the same dialog is reused each time
        // it is shown.
        view = LayoutInflater.from(this).inflate(R.layout.layout_news_comment, null);
        initDialogView(view);

        commentDialog = DialogUtil.getCommentDialog(this, view);

        loadDialog = DialogUtil.getLoadingDialog(this);

        mNestScrollView = (NestScrollView) findViewById(R.id.mNestScrollView);
        // Starts the scroll container at the top.
        mNestScrollView.fullScroll(View.FOCUS_UP);
        mLvRelationNews = (ListView) findViewById(R.id.lv_relation_news);
        mTvEmptyNews = (TextView) findViewById(R.id.tv_news_no_relation_news);

        mLlCommentsList = (LinearLayout) findViewById(R.id.ll_commentsList);
        mLlRelationNews = (LinearLayout) findViewById(R.id.ll_relation_news);
    }

    /**
     * 解析商品对象并赋值
     */

    private void initGoodBean() {
        // Runs only after a successful detail reply, so mGoodBean is set by the time this runs.
        mTitle = mGoodBean.title;
        mZhaiyao = mGoodBean.zhaiyao;
        // Example: a 120-character summary is passed to StringUtils.subString with 50 and gets
        // "..." appended. A summary of exactly 50 characters is kept as is.
        if (mZhaiyao.length() > 50) {
            mZhaiyao = StringUtils.subString(mGoodBean.zhaiyao, 50) + "...";
        }
        mImgUrl = mGoodBean.img_url;
        LogUtil.e("####", "Title=" + mTitle);
        LogUtil.e("####", "Zhaiyao=" + mZhaiyao);
        LogUtil.e("####", "mImgUrl=" + mImgUrl);
        // The share link and the page loaded in the WebView use the same base and article id, but
        // differ in path: "web/xc_news.html" versus "xc_news.html".
        mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/xc_news.html?newsId=" + mGoodBean.id;
        mWebUrl = Constant.BASE_WEBVIEW_PATH + "xc_news.html?newsId=" + mGoodBean.id;

        mWebview.loadUrl(mWebUrl);
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setSettings(WebSettings setting) {
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(true);
        setting.setSupportZoom(true);
        //支持DOM Storage
        setting.setDomStorageEnabled(true);
        //启用数据库
        setting.setDatabaseEnabled(true);
    }

    public void init() {
        // Both lists are created once here and afterwards only cleared and refilled, so each stays
        // the instance passed to its adapter.
        listNewsDatas = new ArrayList<>();
        mNewsAdapter = new NewsAdapter(this, listNewsDatas);
        mLvRelationNews.setAdapter(mNewsAdapter);

        //初始化评论适配器
        listDatas = new ArrayList<>();
        mCommentAdapter = new NewsCommentAdapter(this, listDatas, this);
        lvCommentsList.setAdapter(mCommentAdapter);
    }

    /**
     * 发送文章评论列表请求
     */
    private void sendCommentUsersRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Same id choice as sendNewsDetailRequest: the parsed extra's id, else the "newsId" extra.
        if (mGoodBean1 == null) {
            params.put("newsId", newsId);
        } else {
            params.put("newsId", mGoodBean1.id + "");
        }
        // Asks for page 1 with 3 comments. The full list is reached through btn_load_more.
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("PageIndex", "1");
        params.put("PageSize", "3");
        request(Constant.BASE_URL_NEWS_IP + "api/Comment/List", params, GetCommentType, true);
    }

    /**
     * 提交评论
     */
    private void sendCommentPost(String content) {
        LogUtil.e("####", "提交评论字数" + content.length());
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        // Takes the article id from mGoodBean, the loaded detail, and sends the stored login token
        // with the text.
        params.put("article_id", mGoodBean.id + "");
        params.put("content", content);
        params.put("token", token);
        // onRecvData under SendCommentType dismisses the dialog either way. On success it also
        // clears the input and reloads the comment list.
        requestPost(Constant.BASE_URL_NEWS_IP + "api/Comment/Add", params, SendCommentType, true);
    }

    /**
     * 设置监听
     */
    public void setListener() {
        mLvRelationNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a new instance of this screen for the tapped related article. The item's
                // toString becomes the "news_bean" extra that findViews parses.
                Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                intent.putExtra("flag", "15");
                LogUtil.i("twy------------2", parent.getAdapter().getItem(position).toString());
                intent.putExtra("news_bean", listNewsDatas.get(position).toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(GetCommentType)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "查询评论列表：" + response);
                String object = response.optString("Object");//返回数据
                // Gson gives null when "Object" is missing; that and an empty JSON array hide the
                // block and show the no-comment label.
                newlistDatas = new Gson().fromJson(object,
                        new TypeToken<List<NewsCommentBean>>() {
                        }.getType());
                // Cleared before the refill so a reload, such as after posting, replaces the shown
                // comments instead of appending.
                listDatas.clear();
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
                // Related news is requested after the comment reply whether it succeeded or not,
                // so the two sections load one after the other.
                sendNewsRequst(mGoodBean.id + "");
            } else {
                LogUtil.e("####", "查询评论列表失败");
                sendNewsRequst(mGoodBean.id + "");

            }
        } else if (type.equals(NEWSTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.i("twy", response.toString());
                String object = response.optString("Object");//返回数据
                List<GoodBean> mListMusic = new Gson().fromJson(object,
                        new TypeToken<List<GoodBean>>() {
                        }.getType());
                listNewsDatas.clear();
                // Only a null list hides the related section; an empty array still shows it, with
                // no rows.
                if (mListMusic != null) {
                    listNewsDatas.addAll(mListMusic);
                    mLlRelationNews.setVisibility(View.VISIBLE);
                    mTvEmptyNews.setVisibility(View.GONE);
                } else {
                    mLlRelationNews.setVisibility(View.GONE);
                    mTvEmptyNews.setVisibility(View.VISIBLE);
                }
                mHandler.sendEmptyMessage(1);
            } else {
                // A failed related-news reply shows the server's Message and leaves the section as
                // it was.
                ToastUtil.show(this, response.optString("Message"));
            }
        } else if (type.equals(SendCommentType)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "发表评论成功：" + response);
                ToastUtil.show(this, "发表评论成功");
                edt_content.setText("");
                commentDialog.dismiss();

                // Reloading comments also re-requests related news, through the comment reply.
                sendCommentUsersRquest();
            } else {
                LogUtil.e("####", "发表评论成功失败");
                ToastUtil.show(this, "发表评论失败");
                commentDialog.dismiss();

            }
        } else if (type.startsWith(ZanType)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                // The tag carries the liked comment's id, so the reply updates that comment's row.
                int commentId = Integer.parseInt(type.substring(ZanType.length()));
                // Every row with that id is updated locally: likecount goes up by one and isPrase
                // is set, without rereading the count from the server.
                for (NewsCommentBean bean : listDatas) {
                    if (bean.id == commentId) {
                        bean.likecount = bean.likecount + 1;
                        bean.isPrase = true;
                    }
                }
                mHandler.sendEmptyMessage(0);
            } else {
                LogUtil.e("####", "点赞失败");
                ToastUtil.show(this, "点赞失败");
            }
        } else if (type.equals(NEWSDETAIL)) {
            if (response.optBoolean("Success")) {
                LogUtil.i("newsdetail", response.optString("Object"));
                // After the detail is stored, initGoodBean loads the page, then the comment
                // request continues the chain.
                mGoodBean = new Gson().fromJson(response.optString("Object"), new TypeToken<GoodBean>() {
                }.getType());
                initGoodBean();
                sendCommentUsersRquest();
            } else {
                ToastUtil.show(this, response.optString("Message"));
            }
        }
    }

    private void showDialog() {
        // The share sheet is built on first use and reused. Building it rebinds the four share
        // fields to its own views.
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

    public Dialog getCommentDialog(View dialogview) {
        // Bottom sheet with the action_sheet style. It is anchored to the bottom, dims what is
        // behind it and closes on an outside tap.
        Dialog dialog = new Dialog(this, R.style.action_sheet);
        dialog.setContentView(dialogview);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The screen width is written into the attribute object returned by getAttributes, so the
        // sheet spans the full width.
        lp.width = getScreenWidth();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    private int getScreenWidth() {
        // Width of the default display in pixels, read through DisplayMetrics.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void sendNewsRequst(String newsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Called with mGoodBean's id after every comment-list reply; passes top=10 with the
        // article id.
        params.put("article_id", newsId);
        params.put("top", "10");
        request(Constant.BASE_URL_NEWS_IP + "api/News/GetAssociationList", params, NEWSTYPE, true);
    }

    private void sendNewsDetailRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The id comes from the parsed "news_bean" extra when there is one, else from the "newsId"
        // extra.
        if (mGoodBean1 == null) {
            params.put("newsid", newsId);
        } else {
            params.put("newsid", mGoodBean1.id + "");
        }

        // The detail uses the host constant COACT_NEWS_HOST_DEV, while the comment and
        // related-news calls use BASE_URL_NEWS_IP.
        request(Constant.COACT_NEWS_HOST_DEV + "api/News/GetDetail", params, NEWSDETAIL, true);

    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // Only the like widget is handled. A row already marked isPrase just shows a toast and
        // sends nothing.
        switch (which) {
            case R.id.tv_comment_zan:
                if (listDatas.get(position).isPrase == false) {
                    // Passes the comment's id, not the row position.
                    sendZanPost(listDatas.get(position).id);
                } else {
                    ToastUtil.show(this, "已经点赞了...");
                }
                break;
        }
    }

    /**
     * 点赞评论
     */
    private void sendZanPost(int position) {
        // The argument holds the comment id from the row handler. It is sent as commentId and also
        // appended to the tag so the reply can find the row.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", position + "");
        params.put("type", "1");
        // Unlike the other request calls in this class, the last argument is false here.
        request(Constant.BASE_URL_NEWS_IP + "api/Comment/Like", params, ZanType + position, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity.
        mWebview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending refresh messages are dropped first so no adapter update runs after teardown. The
        // loading dialog is dismissed and the WebView destroyed before super.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        loadDialog.dismiss();
        mWebview.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
