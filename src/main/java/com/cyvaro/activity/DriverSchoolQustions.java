/*
 * Shows a paged list of a driving school's questions and lets a logged-in user post a new one from
 * a dialog. Page requests and the post share onRecvData, told apart by type tag; a successful post
 * clears the list and reloads it from page 0. Every list reply posts message 0 to mHandler, which
 * refreshes the adapter and ends the pull indicators. The root view's layout changes are watched
 * so the question dialog closes when the soft keyboard hides. onCreate and onRestart both run
 * findViews, init and setListener, so returning to the screen reloads from the first page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.QuestionAdapter;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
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
 * @ClassName: DriverSchoolQustions
 * @Description: 问题咨询
 */
@SuppressLint("NewApi")
public class DriverSchoolQustions extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<BaseListView>, View.OnLayoutChangeListener {

    private PullToRefreshListView mQuestionPullRefresh;
    private ListView lvQuestionsList;
    // 负责显示具体的数据的
    private List<QuestionBean> listQuestionDatas;
    // 新获取到的数据
    private List<QuestionBean> newListDatas;
    private QuestionAdapter mQuestionAdapter;
    // 获取驾校的id
    private String sChoolId;
    // 动态加载每一页数据的页码
    private int mCurrentIndex;
    // 每页加载数据的条数
    private int pageSize;
    private String TAG = DriverSchoolQustions.class.getSimpleName();
    /**
     * Tag for list replies, matched with equals in onRecvData.
     */
    private String RequestAskTYPE = "requestquestiontype";
    /**
     * Tag for the reply to a posted question.
     */
    private String AddQquestionTYPE = "addquestiontype";
    private CustomTextView edit_comment;
    private RelativeLayout rl_top;
    /**
     * Built anew each time the ask field is tapped; the publish, cancel and keyboard handlers all
     * act on the latest one.
     */
    private Dialog commentDialog;
    private TextView tv_cancle;
    private TextView tv_publish;
    /**
     * Input field of the current dialog, bound in initDialogView and read when publishing.
     */
    private EditText edit_content;
    private View view;
    private int screenHeight = 0;// 屏幕高度
    private int keyHeight = 0; // 软件盘弹起后所占高度阀值
    private View activityRootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    public void findViews() {
        TitleManager.showTitle(this, null, R.string.txt_school_twzx, R.string.title_back, 0, this);
        sChoolId = getIntent().getStringExtra("schoolId");
        mQuestionPullRefresh = initPullRefresh(R.id.lvQuestionsList, this);
        lvQuestionsList = getListView(mQuestionPullRefresh);
        edit_comment = (CustomTextView) findViewById(R.id.et_content_ask_edit);
        View activityRootView = findViewById(R.id.ll_drive_comment);
        // 计算屏幕的高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
        // Example: a 1920-pixel screen gives 640, so only a change of more than 640 pixels counts
        // as the keyboard moving.
        keyHeight = screenHeight / 3; // 如果高度大于屏幕的1/3.就是弹起了
        // Layout changes of the root are reported to onLayoutChange, which compares old and new
        // bottoms against keyHeight.
        activityRootView.addOnLayoutChangeListener(this);
    }

    public void init() {

        // Pages start at 0 with ten rows each; a new list and adapter drop any rows loaded before
        // a restart.
        mCurrentIndex = 0;
        pageSize = 10;
        listQuestionDatas = new ArrayList<QuestionBean>();
        mQuestionAdapter = new QuestionAdapter(this, listQuestionDatas);
        lvQuestionsList.setAdapter(mQuestionAdapter);
        sendSchoolQuestionRquest();
    }

