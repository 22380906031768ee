/*
 * Shows one topic page in a WebView, with a short comment list below it, a comment dialog, row
 * likes and share buttons. The topic arrives as JSON in the intent. Its id drives the comment
 * requests, and its title, summary, image and m_url feed the page load and sharing. Requests carry
 * a type tag that onRecvData branches on; each branch changes listDatas and sends message 0 so the
 * handler refreshes the adapter. The load-more button hands the same JSON to
 * NewsSpecialCommentActivity for the full paged list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollator.sns.tencent.SnsQQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.NewsCommentAdapter;
import com.cyvaro.bean.NewsCommentBean;
import com.cyvaro.bean.NewsSpecialBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsSpecialDetailActivity extends BaseActivity implements
        ListItemClickHelp {
    /**
     * Topic id from the intent JSON, sent as ztId and zt_id.
     */
    private int newsId;
    private ListViewForScrollView lvCommentsList;
    private static final String CommentTYPE = "CommentTYPE";
    private static final String CommentSendTYPE = "CommentSendTYPE";
    private static final String ZANTYPE = "ZANTYPE";
    private NewsCommentAdapter mCommentAdapter;
    private List<NewsCommentBean> listDatas;
    private List<NewsCommentBean> newlistDatas;
    private NewsSpecialBean mNewsSpecialBean;
    /**
     * Raw intent JSON, kept to pass on to NewsSpecialCommentActivity, which parses it as GoodBean
     * and reads only its id.
     */
    private String mGoodBeanStr;
    private TextView edit_comment;
    /**
     * Created anew on each tap of the comment box, and its buttons exist only after that, so it is
     * set whenever the textView1 and textView3 cases run.
     */
    private Dialog commentDialog;
    private EditText edit_content;
    private TextView tv_publish, tv_cancle;
    private WebView mWebview;
    private WebSettings settings;
    private Button btn_load_more;
    private Dialog loadDialog;
    private LinearLayout bottom_layout;
    //微信，朋友圈，QQ，微博
    private CustomTextView TvSina, TvWechat, TvQQ, TvFriend;
    /**
     * Share fields copied from the bean once in findViews and passed unchanged to every share
     * call.
     */
    private String mTitle, mZhaiyao, mImgUrl, mShareWebUrl;
    private String flag;
    private String newpath;

    /**
     * Message 0 here only refreshes the adapter, since this screen has no pull-to-refresh to
     * close.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCommentAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    };

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int telIndex = url.indexOf("tel:");
            if (telIndex < 0) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // init runs after findViews because it needs lvCommentsList and newsId.
        init();
        setListener();
    }

    /**
     * Rebinds edit_content and the buttons to the newest inflated dialog, so text typed in an
     * earlier dialog is not carried over.
     */
    private void initDialogView(View view) {
        edit_content = (EditText) view.findViewById(R.id.editText2);
        tv_publish = (TextView) view.findViewById(R.id.textView3);
        tv_cancle = (TextView) view.findViewById(R.id.textView1);
        tv_publish.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    public void findViews() {
        // Created before the WebView client that shows and hides it.
        loadDialog = DialogUtil.getLoadingDialog(this);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        TitleManager.showTitle(this, null, "详情", R.string.title_back, 0, this);
        mWebview = (WebView) this.findViewById(R.id.mWebview);
        settings = mWebview.getSettings();
        // 设置在WebView内部可用JavaScript
        settings.setJavaScriptEnabled(true);
        // 设置可跳转新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached content is used whenever present, even if stale, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mGoodBeanStr = getIntent().getStringExtra("news_special_bean");
        mNewsSpecialBean = new Gson().fromJson(mGoodBeanStr,
                NewsSpecialBean.class);
        newsId = mNewsSpecialBean.id;
        mTitle = mNewsSpecialBean.title;
        mZhaiyao = mNewsSpecialBean.about;
        mImgUrl = mNewsSpecialBean.img_url;
        mShareWebUrl = mNewsSpecialBean.m_url;
        // The JSON must carry m_url, since equals is called on it. When it is empty a fixed
        // fallback address loads, and shares still get the empty mShareWebUrl.
        if (!mNewsSpecialBean.m_url.equals("")) {
            mWebview.loadUrl(mNewsSpecialBean.m_url);
        } else {
            mWebview.loadUrl("http://www.learner.example");
        }
        mWebview.setWebChromeClient(new WebChromeClient());
        // Shows the loading dialog on every page start, including pages opened inside the WebView,
        // and hides it when a page finishes.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadDialog.dismiss();
                // The comment and share bar stays hidden until a page has finished loading.
                bottom_layout.setVisibility(View.VISIBLE);
            }
        });
        lvCommentsList = (ListViewForScrollView) findViewById(R.id.lvCommentsList);
        edit_comment = (TextView) findViewById(R.id.et_content_note_edit);
        edit_comment.setOnClickListener(this);
        btn_load_more = (Button) findViewById(R.id.btn_load_more);
        btn_load_more.setOnClickListener(this);

        TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);

        TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);

        TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);

        TvSina = (CustomTextView) findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);
    }

    /**
     * The adapter keeps listDatas, so replies change that list in place.
     */
    public void init() {
        listDatas = new ArrayList<>();
        mCommentAdapter = new NewsCommentAdapter(this, listDatas, this);
        lvCommentsList.setAdapter(mCommentAdapter);
        sendCommentUsersRquest();
    }

    private void sendCommentUsersRquest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ztId", "" + newsId);
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        // Always page index 0 with size 3, so each reply replaces the shown comments rather than
        // extending them.
        params.put("PageIndex", "0");
        params.put("PageSize", "3");
        request(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/CommentList", params,
                CommentTYPE, true);
    }

    private void sendCommentPost(String content) {
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("zt_id", "" + newsId);
        params.put("content", content);
        params.put("token", token);
        requestPost(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/AddComment", params, CommentSendTYPE, true);
    }

    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content_note_edit:
                // A new view and dialog on each tap; an earlier dialog is no longer referenced
                // once replaced.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_news_comment, null);
                initDialogView(view);
                commentDialog = DialogUtil.getCommentDialog(this, view);
                commentDialog.show();
                break;
            case R.id.btn_load_more:
                Intent intent = new Intent(this, NewsSpecialCommentActivity.class);
                // Passed under news_bean, the key NewsSpecialCommentActivity reads.
                intent.putExtra("news_bean", mGoodBeanStr);
                startActivity(intent);
                break;
            case R.id.textView1:
                commentDialog.dismiss();
                break;
            case R.id.textView3:
                // Only zero-length text is refused; on a post the dialog stays open until the
                // reply arrives and dismisses it.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtil.show(this, "评论内容不能为空");
                } else {
                    sendCommentPost(edit_content.getText().toString());
                }
                break;

            case R.id.tv_wechat:
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;

            case R.id.tv_friend:
                // The two WX calls differ only in the last argument, which tv_friend sets to 1.
                ThirdShareUtil.share(this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
                break;

            case R.id.tv_qq:
                // QQ sharing goes through SnsQQ with its own listener, which only logs the result;
                // a cancel does nothing.
                SnsQQ.getInstance(this).shareToQQ(this, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        LogUtil.e("####", "##分享成功##" + o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtil.e("####", "##分享失败##" + uiError.errorDetail);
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

    @Override
    public void onRecvData(String type, JSONObject response) {

        if (type.equals(CommentTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "查询评论列表：" + response);
                String object = response.optString("Object");
                newlistDatas = new Gson().fromJson(
                        object,
                        new TypeToken<List<NewsCommentBean>>() {
                        }.getType());
                // The list is cleared only after a successful reply, so a failed load leaves the
                // old comments on screen.
                listDatas.clear();
                if (newlistDatas != null) {
                    listDatas.addAll(newlistDatas);
                }
                mHandler.sendEmptyMessage(0);
            } else {
                LogUtil.e("####", "查询评论列表失败");
            }
        } else if (type.equals(CommentSendTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "发表评论成功：" + response);
                ToastUtil.show(this, "发表评论成功");
                // After a successful post the dialog closes and the comments are fetched again;
                // edit_content is not cleared, but the next tap inflates a fresh dialog.
                commentDialog.dismiss();
                sendCommentUsersRquest();
            } else {
                LogUtil.e("####", "发表评论成功失败");
                ToastUtil.show(this, "发表评论失败");
                commentDialog.dismiss();
            }

        } else if (type.startsWith(ZANTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                ToastUtil.show(this, "点赞成功");
                // Only likecount is raised, on the comment whose id the tag carries. isPrase is
                // not set here, and the tap handler below does not check it, so repeated likes
                // on one row each send a request.
                int commentId = Integer.parseInt(type.substring(ZANTYPE.length()));
                for (NewsCommentBean bean : listDatas) {
                    if (bean.id == commentId) {
                        bean.likecount = bean.likecount + 1;
                    }
                }
                mHandler.sendEmptyMessage(0);
            } else {
                LogUtil.e("####", "点赞失败");
                ToastUtil.show(this, "点赞失败");
            }

        }

    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // which holds the tapped widget's id; only the like button is handled.
        switch (which) {
            case R.id.tv_comment_zan:
                sendZanPost(listDatas.get(position).id);
                break;
        }

    }

    /**
     * The argument is the comment id: id 57 gives the tag ZANTYPE57, which onRecvData cuts back to
     * 57 to find the row.
     */
    private void sendZanPost(int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", "" + position);
        params.put("type", "1");
        request(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/Click", params,
                ZANTYPE + position, true);
    }
}
