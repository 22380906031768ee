/*
 * Shows the exam score ranking for one subject and, for a logged-in user, first uploads any exam
 * records stored on the device that are not yet synchronized. When logged in, init starts
 * UploadingThread, which turns each unsynchronized ExamRecord and its ExamRecordMapping rows into
 * JSON using getJsonArry and the shared buffers, then posts what=2 to the handler, and the handler
 * sends the upload. The reply arrives in onRecvData, which marks the sent records as synchronized
 * on success and posts what=3 to request the ranking. A logged-out user skips the upload and
 * requests the ranking directly. The ranking reply fills listDatas and the user's best results,
 * then posts what=0 or 1 so the handler updates the list or shows the empty view.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.RankingAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ExamRankingActivity extends BaseActivity {
    /**
     * Request tag for the ranking call, matched in onRecvData to tell its reply apart from the
     * upload reply.
     */
    private static final String GetRankType = "GETRANKTYPE";
    private RankingAdapter mAdapter;
    private View headView;
    /**
     * userRank, userScore and userSecond are set in onRecvData before the what=0 message is sent,
     * and the handler reads them to fill the best-result panel.
     */
    private int userRank;
    private int userScore;
    private int userSecond;
    private String subject_id;
    private boolean isLogin;
    /**
     * Request tag for the record upload, matched in onRecvData.
     */
    private String POST_EXAMRECORD = "post_examrecords";
    private List<RankingInfoBean> listDatas = new ArrayList<RankingInfoBean>();
    private List<RankingInfoBean> newListDatas = new ArrayList<RankingInfoBean>();

    private TextView mTvBestRank;
    private TextView mTvBestScore;
    private TextView mTvLeastTime;
    private TextView mTvNickname;
    private LinearLayout mLlTotalRank;
    private CircleImageView mIvUserHead;
    private ListView mListView;

    private UserBean mUserInfo;
    private RankingInfoBean RankingInfoBean;
    private UploadingThread uploadingThread;
    /**
     * Holds the records included in the last upload until its reply arrives. It is written on the
     * upload thread and read in onRecvData, hence volatile.
     */
    private volatile List<ExamRecord> pendingRecords;
    /**
     * Rebuilt by getJsonArry for each record; it holds the answers of that record's wrong and
     * right questions only.
     */
    JSONArray array = new JSONArray();

    /**
     * The four buffers collect comma-terminated question ids for one record at a time.
     * UploadingThread trims and clears them after each record, so ids must not carry over into the
     * next record.
     */
    StringBuffer allBuffer = new StringBuffer();
    StringBuffer rightBuffer = new StringBuffer();
    StringBuffer errorBuffer = new StringBuffer();
    StringBuffer undoBuffer = new StringBuffer();

    private LinearLayout EmptyView1;//无数据时显示

    private String title;
    private ImageView iv_user_list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_ranking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing token counts as logged out. isLogin is set here and again in onRestart.
        String token = (String) SPUtils.get(this, "token", "");
        if (token != null && !token.equals("")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        findViews();
        setListener();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ll:
                finish();
                break;

            case R.id.iv_exam_ranking_head:
                if (!isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    public void findViews() {
        // The starting intent must carry extras with "subjectID", because subject_id.equals is
        // called below without a null check.
        title = getIntent().getExtras().getString("title");
        subject_id = getIntent().getExtras().getString("subjectID");

        CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
        String cModelName = "";
        if (carBean == null) {
            cModelName = "小车";
        } else {
            cModelName = carBean.getName();
        }
        String rightText = "";
        // Only subjects "1" and "4" get a right-side title, for example "科目一 小车" when no car is
        // stored. Any other subject leaves it empty.
        if (subject_id.equals("1")) {
            rightText = "科目一 " + cModelName;
        } else if (subject_id.equals("4")) {
            rightText = "科目四" + cModelName;
        }
        TitleManager.showTitleByBack(this, null, "成绩排行榜", "返回",
                rightText, this);

        mListView = (ListView) findViewById(R.id.listview_ranking);

        // The adapter wraps listDatas itself, so a new ranking is shown by clearing and refilling
        // this same list and then calling notifyDataSetChanged.
        mAdapter = new RankingAdapter(this, listDatas);

        mIvUserHead = (CircleImageView) findViewById(R.id.iv_exam_ranking_head);

        mListView.setAdapter(mAdapter);

        mTvNickname = (TextView) findViewById(R.id.tv_exam_ranking_name);

        mLlTotalRank = (LinearLayout) findViewById(R.id.ll_total_ranking);
        // Drawable alpha runs from 0 to 255, so 60 leaves the panel background about one quarter
        // opaque.
        mLlTotalRank.getBackground().setAlpha(60);

        mTvBestRank = (TextView) findViewById(R.id.tv_best_ranking);
        mTvBestScore = (TextView) findViewById(R.id.tv_rank_best_score);
        mTvLeastTime = (TextView) findViewById(R.id.tv_rank_least_time);

        iv_user_list = (ImageView) findViewById(R.id.iv_user_list);

        EmptyView1 = (LinearLayout) findViewById(R.id.ll_emptyview_record);
    }

    public void setListener(){
        mIvUserHead.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String token = (String) SPUtils.get(this, "token", "");
        // The token is re-read here so that a user who has just logged in through LoginActivity
        // takes the upload path when init runs again.
        isLogin = token != null && !token.equals("");
        init();
    }

    public void init() {
        refreshUserInfo();
        if (isLogin) {
            // At most one upload runs at a time, and an upload that is still running is not
            // restarted.
            if (uploadingThread == null || !uploadingThread.isAlive()) {
                uploadingThread = new UploadingThread();
                uploadingThread.start();
            }
        } else {
            sendGetRankRequest();
        }
    }

    private void sendGetRankRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The car model id defaults to 1 when nothing is stored, and it is turned into a string by
        // concatenation. top=10 asks for ten ranking entries.
        params.put("cModelId", SPUtils.get(this, "CModeId", Integer.valueOf(1)) + "");
        params.put("subjectId", subject_id);
        params.put("top", "10");
        params.put("token", (String) SPUtils.get(this, "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/App/GetRankPageData", params, GetRankType, true);
    }

    /**
     * Wraps the record array with the token under "Token" and "MkRecord". The reply comes back to
     * onRecvData under POST_EXAMRECORD.
     */
    public void sendPostExamRecord(JSONArray array) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Token", SPUtils.get(this, "token", ""));
            jsonObject.put("MkRecord", array);
            requestPostJson(Constant.BASE_URL_MK_IP + "api/Exam/AddMkRecord", jsonObject, POST_EXAMRECORD, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * When the user is logged in but no user info is stored, the avatar, nickname and panel are
     * left as they are.
     */
    private void refreshUserInfo() {
        mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
        if (isLogin) {
            if (mUserInfo != null) {
                ImageManager.getInstance().displayImage(mUserInfo.getAvatar(), mIvUserHead, ImageManager.getUserHeadOptions());
                mTvNickname.setText(mUserInfo.getNick_name());
                mLlTotalRank.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNickname.setText("登录后查看您的历史最高成绩排名");
            mLlTotalRank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecvData(String type, JSONObject jsonObject) {
        if (type.equals(GetRankType)) {
            if (jsonObject.optBoolean("Success")) {
                LogUtil.e("####", "考试排行榜列表：" + jsonObject);
                Message msg = new Message();
                msg.what = 0;
                JSONObject object = jsonObject.optJSONObject("Object").optJSONObject("UInfo");
                // A missing "UInfo" sets arg1 to 0, so the handler shows the panel without filling
                // the rank, score and time.
                if (object != null) {
                    userRank = object.optInt("Rank");
                    // Only ranks 1 to 3 get a medal image. Other ranks hide the icon.
                    if (userRank == 1) {
                        iv_user_list.setVisibility(View.VISIBLE);
                        iv_user_list.setImageResource(R.drawable.list_img_1st);
                    } else if (userRank == 2) {
                        iv_user_list.setVisibility(View.VISIBLE);
                        iv_user_list.setImageResource(R.drawable.list_img_2nd);
                    } else if (userRank == 3) {
                        iv_user_list.setVisibility(View.VISIBLE);
                        iv_user_list.setImageResource(R.drawable.list_img_3rd);
                    } else {
                        iv_user_list.setVisibility(View.GONE);
                    }
                    userScore = object.optInt("Score");
                    userSecond = object.optInt("UseSecond");
                    refreshUserInfo();
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                // The entries are parsed into a local list that hides the field of the same name,
                // and only then replace the contents of listDatas. If "List" is missing, what=1
                // shows the empty view and the previous entries stay in listDatas.
                JSONArray array = jsonObject.optJSONObject("Object").optJSONArray("List");
                if (array != null) {
                    List<RankingInfoBean> newListDatas = new ArrayList<RankingInfoBean>();
                    for (int i = 0; i < array.length(); i++) {
                        RankingInfoBean bean = new Gson().fromJson(array.optJSONObject(i).toString(), RankingInfoBean.class);
                        newListDatas.add(bean);
                    }
                    listDatas.clear();
                    if (newListDatas != null) {
                        listDatas.addAll(newListDatas);
                    }
                    handle.sendMessage(msg);
                } else {
                    handle.sendEmptyMessage(1);
                }
            } else {
                LogUtil.e("####", "查询排行榜列表失败");
            }
        } else if (type.equals(POST_EXAMRECORD)) {
            // Any reply to the record upload, success or not, leads to what=3, which asks for the
            // ranking again. Only a successful reply marks the sent records as synchronized.
            List<ExamRecord> sent = pendingRecords;
            pendingRecords = null;
            if (sent != null && jsonObject.optBoolean("Success")) {
                for (ExamRecord r : sent) {
                    LitePalUtil.getInstance().updateExamRecord(r);
                }
            }
            Message msg = new Message();
            msg.what = 3;
            handle.sendMessage(msg);
        }
    }

    /**
     * Sorts one record's mappings by type. Type 0 (unanswered) adds only its id to undoBuffer.
     * Type 1 (wrong) and type 2 (right) add {id, val} to array and their id to errorBuffer or
     * rightBuffer. Every mapping adds its id to allBuffer. For example, (id 5, type 2, "A") and
     * (id 7, type 0) give array [{"id":5,"val":"A"}], rightBuffer "5,", undoBuffer "7," and
     * allBuffer "5,7,".
     */
    public void getJsonArry(List<ExamRecordMapping> list) {
        try {
            array = new JSONArray();
            for (int j = 0; j < list.size(); j++) {
                ExamRecordMapping m = list.get(j);
                if (m.getType() == 0) {
                    undoBuffer.append(m.getExamId()).append(",");
                } else if (m.getType() == 1) {
                    JSONObject objectError = new JSONObject();
                    objectError.putOpt("id", m.getExamId());
                    objectError.putOpt("val", m.getAnswer());
                    array.put(objectError);
                    errorBuffer.append(m.getExamId()).append(",");
                } else if (m.getType() == 2) {
                    JSONObject objectRight = new JSONObject();
                    objectRight.putOpt("id", m.getExamId());
                    objectRight.putOpt("val", m.getAnswer());
                    array.put(objectRight);
                    rightBuffer.append(m.getExamId()).append(",");
                }
                allBuffer.append(String.valueOf(m.getExamId())).append(",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class UploadingThread extends Thread {
        @Override
        public void run() {
            // Records whose iSynchronized column is 0 are the ones not yet accepted by the server.
            List<ExamRecord> list = DataSupport.where("iSynchronized = ?", "0").find(ExamRecord.class);
            JSONArray rArray = new JSONArray();
            List<ExamRecord> sentList = new ArrayList<ExamRecord>();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ExamRecord r = list.get(i);
                    // Mappings belong to a record when they share its ExamTime, which is compared
                    // as a string.
                    List<ExamRecordMapping> list1 = DataSupport.where("ExamTime=?", String.valueOf(r.getExamTime())).find(ExamRecordMapping.class);
                    getJsonArry(list1);

                    // Strip the trailing comma from each id list
                    String undo = "", right = "", error = "", all = "";
                    // For example, "5,7," becomes "5,7". An empty buffer leaves the value as "".
                    if (!TextUtils.isEmpty(rightBuffer.toString())) {
                        right = rightBuffer.substring(0, rightBuffer.length() - 1).toString();
                    }
                    if (!TextUtils.isEmpty(errorBuffer.toString())) {
                        error = errorBuffer.substring(0, errorBuffer.length() - 1).toString();
                    }
                    if (!TextUtils.isEmpty(undoBuffer.toString())) {
                        undo = undoBuffer.substring(0, undoBuffer.length() - 1).toString();
                    }
                    if (!TextUtils.isEmpty(allBuffer.toString())) {
                        all = allBuffer.substring(0, allBuffer.length() - 1).toString();
                    }

                    try {
                        JSONObject object = new JSONObject();
                        object.putOpt("CModel_Id", r.getCModel_Id());
                        object.putOpt("Subject_Id", r.getSubject_Id());
                        object.putOpt("IsExam", true);
                        object.putOpt("ExamTime", r.getExamTime());
                        object.putOpt("UseSecond", r.getUseSecond());
                        object.putOpt("Score", r.getScore());
                        object.putOpt("IsPass", r.isIsPass());
                        object.putOpt("TotalCount", r.getTotalCount());
                        object.putOpt("RightCount", r.getRightCount());
                        object.putOpt("ErrorCount", r.getErrorCount());
                        object.putOpt("IgnoreCount", r.getIgnoreCount());
                        // The answers are sent as the JSON text of the array, not as a nested
                        // array.
                        object.putOpt("Answers", array.toString());
                        object.putOpt("AllIds", all);
                        object.putOpt("RightIds", right);
                        object.putOpt("ErrorIds", error);
                        object.putOpt("IgnoreIds", undo);
                        rArray.put(object);
                        // Only records whose JSON was built without an exception are added here,
                        // and only these are marked synchronized after a successful reply.
                        sentList.add(r);
                        Log.e("object", object.toString());
                        undoBuffer.setLength(0);
                        rightBuffer.setLength(0);
                        errorBuffer.setLength(0);
                        allBuffer.setLength(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // pendingRecords is set before the message is posted, so that it is in place by
                // the time the upload reply is handled.
                pendingRecords = sentList;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = rArray;
                handle.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                handle.sendMessage(msg);
            }
        }
    }

    /**
     * Dispatches on what: 0 shows the ranking and the user's best results, 1 shows the empty view,
     * 2 sends the upload built by UploadingThread, and 3 requests the ranking.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The panel is visible in both cases, and only arg1 1 fills it with the values
                    // saved in onRecvData.
                    if (msg.arg1 == 0) {
                        mLlTotalRank.setVisibility(View.VISIBLE);
                    } else {
                        mLlTotalRank.setVisibility(View.VISIBLE);
                        mTvBestRank.setText(String.valueOf(userRank));
                        mTvBestScore.setText(String.valueOf(userScore));
                        mTvLeastTime.setText(TimeUtils.getTimeByInt(userSecond));
                    }
                    EmptyView1.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    EmptyView1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    JSONArray ray = (JSONArray) msg.obj;
                    JSONArray array = null;
                    try {
                        // The array from the upload thread is copied by re-parsing its text before
                        // it is posted.
                        array = new JSONArray(ray.toString());
                        sendPostExamRecord(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    sendGetRankRequest();
                    break;

            }
        }
    };
}
