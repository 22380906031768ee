/*
 * Shows the full, paged comment list for one topic and lets the user post comments and like rows.
 * Pull-down reloads from page 1, pull-up asks for the next page, and a reused dialog posts new
 * text. Every request carries a type tag, and onRecvData picks its branch by that tag. Each branch
 * changes listDatas in place and then sends message 0, so the handler refreshes the adapter and
 * closes both refresh indicators. findViews must run before init, because init binds the adapter
 * to the list and its first request reads mGoodBean.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.adapter.NewsCommentAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.NewsCommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.ContainsEmojiEditText;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsSpecialCommentActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<BaseListView>, ListItemClickHelp {

    private PullToRefreshListView mPullRefresh;
    private ListView lvCommentsList;
    /**
     * Set in init to 1 and 10. PageIndex is the next page to ask for and rises only when a list
     * reply succeeds, so a failed load asks for the same page again.
     */
    private static int PageIndex;
    private static int PageSize;
    /**
     * Tags passed with each request and compared in onRecvData; ZANTYPE is only a prefix, with the
     * liked comment's id appended.
     */
    private static final String CommentTYPE = "CommentTYPE";
    private static final String CommentSendTYPE = "CommentSendTYPE";
    private static final String ZANTYPE = "ZANTYPE";
    private NewsCommentAdapter mCommentAdapter;
    private List<NewsCommentBean> listDatas;
    /**
     * The page most recently parsed, kept so onPullUpToRefresh can judge from its size whether
     * more pages exist.
     */
    private List<NewsCommentBean> newlistDatas;
    private GoodBean mGoodBean;
    private String mGoodBeanStr;
    private TextView edit_comment;
    private View view;
    private Dialog commentDialog;
    private EditText edit_content;
    private TextView tv_publish, tv_cancle;
    /**
     * Count is the total the server reports; nCount is PageIndex times PageSize, taken before
     * PageIndex is raised, so it is how many rows the loaded pages can hold.
     */
    private int Count, nCount;
    private ContainsEmojiEditText mContainsEmojiEditText;
    private NewsCommentBean mNewsCommentBean;

    /**
     * Built with no Looper argument while the activity is constructed, so handleMessage runs on
     * the main thread, where adapter and view calls belong.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent after any change to listDatas and after a failed list load. It
            // closes both refresh indicators because the message does not record which gesture
            // started the load.
            switch (msg.what) {
                case 0:
                    mCommentAdapter.notifyDataSetChanged();
                    mPullRefresh.onPullDownRefreshComplete();
                    // The label gets the current time on every message 0, including after a failed
                    // load or a like.
                    mPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mPullRefresh.onPullUpRefreshComplete();
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        setListener();
        init();
    }

    public void findViews() {
        TitleManager.showTitle(this, null, "全部评论", R.string.title_back, 0, this);
        mPullRefresh = initPullRefresh(R.id.lvCommentsList, this);
        lvCommentsList = getListView(mPullRefresh);
        // The extra must hold the topic as JSON: mGoodBean.id becomes ztId and zt_id in every
        // request, so init must not run before this parse.
        mGoodBeanStr = getIntent().getStringExtra("news_bean");
        mGoodBean = new Gson().fromJson(mGoodBeanStr, GoodBean.class);
        edit_comment = (TextView) findViewById(R.id.et_content_note_edit);
        edit_comment.setOnClickListener(this);
        // The dialog view is inflated once and reused, so typed text stays across openings until a
        // successful post clears it.
        view = LayoutInflater.from(this).inflate(R.layout.layout_news_comment,
                null);
        initDialogView(view);
        commentDialog = DialogUtil.getCommentDialog(this, view);
    }

    /**
     * The adapter keeps listDatas itself, so later code changes that list in place and never
     * replaces it.
     */
    public void init() {
        PageIndex = 1;
        PageSize = 10;
        listDatas = new ArrayList<>();
        mCommentAdapter = new NewsCommentAdapter(this, listDatas, this);
        lvCommentsList.setAdapter(mCommentAdapter);
        sendCommentUsersRquest();
    }

    public void setListener() {

    }

    private void initDialogView(View view) {
        edit_content = (EditText) view.findViewById(R.id.editText2);
        edit_content.addTextChangedListener(new TextWatcherUtil(this,edit_content,200));
        tv_publish = (TextView) view.findViewById(R.id.textView3);
        tv_cancle = (TextView) view.findViewById(R.id.textView1);
        tv_publish.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    /**
     * Reads PageIndex and PageSize at call time; the reply is handled in the CommentTYPE branch of
     * onRecvData.
     */
    private void sendCommentUsersRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ztId", "" + mGoodBean.id);
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("PageIndex", PageIndex + "");
        params.put("PageSize", PageSize + "");
        request(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/CommentList", params,
                CommentTYPE, false);
    }

    private void sendCommentPost(String content) {

        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zt_id", "" + mGoodBean.id);
        params.put("content", content);
        params.put("token", token);
        requestPost(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/AddComment", params, CommentSendTYPE, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // The list is emptied and shown empty at once so the page 1 reply is added to nothing;
        // loading more is turned back on because an earlier pull-up may have switched it off.
        listDatas.clear();
        PageIndex = 1;
        mCommentAdapter.notifyDataSetChanged();
        mPullRefresh.setPullLoadEnabled(true);
        mPullRefresh.setHasMoreData(true);
        sendCommentUsersRquest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Stops when the last page was missing or short, or when the loaded pages cover Count.
        // With PageSize 10 and Count 25, after page 2 nCount is 20 and a pull-up asks for page 3;
        // after that nCount is 30 and the next pull-up stops.
        if (newlistDatas == null || newlistDatas.size() < PageSize
                || nCount >= Count) {
            // A later pull-down or a posted comment turns pull-up loading back on.
            mPullRefresh.setHasMoreData(false);
            mPullRefresh.setPullLoadEnabled(false);
        } else {
            sendCommentUsersRquest();
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {


        if (type.equals(CommentTYPE)) {
            if (response.optBoolean("Success")) {
                Count = response.optInt("Count");
                nCount = PageIndex * PageSize;
                PageIndex = PageIndex + 1;
                LogUtil.e("####", "查询评论列表：" + response);
                String object = response.optString("Object");
                // Object holds a JSON array; when Gson yields null, listDatas stays as it was and
                // the next pull-up stops.
                newlistDatas = new Gson().fromJson(
                        object,
                        new TypeToken<List<NewsCommentBean>>() {
                        }.getType());
                if (newlistDatas != null) {
                    listDatas.addAll(newlistDatas);
                }
                mHandler.sendEmptyMessage(0);
            } else {
                LogUtil.e("####", "查询评论列表失败");
                // Failure still sends message 0 so the refresh indicators close.
                mHandler.sendEmptyMessage(0);
            }
        } else if (type.equals(CommentSendTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "发表评论成功：" + response);
                ToastUtil.show(this, "发表评论成功");
                edit_content.setText("");
                // A successful post reloads from page 1 the same way a pull-down does, so the new
                // comment appears wherever the server places it.
                PageIndex = 1;
                listDatas.clear();
                mCommentAdapter.notifyDataSetChanged();
                mPullRefresh.setPullLoadEnabled(true);
                mPullRefresh.setHasMoreData(true);
                sendCommentUsersRquest();
                commentDialog.dismiss();
            } else {
                LogUtil.e("####", "发表评论成功失败");
                commentDialog.dismiss();
            }

        } else if (type.startsWith(ZANTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                ToastUtil.show(this, "点赞成功");
                // The liked comment's id travels in the request type, so the reply changes that
                // comment wherever it now sits in listDatas, or nothing if it is gone.
                int likeId = Integer.parseInt(type.substring(ZANTYPE.length()));
                for (NewsCommentBean bean : listDatas) {
                    if (bean.id == likeId) {
                        bean.likecount = bean.likecount + 1;
                        bean.isPrase = true;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_content_note_edit:
                commentDialog.show();
                break;
            case R.id.textView3:
                // Only zero-length text is refused; text made only of spaces is posted.
                if (TextUtils.isEmpty(edit_content.getText().toString())) {
                    ToastUtil.show(this, "评论内容不能为空");
                    // This break skips the dismiss below, so the dialog stays open for typing.
                    break;
                } else {
                    sendCommentPost(edit_content.getText().toString());
                }
                // after sending, falls through to dismiss the dialog
            case R.id.textView1:
                commentDialog.dismiss();
                break;
        }

    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        // which is the id of the tapped view inside row position.
        switch (which) {
            case R.id.tv_comment_zan:
                // isPrase is set only when a like reply succeeds, so taps made before that reply
                // arrives each send a request.
                if (!listDatas.get(position).isPrase) {
                    sendZanPost(listDatas.get(position).id);
                } else {
                    ToastUtil.show(this, "已经点赞了...");
                }
                break;
        }
    }

    /**
     * The argument is a comment id, not a row index. Id 57 gives the tag ZANTYPE57, which
     * onRecvData cuts back to 57 to find the row.
     */
    private void sendZanPost(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", "" + position);
        params.put("type", "1");
        request(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/Click", params,
                ZANTYPE + position, true);
    }

}
