/*
 * Shows a paged list of a driving school's comments and lets the user like a comment or open the
 * posting screen. onCreate and onRestart both run findViews, init and setListener, so each return
 * to the screen reloads the list from page 0. List pages and like results both arrive through
 * onRecvData, told apart by the type tag sent with each request. Every list reply and each
 * successful like posts message 0 to mHandler, which refreshes the adapter and ends both pull
 * indicators. The adapter shares listDatas, so rows change only by editing that list and then
 * notifying.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.CommentAdapter;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: DriverSchoolComments
 * @Description: 页面的主要功能：展示驾校评论信息，可以评论，可以点赞
 */
@SuppressLint("NewApi")
public class DriverSchoolComments extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>,
        ListItemClickHelp {

    private PullToRefreshListView mCommentPullRefresh;
    private ListView lvCommentsList;
    /**
     * Backing list handed to CommentAdapter; pages are appended here, so the adapter must be
     * notified after each change to show it.
     */
    private List<CommentBean> listDatas;
    /**
     * Rows of the most recent page reply; onPullUpToRefresh reads its size to decide whether more
     * pages remain.
     */
    private List<CommentBean> newListDatas;
    private CommentAdapter mCommentAdapter;
    // 动态加载每一页数据的页码
    private int mCurrentIndex;
    /**
     * Rows asked for per page; init sets it to 10 and it goes out as pageSize.
     */
    private static int PageSize;
    private String TAG = DriverSchoolComments.class.getSimpleName();
    /**
     * Tag for list replies, matched with equals in onRecvData.
     */
    private String RequestCommentTYPE = "requesttype";
    /**
     * Prefix for like replies; the comment id is appended to it, so onRecvData matches it with
     * startsWith.
     */
    private String DianZanTYPE = "dianzantype";
    // 获取传递的驾校ID
    private String schoolId;
    // 评论列表项条数
    private int Count;
    private int nCount;
    private CustomTextView tv_comment;
    private RelativeLayout rl_top;
    private Dialog commentDialog;
    private View activityRootView;
    private RelativeLayout ll_root;
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @SuppressLint("NewApi")
    public void findViews() {
        // The school id from the launching intent goes out as jxId with every page request and is
        // forwarded to the posting screen.
        schoolId = getIntent().getStringExtra("schoolId");
        listDatas = new ArrayList<>();
        TitleManager.showTitle(this, null, R.string.txt_school_dianpin, R.string.title_back, 0, this);
        mCommentPullRefresh = initPullRefresh(R.id.lvCommentsLists, this);
        lvCommentsList = getListView(mCommentPullRefresh);
        tv_comment = (CustomTextView) findViewById(R.id.et_content_note_edit);
        ll_root = (RelativeLayout) findViewById(R.id.ll_drive_comment);
        findViewById(R.id.ll_drive_comment);
        // 计算屏幕的高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        // Example: a 1920-pixel screen gives a threshold of 640.
        keyHeight = screenHeight / 3; // 如果高度大于屏幕的1/3.就是弹起了
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        findViews();
        init();
        setListener();
    }

    public void init() {

        // Pages start at 0; each successful list reply moves the index on by one, so the first
        // request asks for page 0.
        mCurrentIndex = 0;
        PageSize = 10;
        mCommentPullRefresh.setHasMoreData(true);
        mCommentPullRefresh.setPullLoadEnabled(true);
        // A fresh list and adapter replace the old ones, so rows loaded before a restart are
        // dropped.
        listDatas = new ArrayList<>();
        mCommentAdapter = new CommentAdapter(this, listDatas, this);
        lvCommentsList.setAdapter(mCommentAdapter);
        sendSchoolCommentslRquest();
    }

    public void setListener() {
        tv_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content_note_edit:
                // 发布评论
                if(TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))){
                    // No stored token means the login screen opens with flag true; with a token
                    // the posting screen opens for this school id.
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.putExtra("flag", true);
                    startActivity(intents);
                }
                else {
                    Intent intent = new Intent(this,SchoolCommentActivity.class);
                    intent.putExtra("schoolId",schoolId);
                    startActivity(intent);
                }
                break;
            case R.id.title_back_iv: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        Log.e(TAG, response.toString());
        // 请求列表
        if (type.equals(RequestCommentTYPE)) {
            // On a failed reply nothing is appended, but message 0 is still sent below so the
            // refresh spinner stops.
            if (response.optBoolean("Success")) {
                Count = response.optInt("Count");
                nCount = mCurrentIndex * PageSize;
                // Advanced only on success, so after a failed reply the next pull-up asks for the
                // same page again.
                mCurrentIndex++;
                Gson gson = new Gson();
                newListDatas = gson.fromJson(response.optString("Object"), new TypeToken<List<CommentBean>>() {
                }.getType());
                // A null Object hides the list and shows the empty view; an empty array is not
                // null, so the list stays shown.
                if (null != newListDatas) {
                    listDatas.addAll(newListDatas);
                    mCommentPullRefresh.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
                } else {
                    mCommentPullRefresh.setVisibility(View.GONE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
                }
            }
            mHandler.sendEmptyMessage(0);
        } else if (type.startsWith(DianZanTYPE)) {
            if (response.optBoolean("Success")) {
                LogUtil.e("####", "点赞成功：" + response);
                // The type carries the liked comment's id.
                int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
                // Example: the tag dianzantype42 yields id 42. Every row with that id gets one
                // more praise and is marked liked, which makes the row's like button show a toast
                // instead of sending again.
                for (CommentBean comment : listDatas) {
                    if (comment.getCommentId() == likedId) {
                        // 改变点赞的数目
                        comment.setPraise(comment.getPraise() + 1);
                        // 设置已经点过了，防止多次点
                        comment.isPrase = true;
                    }
                }
                mHandler.sendEmptyMessage(0);
            } else {
                LogUtil.e("####", "点赞失败");
                ToastUtil.show(this, "点赞失败");
            }
        }

    }

    /**
     * Fetches page mCurrentIndex of this school's comments with type 0; the reply comes back to
     * onRecvData tagged RequestCommentTYPE.
     */
    private void sendSchoolCommentslRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", schoolId);
        params.put("type", String.valueOf(0));
        params.put("pageIndex", String.valueOf(mCurrentIndex));
        params.put("pageSize", String.valueOf(PageSize));
        request(Constant.BASE_URL_JX_IP + "api/JxComment/List", params, RequestCommentTYPE, true);
    }

    // 点赞发送数据到服务器
    private void sendZanPost(int position) {
        // The value passed in is a comment id taken from the row, not a row position; it goes out
        // as commentId and is appended to the reply tag.
        String token = (String) SPUtils.get(this, "token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", position + "");
        params.put("isPraise", "true");
        params.put("token", token);
        request(Constant.BASE_URL_JX_IP + "api/JxComment/Praise", params, DianZanTYPE + position, true);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCommentAdapter.notifyDataSetChanged();
                    mCommentPullRefresh.onPullDownRefreshComplete();
                    mCommentPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mCommentPullRefresh.onPullUpRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Clearing, rewinding to page 0 and re-enabling load-more before the request lets the
        // reply rebuild the list from its first page.
        listDatas.clear();
        mCurrentIndex = 0;
        mCommentPullRefresh.setHasMoreData(true);
        mCommentPullRefresh.setPullLoadEnabled(true);
        mCommentAdapter.notifyDataSetChanged();

        sendSchoolCommentslRquest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // A short last page ends paging: with PageSize 10, a page of 7 rows disables pull-up
        // loading. When the last reply held no Object, another request is sent.
        if (newListDatas != null && newListDatas.size() < PageSize) {
            mCommentPullRefresh.setHasMoreData(false);
            mCommentPullRefresh.setPullLoadEnabled(false);

        } else {
            sendSchoolCommentslRquest();
        }
    }

    @Override
    public void onClick(View item, View widget, int position, int which) {
        switch (which) {
            case R.id.tv_comment_zan: // 点赞
                // A row already liked only shows a toast; otherwise a missing token opens the
                // login screen and a present one sends the like with the row's comment id.
                if (!listDatas.get(position).isPrase) {
                    if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    } else {
                        sendZanPost(listDatas.get(position).getCommentId());
                    }
                } else {
                    ToastUtil.show(this, "已经点赞了...");
                }
                break;
            default:
                break;
        }
    }

}
