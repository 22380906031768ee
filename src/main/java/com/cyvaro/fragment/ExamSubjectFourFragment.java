/*
 * Builds the subject-four practice home screen from the local LitePal database. It reads the
 * chosen car model from preferences, counts the question bank and the right, wrong and favourite
 * marks, and shows the best mock-exam score. onActivityCreated finds the views, then init fills
 * them, then setListener wires them. Every view listener is the fragment itself, so taps reach
 * onClick, which starts another screen for subject 4, shows a dialog, or shares. A banner carousel
 * starts when the views are found, stops in onStop and restarts in onStart. Counts are cached in
 * fields for the undo tap and the handler.
 */
package com.cyvaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sollator.sns.tencent.SnsQQ;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ApplyCompensationActivity;
import com.cyvaro.activity.DriverGuideActivity;
import com.cyvaro.activity.ExamActivity;
import com.cyvaro.activity.ExamMockActivity;
import com.cyvaro.activity.ExamRankingNewActivity;
import com.cyvaro.activity.ExamRecordActivity;
import com.cyvaro.activity.ExamScoreActivity1;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.TraningChapterActivity;
import com.cyvaro.activity.TraningCollectActivity;
import com.cyvaro.activity.TraningErrorActivity;
import com.cyvaro.activity.TraningRightActivity;
import com.cyvaro.activity.TraningSpecialActivity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ThirdShareUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.CustomTextView;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 科四练考模块
 */
public class ExamSubjectFourFragment extends BaseFragment {

    private CustomTextView tv_order;
    private CustomTextView tv_mock;
    private CustomTextView tv_chapter;
    private CustomTextView tv_spection;
    private CustomTextView tv_random;
    private CustomTextView tv_subone_record;
    private CustomTextView tv_subone_ranking;

    private String title;
    private String knowTypeId;
    private String chapterId;
    /**
     * Declared but not assigned or read in the code shown here.
     */
    private int type;
    /**
     * Scratch value: it holds the question count computed just before starting an order or random
     * practice session.
     */
    private int count;
    private CustomTextView tv_rules;
    private CustomTextView tv_gudie;
    /**
     * The raw car model id from preferences; answer marks and exam records are counted with this
     * id.
     */
    private int cModelId;
    private Carousel carousel;
    private LinearLayout ll_answer_error;
    private LinearLayout ll_question_favorite;
    private LinearLayout ll_answer_right;
    private LinearLayout ll_question_undo;
    private CustomTextView TvWechat;
    private CustomTextView TvFriend;
    private CustomTextView TvQQ;
    private CustomTextView TvSina;
    private CustomTextView mTvBuguobaopei;
    private CustomTextView tv_right;
    private CustomTextView tv_error;
    private CustomTextView tv_undo;
    private CustomTextView tv_collect;
    /**
     * Subject number used in every query and passed to each started screen; the rules page, record
     * and ranking screens use a literal "4" instead.
     */
    private int subject_id = 4;
    private int rightNum;
    private int errorNum;
    private int undoNum;
    private int totalNum;
    private int collectNum;
    private CustomTextView tv_most_score;
    private CustomTextView tv_score;
    private CustomTextView tv_time;
    private LinearLayout ll_max_core;
    /**
     * Question-bank model id: 1 when cModelId is 1, 2 or 3, otherwise equal to cModelId. It is
     * used only for counting Exam rows.
     */
    private int CarModeID;
    private View view;
    /**
     * Set by onStop so that onStart restarts the carousel only after a real stop. The first start
     * happens in initControl.
     */
    private boolean carouselStopped;
    /**
     * Best mock-exam record for this subject and cModelId, or null when none exists. It is loaded
     * in init and loaded again on the best-score tap.
     */
    ExamRecord record;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because findViews runs later, in onActivityCreated, and looks up every
        // child through this view.
        view = inflater.inflate(R.layout.fragment_exam_subfour,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: init writes text into views that findViews assigns, and setListener
        // needs those same references. Calling either one first would throw a
        // NullPointerException.
        findViews();
        init();
        setListener();
    }

