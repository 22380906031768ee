/*
 * Shows the result of a finished mock exam passed in as a serialized ExamRecord, builds share text
 * and a share-page link from it, and offers sharing plus a jump to the question review screen.
 * onCreate reads the intent extras and the login token first, because the nickname and share link
 * depend on them, and then runs findViews, setListener and init in that order. When the "mode"
 * extra is 1, init starts a background thread that copies the record's per-question results into
 * ExamRecordMapping rows unless rows for that exam time already exist. Both branches then post
 * message 0 to the main-thread handler, which closes the loading dialog that init opened.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.sns.tencent.SnsQQ;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.TimeUtils;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ExamScoreActivity1 extends BaseActivity {
    /**
     * True only when a non-empty token was found in preferences; it decides which nickname is
     * used.
     */
    private boolean isLogin;
    private ExamRecord examRecord;
    private String nickName;
    private ImageView mIv_score_check;
    private TextView tv_score;
    private TextView mTvNickname;
    private TextView tv_score_time;
    private CustomTextView TvWechat;
    private CustomTextView TvFriend;
    private CustomTextView TvQQ;
    private CustomTextView TvSina;
    /**
     * Share-page link built in onCreate from the score, the seconds used, the URL-encoded exam
     * time and the subject id, plus the encoded nickname when logged in.
     */
    private String mShareWebUrl;
    /**
     * Summary, image URL and title are set in init by score band and passed unchanged to every
     * share channel.
     */
    private String mZhaiyao;
    private String mImgUrl;
    private String mTitle;
    private TextView mTvMinteTitle;
    private ImageView img_isPass;
    private UserBean mUserInfo;
    /**
     * Copy of the "mode" intent extra, 0 when absent; only the value 1 triggers the mapping sync
     * in init.
     */
    private int mode;
    private int score;//分数
    private int count;
    /**
     * Loading dialog that exists only in mode 1; the handler dismisses it on message 0.
     */
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_score1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ExamRecord extra is required, since every later step reads examRecord without a null
        // check.
        examRecord = (ExamRecord) getIntent().getSerializableExtra("ExamRecord");
        mode = getIntent().getIntExtra("mode", 0);
        String token = (String) SPUtils.get(this, "token", "");
        // Subject id 1 gives the label 一 and any other id gives 四; subId is used only in the share
        // titles built in init.
        if (examRecord.getSubject_Id() == 1)
            subId = "一";
        else
            subId = "四";
        // A token counts as a login only if it is non-null and non-empty; the stored user_info
        // object must then exist because its nickname is read directly.
        if (token != null && !token.equals("")) {
            mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
            nickName = mUserInfo.getNick_name();
            isLogin = true;
            // The nickname and exam time go through Uri.encode so that non-ASCII text and spaces
            // survive as query values, while the numeric fields are appended as they are.
            mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/mk_share.html?nickname=" + Uri.encode(nickName) + "&score=" + examRecord.getScore() + "&time=" + examRecord.getUseSecond() + "&cTime=" + Uri.encode(examRecord.getExamTime()) + "&kemu=" + examRecord.getSubject_Id() + "&End";
        } else {
            nickName = "学车易网友";
            isLogin = false;
            // Same link for guests, without the nickname parameter.
            mShareWebUrl = Constant.BASE_WEBVIEW_PATH + "web/mk_share.html?score=" + examRecord.getScore() + "&time=" + examRecord.getUseSecond() + "&cTime=" + Uri.encode(examRecord.getExamTime()) + "&kemu=" + examRecord.getSubject_Id() + "&End";
        }
        // Views must be found before setListener attaches the review click handler and before init
        // writes texts into them.
        findViews();
        setListener();
        init();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.iv_score_check:
                // The review screen is keyed by the exam time string, which is the same key the
                // ExamRecordMapping rows are matched on, and it also receives the total question
                // count.
                Intent intent = new Intent(this, ExamCheckActivity.class);
                intent.putExtra("ExamTime", examRecord.getExamTime());
                intent.putExtra("count", examRecord.getTotalCount());
                startActivity(intent);
                break;
            case R.id.tv_wechat:
                // The last argument picks the target inside the WX channel: 0 here and 1 for the
                // friend button below.
                ThirdShareUtil.share(ExamScoreActivity1.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.share(ExamScoreActivity1.this, ThirdShareUtil.WX, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 1);
                break;
            case R.id.tv_qq:
                // Sharing to QQ goes through SnsQQ with a listener that only logs success or
                // error; a cancel does nothing.
                SnsQQ.getInstance(ExamScoreActivity1.this).shareToQQ(ExamScoreActivity1.this, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, new IUiListener() {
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
                ThirdShareUtil.share(ExamScoreActivity1.this, ThirdShareUtil.WB, mTitle, mZhaiyao, mImgUrl, mShareWebUrl, 0);
                break;
        }

    }

    public void findViews() {
        // Passing this as the listener routes the title's back icon to the title_back_iv case in
        // onClick.
        TitleManager.showTitle(this, null, "我的成绩", R.string.title_back, 0, this);
        mIv_score_check = (ImageView) findViewById(R.id.iv_score_check);
        tv_score = (TextView) findViewById(R.id.tv_score_value);
        mTvNickname = (TextView) findViewById(R.id.tv_score_name);
        tv_score_time = (TextView) findViewById(R.id.tv_score_time);
        TvWechat = (CustomTextView) findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView) findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView) findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView) findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);
        img_isPass = (ImageView) findViewById(R.id.img_isPass);
        mTvMinteTitle = (TextView) findViewById(R.id.tv_minte_title);
    }

    public void init() {
        tv_score.setText(String.valueOf(examRecord.getScore()));
        // Scores below 90 take the first branch and 90 and above take the second; for example, 89
        // gets the blue color and the first title prefix, while 90 gets the yellow color and the
        // second prefix.
        if (examRecord.getScore() < 90) {
            tv_score.setTextColor(Color.parseColor("#4f8fc9"));
            mTvMinteTitle.setTextColor(Color.parseColor("#4f8fc9"));
            ImageLoader.getInstance().displayImage("drawable://2130837856", img_isPass, ImageManager.getIsPassOptions());
            // The title joins the prefix, nickname, subject label, formatted time and score, so a
            // score of 85 in subject 1 reads as the prefix, the nickname, 科目一, the time and 考了85分.
            mTitle = "天了噜~" + nickName + "科目" + subId + "模考用时" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了" + String.valueOf(examRecord.getScore()) + "分";//分享标题
            mZhaiyao = "求学霸赐教~下载学车易APP,指点一下江山吧~";
            mImgUrl = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
            mTvNickname.setText("天了噜~");
        } else {
            tv_score.setTextColor(Color.parseColor("#f8cf60"));
            mTvMinteTitle.setTextColor(Color.parseColor("#f8cf60"));
            ImageLoader.getInstance().displayImage("drawable://2130837863", img_isPass, ImageManager.getIsPassOptions());
            mTitle = "太棒啦！" + nickName + "科目" + subId + "模考用时" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了" + String.valueOf(examRecord.getScore()) + "分";
            mZhaiyao = "不服来挑战~下载学车易APP,向我发起挑战吧~";
            mImgUrl = "http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png";
            mTvNickname.setText("太棒啦！");
        }
        tv_score_time.setText("本次模考用" + TimeUtils.getTimeByInt2(examRecord.getUseSecond()) + "考了");
        // Only mode 1 syncs, and the query runs on a separate thread because it reads the
        // database.
        if (mode == 1) {
            dialog = DialogUtil.getLoadingDialog(this);
            dialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A count above zero means this exam time was already imported, so the insert
                    // is skipped to avoid duplicate rows and only the dialog is closed.
                    int count = DataSupport.where("ExamTime = ?", examRecord.getExamTime()).count(ExamRecordMapping.class);
                    if (count == 0) {
                        insertDataToMapping(examRecord.getResult());
                    } else {
                        handle.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    private void refreshUserInfo() {
        mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
        if (isLogin) {
            nickName = mUserInfo.getNick_name();
        } else {
            nickName = "学车易网友";
        }

    }

    public void setListener() {
        mIv_score_check.setOnClickListener(this);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    /**
     * Created as a field of the activity on the main thread, so handleMessage runs on the UI
     * thread, where the dialog may be dismissed.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dialog.dismiss();
            }
        }
    };
    String ExamTime;
    private String subId;

    /**
     * Parses the record's JSON result, where Dtl holds comma-separated AllIds, RightIds and
     * ErrorIds and an Answers array string, and the top level holds ExamDate, Subject_Id,
     * CModel_Id and RecordId. It inserts one mapping row per question found, writes the answers,
     * marks the right and wrong questions, and finally saves the sync time.
     */
    public void insertDataToMapping(String result) {
        try {

            JSONObject o = new JSONObject(result);
            JSONObject dtlObject = o.optJSONObject("Dtl");
            String allIds = dtlObject.optString("AllIds");
            Log.e("record_insert", "allIds==" + allIds);
            // For example, "12,15,30" gives three ids.
            String[] allIDArray = allIds.split(",");
            Log.e("record_insert", "allIDArray" + allIDArray.length);
            String sql = "select * from Exam where examid in (" + allIds + ")";
            Log.e("record_insert", "sql = " + sql);
            List<Exam> list = new ArrayList<Exam>();
            // One lookup per id keeps the AllIds order, and ids with no Exam row are dropped, so
            // the list can be shorter than the id array.
            for (int j = 0; j < allIDArray.length; j++) {
                String sqls = "select * from Exam where examid =" + DatabaseUtils.sqlEscapeString(allIDArray[j]);
                List<Exam> queryList = LitePalUtil.getInstance().queryList(sqls, 0);
                if (queryList != null && queryList.size() != 0)
                    list.add(queryList.get(0));
            }
            Log.e("record_insert", "" + list.toString());
            String timeStr = o.optString("ExamDate");
            // ExamDate is cut at its first "." and the text before it is used as the time key.
            // Without a "." the whole ExamDate is used.
            if (timeStr.indexOf(".") >= 0)
                timeStr = timeStr.substring(0, timeStr.indexOf("."));
            String str = dtlObject.optString("Answers");
            // Answers is parsed before any insert, so an invalid Answers string jumps to the catch
            // before any row is written.
            JSONArray aswerArray = new JSONArray(str);
            // Rows are keyed by subject, model and the truncated time, and these keys are the same
            // ones the updates below use.
            LitePalUtil.getInstance().insertExamMappingBySql(list, o.optInt("Subject_Id"), o.optInt("CModel_Id"), timeStr, o.optInt("RecordId"));
            String ExamTime = o.optString("ExamDate");
            String rightIds = dtlObject.optString("RightIds");
            String errorIds = dtlObject.optString("ErrorIds");
            LitePalUtil.getInstance().updateExamMappingAnswer(aswerArray, rightIds, errorIds, o.optInt("Subject_Id"), o.optInt("CModel_Id"), timeStr);


            // Right ids get type 2 and wrong ids get type 1, and each update runs only when its id
            // string is non-empty.
            if (!TextUtils.isEmpty(rightIds))
                LitePalUtil.getInstance().updateExamMappingType(rightIds, 2, o.optInt("Subject_Id"), o.optInt("CModel_Id"), timeStr);


            if (!TextUtils.isEmpty(errorIds))
                LitePalUtil.getInstance().updateExamMappingType(errorIds, 1, o.optInt("Subject_Id"), o.optInt("CModel_Id"), timeStr);


            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The save time is stored under exam_record_synchron_time in the yyyy-MM-dd HH:mm:ss
            // format.
            String time = sdf.format(new Date());
            SPUtils.put(this, "exam_record_synchron_time", time);
            Log.e("record", "同步成功");
            // Reached only when parsing succeeds. After a JSONException the catch sends the same
            // message, so the dialog is closed either way.
            handle.sendEmptyMessage(0);

        } catch (JSONException e) {
            e.printStackTrace();
            handle.sendEmptyMessage(0);
        }

    }
}