    public void setListener() {
        edit_comment.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        findViews();
        init();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_content_ask_edit:
                // A fresh dialog view is inflated on each tap, so its text starts empty and
                // initDialogView binds its buttons again.
                view = LayoutInflater.from(this).inflate(R.layout.layout_school_comment, null);
                initDialogView(view);
                commentDialog = DialogUtil.getCommentDialog(this, view);
                commentDialog.show();
                break;
            // Cancel button inside the dialog.
            case R.id.textView1:
                commentDialog.dismiss();
                break;
            // Publish button: with no stored token the login screen opens with flag true; with a
            // token but an empty question a toast asks for text; otherwise the question is posted.
            case R.id.textView3:
                // 发表
                if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
                    Intent intents = new Intent(this, LoginActivity.class);
                    intents.putExtra("flag", true);
                    startActivity(intents);
                } else {
                    if (TextUtils.isEmpty(edit_content.getText().toString())) {
                        ToastUtil.show(this, "请输入提问咨询问题");
                    } else {
                        addQuestionRquest();
                    }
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
        /**
         * 地址：api/JxAsk/GetAsks
         *
         * 参数k：jxId 值：string
         *
         * 参数k：pageIndex 值：int
         *
         * 参数k：pageSize 值：int
         *
         * 添加提问接口
         *
         * 地址：api/JxAsk/AddAsk
         *
         * 参数k：token 值：string
         *
         * 参数k：jxId 值：string
         *
         * 参数k：question 值：string
         *
         *
         */
        if (type.equals(RequestAskTYPE)) {
            if (response.optBoolean("Success")) {
                // The page index moves on only after a successful reply, so a failed page is asked
                // for again on the next pull-up.
                mCurrentIndex++;
                Gson gson = new Gson();
                newListDatas = gson.fromJson(response.optString("Object"), new TypeToken<List<QuestionBean>>() {
                }.getType());
                // A null page and a page with no entries hide the list and show the empty view
                // when nothing has been loaded yet.
                if (null != newListDatas && newListDatas.size() > 0) {
                    listQuestionDatas.addAll(newListDatas);
                    mQuestionPullRefresh.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
                } else if (listQuestionDatas.isEmpty()) {
                    mQuestionPullRefresh.setVisibility(View.GONE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
                }
            }
            // Sent even when Success is false, so the refresh indicators still stop.
            mHandler.sendEmptyMessage(0);
        } else if (type.equals(AddQquestionTYPE)) {
            if (response.optBoolean("Success")) {
                // After a successful post the dialog closes and the list is rebuilt: page 0,
                // cleared rows, load-more on again, then a new list request whose reply refreshes
                // the adapter.
                commentDialog.dismiss();
                mCurrentIndex = 0;
                listQuestionDatas.clear();
                mQuestionPullRefresh.setHasMoreData(true);
                mQuestionPullRefresh.setPullLoadEnabled(true);
                sendSchoolQuestionRquest();
            }
        }

    }

    /**
     * Requests page mCurrentIndex with pageSize rows for this school; the reply comes back tagged
     * RequestAskTYPE.
     */
    private void sendSchoolQuestionRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jxId", sChoolId);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(mCurrentIndex));
        request(Constant.BASE_URL_JX_IP + "api/JxAsk/GetAsks", params, RequestAskTYPE, true);
    }

    // 发表提问
    private void addQuestionRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The token, school id and question text go out through requestPost, while the list fetch
        // uses request.
        params.put("token", SPUtils.get(this, "token", "").toString());
        params.put("jxId", sChoolId);
        params.put("question", edit_content.getText().toString());
        requestPost(Constant.BASE_URL_JX_IP + "api/JxAsk/AddAsk", params, AddQquestionTYPE, true);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mQuestionAdapter.notifyDataSetChanged();
                    mQuestionPullRefresh.onPullDownRefreshComplete();
                    mQuestionPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mQuestionPullRefresh.onPullUpRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Clearing and rewinding to page 0 before the request lets the reply rebuild the list from
        // its first page; the notify empties the view at once.
        listQuestionDatas.clear();
        mCurrentIndex = 0;
        mQuestionAdapter.notifyDataSetChanged();
        mQuestionPullRefresh.setHasMoreData(true);
        mQuestionPullRefresh.setPullLoadEnabled(true);

        sendSchoolQuestionRquest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Paging stops when the last reply had no Object or fewer rows than pageSize: with
        // pageSize 10, a page of 4 disables pull-up loading.
        if (newListDatas == null || newListDatas.size() < pageSize) {
            mQuestionPullRefresh.setHasMoreData(false);
            mQuestionPullRefresh.setPullLoadEnabled(false);

        } else {
            sendSchoolQuestionRquest();
        }
    }

    private void initDialogView(View view) {
        edit_content = (EditText) view.findViewById(R.id.editText2);
        edit_content.addTextChangedListener(new TextWatcherUtil(DriverSchoolQustions.this, edit_content, 200));
        tv_publish = (TextView) view.findViewById(R.id.textView3);
        tv_cancle = (TextView) view.findViewById(R.id.textView1);
        // Both dialog buttons report to this activity's onClick, which tells them apart by the ids
        // textView3 and textView1.
        tv_publish.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // 底部位置变化超过 1/3屏幕高，就认为软键盘弹起或收起
        if (!(oldBottom == 0 || bottom == 0)) {
            // A zero bottom on either side, as on a first layout, is skipped. Example with
            // keyHeight 640: a bottom rising from 1100 to 1920 is 820, over 640, so the dialog is
            // dismissed; a drop of the same size is not acted on.
            if (bottom - oldBottom > keyHeight) {
                // 键盘收起
                commentDialog.dismiss();
            }
        }
    }
}