    @Override
    public void findViews() {
        // Starts the banner carousel before the other lookups. The share and compensation views
        // get their listeners here rather than in setListener.
        initControl();
        tv_order = (CustomTextView) view.findViewById(R.id.tv_traning_order);
        tv_mock = (CustomTextView) view.findViewById(R.id.tv_exam_mock);
        tv_chapter = (CustomTextView) view.findViewById(R.id.tv_traning_chapter);
        tv_spection = (CustomTextView) view.findViewById(R.id.tv_traning_special);
        tv_random = (CustomTextView) view.findViewById(R.id.tv_traning_random);
        tv_subone_record = (CustomTextView) view.findViewById(R.id.tv_subone_record);
        tv_subone_ranking = (CustomTextView) view.findViewById(R.id.tv_subone_ranking);
        tv_rules = (CustomTextView) view.findViewById(R.id.tv_subone_rules);
        tv_gudie = (CustomTextView) view.findViewById(R.id.tv_subone_gudie);

        ll_answer_error = (LinearLayout) view.findViewById(R.id.ll_answer_error);
        ll_question_favorite = (LinearLayout) view.findViewById(R.id.ll_exam_one_favorite);
        ll_answer_right = (LinearLayout) view.findViewById(R.id.ll_answer_right);
        ll_question_undo = (LinearLayout) view.findViewById(R.id.ll_exam_one_undo);

        tv_right = (CustomTextView) view.findViewById(R.id.tv_answer_right);
        tv_error = (CustomTextView) view.findViewById(R.id.tv_answer_error);
        tv_undo = (CustomTextView) view.findViewById(R.id.tv_answer_none);
        tv_collect = (CustomTextView) view.findViewById(R.id.tv_answer_favorite);

        tv_most_score = (CustomTextView) view.findViewById(R.id.tv_most_score);
        tv_score = (CustomTextView) view.findViewById(R.id.tv_score);
        tv_time = (CustomTextView) view.findViewById(R.id.tv_time);
        ll_max_core = (LinearLayout) view.findViewById(R.id.ll_max_score);

        TvWechat = (CustomTextView) view.findViewById(R.id.tv_wechat);
        TvWechat.setOnClickListener(this);
        TvFriend = (CustomTextView) view.findViewById(R.id.tv_friend);
        TvFriend.setOnClickListener(this);
        TvQQ = (CustomTextView) view.findViewById(R.id.tv_qq);
        TvQQ.setOnClickListener(this);
        TvSina = (CustomTextView) view.findViewById(R.id.tv_sina);
        TvSina.setOnClickListener(this);

        mTvBuguobaopei = (CustomTextView) view.findViewById(R.id.tv_buguobaopei);
        mTvBuguobaopei.setOnClickListener(this);
    }


    private void initControl() {
        carousel = (Carousel) fa.findViewById(R.id.crs4);
        carousel.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                // Tapping a banner only shows a long toast with the banner id and position.
                Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        carousel.startup(BaseApplication.mInstance.bannerList);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the carousel while the screen is hidden and records the stop so onStart knows to
        // restart it.
        carousel.shutdown();
        carouselStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped on the first start, which follows onActivityCreated where initControl already
        // started the carousel. This avoids a second startup.
        if (carouselStopped) {
            carouselStopped = false;
            carousel.startup(BaseApplication.mInstance.bannerList);
        }
    }

