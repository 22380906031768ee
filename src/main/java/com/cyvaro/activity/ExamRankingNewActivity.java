/*
 * Shows a ranking screen with four ranking fragments in a ViewPager, under a header with the
 * user's avatar, nickname and best result, and a radio-group tab bar whose sliding indicator image
 * is a quarter of the screen wide. Swiping a page checks the matching radio button and checking a
 * button moves the pager, so the two stay in step, and the shared flag records the page shown.
 * When a token is stored, init starts UploadingThread, which reads unsynced ExamRecord rows and
 * their answer mappings from the local database and hands a JSON array to the handler. The handler
 * posts that array from the main thread, and onRecvData marks the sent rows synced on success and
 * then asks the visible fragment to reload its ranking. Without a token, init requests the ranking
 * directly.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.RankingInfoBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.fragment.ExamRankingMonthFragment;
import com.cyvaro.fragment.ExamRankingTodayFragment;
import com.cyvaro.fragment.ExamRankingTotalFragment;
import com.cyvaro.fragment.ExamRankingWeekFragment;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DeviceManager;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Serves as its own pager listener and radio-group listener, so each of onPageSelected and
 * onCheckedChanged can drive the other.
 */
public class ExamRankingNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 提交成绩记录类型
     */
    private String POST_EXAMRECORD = "post_examrecords";

    /**
     * 获取当前子科排行成绩的类型
     */
    private static final String GetRankType = "GETRANKTYPE";
    private UserBean mUserInfo;
    /**
     * True when a non-empty token is stored; it is recomputed in init and onResume, and it decides
     * whether records are uploaded before the ranking loads or the ranking is requested at once.
     */
    private boolean isLogin;
    private CircleImageView mIvUserHead;
    private TextView mTvNickname;
    /**
     * Shows the best score, time and rank that setMineRanking formats; it is visible only while
     * logged in.
     */
    private CustomTextView mTvMineExamRanking;
    /**
     * Read from the "subjectID" extra; findViews compares it with "1" and "4" for the title text,
     * and sendGetRankRequest sends it as subjectId.
     */
    public String subject_id; // 科目1 or 科目4
    private String title;
    private List<RankingInfoBean> listDatas = new ArrayList<>();
    private List<RankingInfoBean> newListDatas = new ArrayList<>();
    private RankingInfoBean RankingInfoBean;
    private int userScore, userRank, userSecond;
    /**
     * Kept across init calls, because init runs again on every onRestart.
     */
    private UploadingThread uploadingThread;
    /**
     * Written by UploadingThread and read and cleared on the main thread in onRecvData; it holds
     * the rows whose objects went into the last upload.
     */
    private volatile List<ExamRecord> pendingRecords;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_ranking_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed here as well, so the header reflects a login made in LoginActivity after the
        // avatar was tapped.
        String token = (String) SPUtils.get(this, "token", "");
        isLogin = token != null && !token.equals("");
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exam_ranking_head:

                // Tapping the avatar only leads to login; once the user is logged in, the tap does
                // nothing.
                if (!isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.title_back_ll:

                finish();
                break;
            default:
                break;
        }
    }

    public void findViews() {
        mTvMineExamRanking = (CustomTextView) findViewById(R.id.tv_mine_exam_ranking);

        // The starting intent must carry extras with "subjectID"; otherwise subject_id is null and
        // the equals call below throws.
        title = getIntent().getExtras().getString("title");
        subject_id = getIntent().getExtras().getString("subjectID");

        CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
        String cModelName;
        // Falls back to the default model label when no car has been saved.
        if (carBean == null) {
            cModelName = "小车";
        } else {
            cModelName = carBean.getName();
        }
        String rightText = "";
        // Only subjects "1" and "4" get a right-hand title label; any other id leaves it empty.
        if (subject_id.equals("1")){
            rightText="科目一 "+cModelName;
        }else if (subject_id.equals("4")){
            rightText="科目四"+cModelName;
        }

        TitleManager.showTitleByBack(this, null, "成绩排行榜", "返回", rightText, this);

        mIvUserHead = (CircleImageView) findViewById(R.id.iv_exam_ranking_head);
        mTvNickname = (TextView) findViewById(R.id.tv_exam_ranking_name);
        iv_user_list = (ImageView) findViewById(R.id.iv_user_list);

        mContentPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.id_stickynavlayout_indicator);
        // With four pages, a limit of 4 keeps all of them in memory instead of destroying the
        // pages away from the current one.
        mContentPager.setOffscreenPageLimit(4); // 预加载所有排行页面
        mContentPager.setOnPageChangeListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.exam_radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.btn_subject_one);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn_subject_two);
        mRadioButton3 = (RadioButton) findViewById(R.id.btn_subject_three);
        mRadioButton4 = (RadioButton) findViewById(R.id.btn_subject_four);

        mImageView = (ImageView) findViewById(R.id.img1);
    }

    /**
     * 设置监听事件
     */
    public void setListener() {
        mIvUserHead.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Must run after init, which builds mAdapter; onCreate calls them in that order.
        mContentPager.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen repeats init, so records made in the meantime are uploaded and
        // the ranking is refreshed.
        init();
    }

    /**
     * 成绩排行榜初始化操作
     */
    public void init() {
        // Read here, since onCreate and onRestart run init before onResume; logged in, the
        // unsynced records go up first and the ranking follows.
        String token = (String) SPUtils.get(this, "token", "");
        isLogin = token != null && !token.equals("");
        if (isLogin) {
            // A thread still running from an earlier init is left to finish instead of starting a
            // second upload of the same rows.
            if (uploadingThread == null || !uploadingThread.isAlive()) {
                uploadingThread = new UploadingThread();
                uploadingThread.start();
            }
        } else { // 用户未登录
            sendGetRankRequest(); //加载指定科目的排行榜
        }

        /** 设置指示滑条的宽度 */
        ViewGroup.LayoutParams para;
        para = mImageView.getLayoutParams();
        // The indicator is one tab wide; on a 1080 px screen that is 270 px.
        para.width = DeviceManager.getScreenWidth(this) / 4;
        mImageView.setLayoutParams(para);

        // Cleared first because init runs again on restart; the fragments themselves are created
        // once and reused, so the list never holds duplicates.
        mTabs.clear();
        if (oneFragment == null) {
            oneFragment = new ExamRankingTodayFragment();
        }
        if (twoFragment == null) {
            twoFragment = new ExamRankingWeekFragment();
        }
        if (threeFragment == null) {
            threeFragment = new ExamRankingMonthFragment();
        }
        if (fourFragment == null) {
            fourFragment = new ExamRankingTotalFragment();
        }
        mTabs.add(oneFragment);
        mTabs.add(twoFragment);
        mTabs.add(threeFragment);
        mTabs.add(fourFragment);


        /** 设置适配器 */
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mTabs.get(arg0);
            }
        };

        // Marks the first tab as current at start, matching the indicator at offset 0.
        mRadioButton1.setTextColor(getButtonColor(R.color.common));
    }

    /**
     * 加载各个科目的排行榜
     */
    private void sendGetRankRequest() {
        HashMap<String, String> params = new HashMap<>();
        // The car model id defaults to 1 when none is stored, and the list is limited to the top
        // 10 entries.
        params.put("cModelId", String.valueOf(SPUtils.get(this, "CModeId", 1)));
        params.put("subjectId", subject_id);
        params.put("top", "10");
        // On this path the user is logged out, so the stored token is usually the empty default.
        params.put("token", (String) SPUtils.get(this, "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/App/GetRankPageData", params, GetRankType, true);
    }

    /**
     * 提交更新本地用户的成绩记录
     *
     * @param recordArray
     */
    public void sendPostExamRecord(JSONArray recordArray) {
        JSONObject object;
        try {
            object = new JSONObject();
            // The body is an object with Token and MkRecord, where MkRecord holds one object per
            // record built by UploadingThread.
            object.put("Token", SPUtils.get(this, "token", ""));
            object.put("MkRecord", recordArray);
            requestPostJson(Constant.BASE_URL_MK_IP + "api/Exam/AddMkRecord", object, POST_EXAMRECORD, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户的信息
     */
    private void refreshUserInfo() {
        // When the user is logged in but no user_info is stored, the avatar and nickname keep what
        // they showed before.
        mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
        if (isLogin) {
            if (mUserInfo != null) {
                ImageManager.getInstance().displayImage(
                        mUserInfo.getAvatar(), mIvUserHead, ImageManager.getUserHeadOptions());
                mTvNickname.setText(mUserInfo.getNick_name());
                mTvMineExamRanking.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNickname.setText("未登录");
            mTvMineExamRanking.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(POST_EXAMRECORD)) {
            // Taken and cleared in one step, so a later response cannot mark the same rows again.
            List<ExamRecord> sent = pendingRecords;
            pendingRecords = null;
            // Rows are marked synced only when Success is true; otherwise they stay unsynced and
            // are sent again the next time init runs.
            if (sent != null && response.optBoolean("Success")) {
                for (ExamRecord record : sent) {
                    // 更新该记录的状态为已同步
                    LitePalUtil.getInstance().updateExamRecord(record);
                }
            }
            // Sent whether or not the upload worked, so the ranking reloads after every post
            // response.
            Message msg = new Message();
            msg.what = 3;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each case slides the indicator from its last x offset to the chosen tab's offset, which
        // is the tab index times a quarter of the screen width, then recolors the labels and shows
        // the matching page. fillAfter keeps the image drawn at the end point, which is why the
        // next slide starts from mCurrentCheckedRadioLeft.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        switch (checkedId) {
            case R.id.btn_subject_one:

                translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0, 0);
                animationSet.addAnimation(translateAnimation);
                /** 表示动画完成后图片停在动画结束的位置 */
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(0, true);
                mRadioButton1.setTextColor(getButtonColor(R.color.common));
                mRadioButton2.setTextColor(getButtonColor(R.color.black));
                mRadioButton3.setTextColor(getButtonColor(R.color.black));
                mRadioButton4.setTextColor(getButtonColor(R.color.black));

                break;
            case R.id.btn_subject_two:

                translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager
                        .getScreenWidth(this) / 4, 0, 0);
                animationSet.addAnimation(translateAnimation);
                /** 表示动画完成后图片停在动画结束的位置 */
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);

                mRadioButton1.setTextColor(getButtonColor(R.color.black));
                mRadioButton2.setTextColor(getButtonColor(R.color.common));
                mRadioButton3.setTextColor(getButtonColor(R.color.black));
                mRadioButton4.setTextColor(getButtonColor(R.color.black));
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(1, true);
                break;
            case R.id.btn_subject_three:

                translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager
                        .getScreenWidth(this) / 4 * 2, 0, 0);
                animationSet.addAnimation(translateAnimation);
                /** 表示动画完成后图片停在动画结束的位置 */
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mRadioButton1.setTextColor(getButtonColor(R.color.black));
                mRadioButton2.setTextColor(getButtonColor(R.color.black));
                mRadioButton3.setTextColor(getButtonColor(R.color.common));
                mRadioButton4.setTextColor(getButtonColor(R.color.black));
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(2, true);
                break;
            case R.id.btn_subject_four:

                translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, DeviceManager
                        .getScreenWidth(this) / 4 * 3, 0, 0);
                animationSet.addAnimation(translateAnimation);
                /** 表示动画完成后图片停在动画结束的位置 */
                animationSet.setFillBefore(false);
                animationSet.setFillAfter(true);
                animationSet.setDuration(100);
                mRadioButton1.setTextColor(getButtonColor(R.color.black));
                mRadioButton2.setTextColor(getButtonColor(R.color.black));
                mRadioButton3.setTextColor(getButtonColor(R.color.black));
                mRadioButton4.setTextColor(getButtonColor(R.color.common));
                mImageView.startAnimation(animationSet);
                mContentPager.setCurrentItem(3, true);
                break;

            default:
                break;
        }
        // Saved after the slide starts, so the next tab change animates from this tab.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        // Scrolls the tab bar so that the tab to the left of the chosen one stays in view: the
        // third tab on a 1080 px screen gives 540 - 270 = 270. For the first tab the target is
        // negative, which scrolls to the start.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - DeviceManager.getScreenWidth(this) / 4, 0);
    }

    private ColorStateList getButtonColor(int id) {
        return getResources().getColorStateList(id);
    }

    /**
     * Returns the same offsets that onCheckedChanged uses as animation targets, or 0 when no
     * button is checked.
     */
    private float getCurrentCheckedRadioLeft() {
        if (mRadioButton1.isChecked()) {
            return 0;
        } else if (mRadioButton2.isChecked()) {
            return DeviceManager.getScreenWidth(this) / 4;
        } else if (mRadioButton3.isChecked()) {
            return DeviceManager.getScreenWidth(this) / 4 * 2;
        } else if (mRadioButton4.isChecked()) {
            return DeviceManager.getScreenWidth(this) / 4 * 3;
        }
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes end here. flag records the page for the ranking refresh, and checking the button
        // runs onCheckedChanged, which moves the indicator and recolors the labels.
        LogUtil.e("####", "##选择的页面##" + position);
        switch (position) {
            case 0:
                flag = 0;

                mRadioButton1.setChecked(true);
                break;
            case 1:
                flag = 1;
                mRadioButton2.setChecked(true);
                break;
            case 2:
                flag = 2;
                mRadioButton3.setChecked(true);
                break;
            case 3:
                flag = 3;
                mRadioButton4.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取个人排行成绩并更新到此界面
     */
    public void setMineRanking(String rank, String score, double useSecond) {
        String minuteStamp, secondStamp;
        // Formats useSecond as mm:ss. For 125 seconds, 125 / 60 = 2 and 125 % 60 = 5, shown as
        // "02:05". Here second holds the minutes and minute holds the seconds.
        int second = (int) (useSecond / 60);
        if (second <= 9) {
            minuteStamp = "0" + second;
        } else {
            minuteStamp = "" + second;
        }
        int minute = (int) (useSecond % 60);
        if (minute <= 9) {
            secondStamp = "0" + minute;
        } else {
            secondStamp = minute + "";
        }
        // The score must contain a '.'; only the part before the last one is shown, so "98.0"
        // becomes "98".
        String bestScore = score.substring(0, score.lastIndexOf("."));
        mTvMineExamRanking.setText("最高" + bestScore + "\t\t用时" + minuteStamp + ":" + secondStamp + "\t\t最佳排名" + rank);
    }

    /**
     * Replaces the shared array on each call but only appends to the four buffers, so the caller
     * must empty the buffers between records. Type 0 ids go only to undoBuffer, types 1 and 2 also
     * add an {id, val} object to the array, and every mapping's id goes to allBuffer. Each id is
     * followed by a comma.
     */
    public void getJsonArry(List<ExamRecordMapping> list) {
        JSONObject object;
        try {
            array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {

                ExamRecordMapping map = list.get(i);
                if (map.getType() == 0) { // 未答问题
                    undoBuffer.append(map.getExamId()).append(",");
                } else if (map.getType() == 1) { // 错误问题
                    object = new JSONObject();
                    object.putOpt("id", map.getExamId());
                    object.putOpt("val", map.getAnswer());
                    array.put(object);
                    errorBuffer.append(map.getExamId()).append(",");
                } else if (map.getType() == 2) { // 正确问题
                    object = new JSONObject();
                    object.putOpt("id", map.getExamId());
                    object.putOpt("val", map.getAnswer());
                    array.put(object);
                    rightBuffer.append(map.getExamId()).append(",");
                }
                allBuffer.append(String.valueOf(map.getExamId())).append(",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared between getJsonArry and UploadingThread; both fill and read them on the upload
     * thread, one record at a time.
     */
    JSONArray array = new JSONArray();
    StringBuffer allBuffer = new StringBuffer(); // 问题id拼接的字符串
    StringBuffer rightBuffer = new StringBuffer(); // 答题正确的id拼接的字符串
    StringBuffer errorBuffer = new StringBuffer(); //  答题错误的id拼接的字符串
    StringBuffer undoBuffer = new StringBuffer(); // 答题状态未选择或者无的id拼接的字符串


    private List<Fragment> mTabs = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager mContentPager;
    private HorizontalScrollView mHorizontalScrollView;
    private ImageView mImageView;

    private ExamRankingTodayFragment oneFragment;
    private ExamRankingWeekFragment twoFragment;
    private ExamRankingMonthFragment threeFragment;
    private ExamRankingTotalFragment fourFragment;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1, mRadioButton2, mRadioButton3, mRadioButton4;

    /**
     * The indicator's current x offset, used as the start point of the next slide.
     */
    private float mCurrentCheckedRadioLeft;

    /**
     * Index of the page last selected, from 0 to 3; the handler reads it to choose which fragment
     * reloads.
     */
    private int flag;
    private View headView;

    private ImageView iv_user_list;

    /**
     * 将本地数据库中未同步的考试成绩记录同步到网络数据库
     */
    class UploadingThread extends Thread {
        @Override
        public void run() {
            // Unsynced rows are those whose iSynchronized is "0"; each row's answers are the
            // mappings that carry the same ExamTime.
            List<ExamRecord> synList = DataSupport.where("iSynchronized = ?", "0").find(ExamRecord.class);
            JSONArray recordArray = new JSONArray();
            List<ExamRecord> sentList = new ArrayList<>();
            if (synList.size() > 0) {
                for (int i = 0; i < synList.size(); i++) {
                    ExamRecord record = synList.get(i);
                    List<ExamRecordMapping> mapList = DataSupport.where("ExamTime = ?", String.valueOf(record.getExamTime()))
                            .find(ExamRecordMapping.class);
                    getJsonArry(mapList);
                    String undoIds = "", rightIds = "", errorIds = "";

                    // Removes the trailing comma: ids 12 and 15 are buffered as "12,15," and sent
                    // as "12,15". An empty buffer sends an empty string.
                    if (!TextUtils.isEmpty(rightBuffer.toString())) {
                        rightIds = rightBuffer.substring(0, rightBuffer.length() - 1).toString();
                    }
                    if (!TextUtils.isEmpty(errorBuffer.toString())) {
                        errorIds = errorBuffer.substring(0, errorBuffer.length() - 1).toString();
                    }
                    if (!TextUtils.isEmpty(undoBuffer.toString())) {
                        undoIds = undoBuffer.substring(0, undoBuffer.length() - 1).toString();
                    }
                    JSONObject object;
                    try {
                        object = new JSONObject();
                        object.putOpt("CModel_Id", record.getCModel_Id());
                        object.putOpt("Subject_Id", record.getSubject_Id());
                        object.putOpt("IsExam", true);
                        object.putOpt("ExamTime", record.getExamTime());
                        object.putOpt("UseSecond", record.getUseSecond());
                        object.putOpt("Score", record.getScore());
                        object.putOpt("IsPass", record.isIsPass());
                        object.putOpt("TotalCount", record.getTotalCount());
                        object.putOpt("RightCount", record.getRightCount());
                        object.putOpt("ErrorCount", record.getErrorCount());
                        object.putOpt("IgnoreCount", record.getIgnoreCount());
                        // Answers carries the array serialized as a string, not as a nested array.
                        object.putOpt("Answers", array.toString());
                        object.putOpt("AllIds", allBuffer.substring(0, allBuffer.length() - 1).toString());
                        object.putOpt("RightIds", rightIds);
                        object.putOpt("ErrorIds", errorIds);
                        object.putOpt("IgnoreIds", undoIds);
                        recordArray.put(object);
                        // Only rows whose object was fully built go into sentList, so a row that
                        // hits a JSONException stays unsynced.
                        sentList.add(record);
                        Log.e("object", object.toString());
                        // Cleared here so the next record's id lists do not include this record's
                        // ids.
                        undoBuffer.setLength(0);
                        rightBuffer.setLength(0);
                        errorBuffer.setLength(0);
                        allBuffer.setLength(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set before the message is sent, so it is already in place when the post response
                // arrives on the main thread.
                pendingRecords = sentList;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = recordArray;
                handle.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 3;
                handle.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the looper of the thread that builds the activity, so the upload post and the
     * ranking refresh run on that thread even when the message comes from UploadingThread.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 发送成绩到服务器
                case 2:
                    JSONArray handleArray = (JSONArray) msg.obj;
                    JSONArray jsonArray;
                    try {
                        // Copies the array by serializing and parsing it before it is posted.
                        jsonArray = new JSONArray(handleArray.toString());
                        sendPostExamRecord(jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 更新成绩排行榜
                case 3:
                    // flag is set by onPageSelected and starts at 0, the first page. Before the
                    // pager's first layout no page is attached yet; each sends its own request then.
                    if (!oneFragment.isAdded()) break;
                    // Only the fragment for the current page is asked to reload its ranking.
                    switch (flag) {
                        case 0:
                            oneFragment.sendGetRankRequest();
                            break;
                        case 1:
                            twoFragment.sendGetRankRequest();
                            break;
                        case 2:
                            threeFragment.sendGetRankRequest();
                            break;
                        case 3:
                            fourFragment.sendGetRankRequest();
                            break;
                    }
                    break;
            }
        }
    };
}