    @Override
    public void init() {
        CarBean carBean = (CarBean) SPUtils.readObject(fa, "car_selected");
        // Defaults to model 1 when nothing was saved under "car_selected".
        cModelId = carBean == null ? 1 : carBean.getCModelId();
        // car models 2 and 3 share the question bank of model 1
        if(cModelId == 2 || cModelId == 3){
            CarModeID = 1;
        }else {
            CarModeID = cModelId;
        }
        // Size of the question bank for subject 4 under the mapped model. For example, a saved
        // model 3 counts the Exam rows stored with CModel_Id 1.
        totalNum = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id),String.valueOf(CarModeID)).count(Exam.class);

        // The right, wrong and favourite counts query ExamRcw rows whose flag column is "1", using
        // the unmapped cModelId.
        rightNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and rightType = ?", String.valueOf(subject_id),String.valueOf(cModelId), "1").count(ExamRcw.class);
        tv_right.setText(String.valueOf(rightNum));

        errorNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType = ?", String.valueOf(subject_id),String.valueOf(cModelId), "1").count(ExamRcw.class);
        tv_error.setText(String.valueOf(errorNum));

        collectNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType = ?", String.valueOf(subject_id),String.valueOf(cModelId), "1").count(ExamRcw.class);
        tv_collect.setText(String.valueOf(collectNum));

        // The undone count is the total minus the right and wrong answers. For example, 1300
        // questions with 400 right and 100 wrong gives 800. Favourites are not subtracted.
        undoNum = totalNum - rightNum - errorNum;
        tv_undo.setText(String.valueOf(undoNum));
        //模拟考试记录
        record = LitePalUtil.getInstance().QueryExamRecordMax(subject_id, cModelId);
        if(record != null){
            tv_score.setTextSize(12);
            tv_score.setText(record.getScore()+"分");
            // A score of 90 or more gets the common colour and the encouraging text. For example,
            // 90 passes this check and 89 takes the else branch with the error colour.
            if(record.getScore() > 90 | record.getScore() == 90){
                tv_score.setTextColor(DimenUtils.getColorStateList(fa,R.color.common));
                tv_time.setText("考试及格应该没问题了，继续保持哦");
            }else {
                tv_score.setTextColor(DimenUtils.getColorStateList(fa,R.color.answer_error_txt_color));
                tv_time.setText("离及格还有一定距离，请加强练习哦");
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(tv_score.getText());
            // Enlarges every character except the last to three times the size. For "95分" (length
            // 3) the span covers indexes 0 to 2, so "95" grows and the unit "分" keeps the 12sp
            // size set above.
            ssb.setSpan(new RelativeSizeSpan(3.0f),0,tv_score.getText().length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_score.setText(ssb);
        }else {
            // With no record, a large "?" replaces the score and the text asks the user to take an
            // exam first.
            tv_score.setText("?");
            tv_score.setTextSize(28);
            tv_score.setTextColor(DimenUtils.getColorStateList(fa,R.color.answer_error_txt_color));
            tv_time.setText("你还没有模考记录，请先去考试~");
        }

        tv_most_score.setText(getText(R.string.tv_exam_four_content));
    }


    @Override
    public void setListener() {
        tv_order.setOnClickListener(this);
        tv_mock.setOnClickListener(this);
        tv_chapter.setOnClickListener(this);
        tv_spection.setOnClickListener(this);
        tv_random.setOnClickListener(this);
        tv_subone_record.setOnClickListener(this);
        tv_subone_ranking.setOnClickListener(this);
        tv_rules.setOnClickListener(this);
        tv_gudie.setOnClickListener(this);

        ll_answer_right.setOnClickListener(this);
        ll_answer_error.setOnClickListener(this);
        ll_question_undo.setOnClickListener(this);
        ll_question_favorite.setOnClickListener(this);

        ll_max_core.setOnClickListener(this);
    }

    @Override
    public void onRecvData(String type, JSONObject jObj) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_traning_order:
                // The question count is recomputed on each tap, using the mapped CarModeID like
                // totalNum, and passed as the session length.
                count = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id),String.valueOf(CarModeID)).count(Exam.class);
                ExamActivity.actionStart(fa, "顺序练习", 0, subject_id, count, "", "", "", 0);
                break;
            case R.id.tv_traning_chapter:
                TraningChapterActivity.actionStart(fa, "章节练习", "", subject_id);
                break;
            case R.id.tv_traning_random:
                count = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id),String.valueOf(CarModeID)).count(Exam.class);
                ExamActivity.actionStart(fa, "随机练习", 4, subject_id, count, "", "", "", 0);
                break;
            case R.id.tv_traning_special:
                Intent spectionIntent = new Intent(fa, TraningSpecialActivity.class);
                spectionIntent.putExtra("title", "专项练习");
                spectionIntent.putExtra("mode", subject_id);
                fa.startActivity(spectionIntent);
                break;
            case R.id.tv_exam_mock:
                // The mock exam starts only from the confirm listener of the warning dialog, not
                // directly from the tap.
                DialogUtil.getExamWarningDialog(fa, subject_id, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExamMockActivity.actionStart(fa,"模拟考试",0,subject_id,50);
                    }
                }).show();
                break;
            case R.id.tv_subone_rules:
                Intent webintent_rules = new Intent(fa, LoadWebViewActivity.class);
                webintent_rules.putExtra("titleStr", "科目四考规");
                webintent_rules.putExtra("path", "kg_kemusi.html");
                startActivity(webintent_rules);
                break;
            case R.id.tv_subone_record:
                // Opens the exam-record list for subject "4" as a string extra.
                DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id),
                        String.valueOf(cModelId)).count(ExamRecord.class);

                Intent recordIntent = new Intent(fa, ExamRecordActivity.class);
                recordIntent.putExtra("title", "科目四考试记录");
                recordIntent.putExtra("subjectID", "4");
                fa.startActivity(recordIntent);
                break;
            case R.id.tv_subone_gudie:
                Intent webintent_guide = new Intent(fa,DriverGuideActivity.class);
                webintent_guide.putExtra("tab",4);
                startActivity(webintent_guide);
                break;
            case R.id.tv_subone_ranking:
                // The ranking screen opens only when NetManager reports a connection. Otherwise a
                // toast asks the user to check the network.
                if (NetManager.isNetworkConnected(fa)) {
                    Intent rankingIntent = new Intent(fa, ExamRankingNewActivity.class);
                    rankingIntent.putExtra("title", "科目四成绩排行榜");
                    rankingIntent.putExtra("subjectID", "4");
                    fa.startActivity(rankingIntent);
                } else {
                    ToastUtil.show(fa, "网络不给力，请检查您的网络设置");
                }
                break;

            case R.id.tv_buguobaopei:
                Intent intent = new Intent(fa, ApplyCompensationActivity.class);
                intent.putExtra("subject_id", 4);
                startActivity(intent);
                break;
            case R.id.ll_max_score:
                // Checks whether any ExamRecord exists for this subject and cModelId. If none
                // exists, the tap offers the same warning dialog and mock-exam start as the mock
                // button.
                if(DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id),String.valueOf(cModelId)).count(ExamRecord.class) == 0){
                    DialogUtil.getExamWarningDialog(fa, subject_id, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ExamMockActivity.actionStart(fa, "模拟考试", 0, subject_id, 50);
                        }
                    }).show();
                }else {
                    // This branch reloads the best record, queried with the same subject and
                    // cModelId as in init().
                    record = LitePalUtil.getInstance().QueryExamRecordMax(subject_id, cModelId);
                    Intent intent1 = new Intent(fa, ExamScoreActivity1.class);
                    Bundle b = new Bundle();
                    // The record is passed as a Serializable extra under "ExamRecord" to the score
                    // screen.
                    b.putSerializable("ExamRecord", record);
                    // Mode 1 is sent when the record has a non-empty result string, and mode 0
                    // otherwise.
                    if(record.getResult() != null && !TextUtils.isEmpty(record.getResult())) {
                        b.putInt("mode", 1);
                    }else {
                        b.putInt("mode", 0);
                    }
                    intent1.putExtras(b);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_answer_right:
                // The right, wrong and favourite screens receive the name of the ExamRcw flag
                // column to filter on.
                TraningRightActivity.actionStart(fa,"答对题练习", "rightType", subject_id);
                break;
            case R.id.ll_answer_error:
                TraningErrorActivity.actionStart(fa,"答错题练习", "wrongType", subject_id);
                break;
            case R.id.ll_exam_one_undo:
                // Uses undoNum as computed in init. When it is 0, a toast is shown instead of
                // starting a session with no questions.
                if(undoNum == 0){
                    ToastUtil.show(fa,"没有未做题!");
                }else {
                    // The undo session receives undoNum as its question count and "undoType" as
                    // its column argument.
                    ExamActivity.actionStart(fa,"未做题", 5, subject_id, undoNum, "", "", "undoType", 0);
                }
                break;
            case R.id.ll_exam_one_favorite:
                TraningCollectActivity.actionStart(fa,"收藏题练习", "collectType", subject_id);
                break;
            case R.id.tv_wechat:
                // WeChat sharing differs only in the last argument, 0 here and 1 for the friend
                // button.
                ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX,0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX,1);
                break;
            case R.id.tv_qq:
                // A QQ share logs the response on success and the error detail on failure;
                // cancelling does nothing.
                SnsQQ.getInstance(fa).shareToQQ(fa, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        LogUtil.e("####","##分享成功##"+o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtil.e("####","##分享失败##"+uiError.errorDetail);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_sina:
                // This call passes only the share target, unlike the WeChat calls, which pass an
                // extra int.
                ThirdShareUtil.shareDefualt(fa,ThirdShareUtil.WB);
                break;
            default:
                break;
        }
    }

    /**
     * Handles message 1 by dismissing dialog when set and copying the cached count fields into
     * their text views. Any other message code is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // The fields are shown as they stand, so any new counts must be stored in
                    // rightNum, errorNum, collectNum and undoNum before message 1 is handled.
                    tv_right.setText(String.valueOf(rightNum));
                    tv_error.setText(String.valueOf(errorNum));
                    tv_collect.setText(String.valueOf(collectNum));
                    tv_undo.setText(String.valueOf(undoNum));
                    break;
            }

        }
    };
}
