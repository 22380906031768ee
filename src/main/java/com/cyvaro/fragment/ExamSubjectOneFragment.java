/*
 * Builds the driving-test subject-one home screen, with practice tiles, answer counters, a
 * best-score panel, share buttons and a banner carousel. onActivityCreated calls findViews, then
 * init, then setListener, in that order, because init and setListener use the views that findViews
 * looks up. init reads the selected car model from preferences and runs LitePal queries to count
 * right, wrong, collected and unanswered questions. It also loads the best exam record, which
 * drives the score panel. onClick sends each tile to a practice, exam, ranking, guide or share
 * action, passing along subject_id and the current counts, while onStop and onStart shut down and
 * restart the carousel.
 */
package com.cyvaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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
import org.litepal.tablemanager.Connector;

public class ExamSubjectOneFragment extends BaseFragment {
    /**
     * Model id used when counting questions in the Exam table; init folds models 2 and 3 into 1 so
     * they share one question bank, while cModelId keeps the raw value for ExamRcw and ExamRecord
     * queries.
     */
    private int CarModeID;

    /**
     * Raw car model taken from the saved CarBean, or 1 when none is stored; used for the
     * answer-mark counts, the best-record lookup and the record count in onClick.
     */
    private int cModelId;
    private String knowTypeId;
    private String chapterId;
    private String title;
    private int type;
    private int subject_id = 1;// 科目类型，1为科目一
    private CustomTextView tv_order, tv_mock, tv_spection, tv_random;
    private CustomTextView tv_chapter, tv_subone_record, tv_subone_ranking, tv_rules, tv_gudie;
    private LinearLayout ll_answer_error, ll_question_favorite, ll_answer_right, ll_max_core, ll_question_undo;
    private CustomTextView tv_right, tv_error, tv_undo, tv_collect, tv_score, tv_time;
    /**
     * Filled by init and shown in the answer panel; count is recomputed before each sequential or
     * random start so the launched screen gets the current bank size.
     */
    private int totalNum, rightNum, errorNum, undoNum, collectNum, count;
    private CustomTextView TvWechat, TvFriend, TvQQ, TvSina, mTvBuguobaopei;
    private View view;
    /**
     * Banner carousel looked up in the host's layout rather than in this fragment's own view.
     */
    private Carousel c;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Fragment_one", "执行了吗？？");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_exam_subone, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("Fragment_one", "执行了吗？？");
        findViews();
        init();
        setListener();
    }

    @Override
    public void onRecvData(String type, JSONObject response) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 1 dismisses the inherited dialog if one exists and redraws the four counters from
     * the fields, so the fields must be updated before sending it; every other what value is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    tv_right.setText(String.valueOf(rightNum));
                    tv_error.setText(String.valueOf(errorNum));
                    tv_collect.setText(String.valueOf(collectNum));
                    tv_undo.setText(String.valueOf(undoNum));
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public void findViews() {
        // The carousel is set up before this fragment's own views are looked up.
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

        tv_score = (CustomTextView) view.findViewById(R.id.tv_score);
        tv_time = (CustomTextView) view.findViewById(R.id.tv_time);
        ll_max_core = (LinearLayout) view.findViewById(R.id.ll_max_score);

        // The share buttons and the compensation button get their listeners here, while the
        // remaining views are registered in setListener; all of them are handled in onClick.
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
        // Found on the host rather than on view, so R.id.crs1 must be in the host's layout or the
        // following setCallback call fails.
        c = (Carousel) fa.findViewById(R.id.crs1);
        c.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                //点击回调，id为图片的id，position为滚动到的数据的位置
                Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        // The carousel is fed the application-wide banner list, and onStart passes the same list
        // when it restarts the carousel.
        c.startup(BaseApplication.mInstance.bannerList);
    }

    /**
     * Set by onStop so that onStart only restarts a carousel that was actually shut down; on the
     * first onStart it is still false, because initControl has already started the carousel.
     */
    private boolean carouselStopped;

    @Override
    public void onStart() {
        super.onStart();
        if (carouselStopped && c != null) {
            c.startup(BaseApplication.mInstance.bannerList);
            carouselStopped = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        c.shutdown();
        carouselStopped = true;
    }



    @Override
    public void init() {
        CarBean carBean = (CarBean) SPUtils.readObject(fa, "car_selected");
        // When no car has been saved, the model falls back to 1.
        cModelId = carBean == null ? 1 : carBean.getCModelId();
        // Example: a cModelId of 3 gives a CarModeID of 1, so totalNum counts model-1 questions,
        // while a cModelId of 4 stays 4.
        if (cModelId == 2 || cModelId == 3) {
            CarModeID = 1;
        } else {
            CarModeID = cModelId;
        }
        Log.e("model", "cModel_id==" + cModelId);
        // Makes LitePal open or create the database before the counting queries below run.
        Connector.getDatabase();
        totalNum = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id), String.valueOf(CarModeID)).count(Exam.class);

        // Each counter checks one ExamRcw flag column set to the string "1", so a single row can
        // add to more than one counter.
        rightNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and rightType = ?", String.valueOf(1), String.valueOf(cModelId), "1").count(ExamRcw.class);
        tv_right.setText(String.valueOf(rightNum));
        errorNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType = ?", String.valueOf(subject_id), String.valueOf(cModelId), "1").count(ExamRcw.class);
        tv_error.setText(String.valueOf(errorNum));
        collectNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType = ? ", String.valueOf(subject_id), String.valueOf(cModelId),
                "1").count(ExamRcw.class);
        tv_collect.setText(String.valueOf(collectNum));
        // The unanswered count is derived rather than queried: with 1000 total, 600 right and 150
        // wrong it is 250. Collected questions are not subtracted.
        undoNum = totalNum - rightNum - errorNum;
        tv_undo.setText(String.valueOf(undoNum));
        // Best record for this subject and raw model, kept in the field so that the max-score tile
        // can reuse it; it is null when no exam has been stored.
        record = LitePalUtil.getInstance().QueryExamRecordMax(subject_id, cModelId);
        if (record != null) {
            // A small base size of 12 means the 3x span below renders the digits at 36 while the
            // unit stays at 12.
            tv_score.setTextSize(12);
            tv_score.setText(String.valueOf(record.getScore()) + "分");
            // A score of 90 or more gets the pass colour and message; for example, 92 uses
            // R.color.common and 85 uses the error colour.
            if (record.getScore() > 90 | record.getScore() == 90) {
                tv_score.setTextColor(DimenUtils.getColorStateList(fa, R.color.common));
                tv_time.setText("考试及格应该没问题了，继续保持哦");
            } else {
                tv_score.setTextColor(DimenUtils.getColorStateList(fa, R.color.answer_error_txt_color));
                tv_time.setText("离及格还有一定距离，请加强练习哦");
            }
            // 放大分数数字，末尾的"分"保持原大小
            SpannableStringBuilder ssb = new SpannableStringBuilder(tv_score.getText());
            // The span covers every character except the trailing unit; for example, "95分" has
            // length 3, so the span from 0 to 2 enlarges only "95".
            ssb.setSpan(new RelativeSizeSpan(3f), 0, tv_score.getText().length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_score.setText(ssb);
        } else {
            // With no record, the panel shows a large "?" in the error colour and prompts the user
            // to take an exam.
            tv_score.setText("?");
            tv_score.setTextSize(28);
            tv_score.setTextColor(DimenUtils.getColorStateList(fa, R.color.answer_error_txt_color));
            tv_time.setText("你还没有模考记录，请先去考试~");
        }

    }

    /**
     * Set in init and reloaded by the max-score tile when it is null.
     */
    ExamRecord record;

    @Override
    public void setListener() {
        // Every view registered here is dispatched through onClick by its view id.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_traning_order://练习--顺序练习
                // The bank is recounted at click time with the folded CarModeID; sequential
                // practice passes 0 as the mode argument, random passes 4 and unanswered passes 5.
                count = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id), String.valueOf(CarModeID)).count(Exam.class);
                ExamActivity.actionStart(fa, "顺序练习", 0, subject_id, count, "", "", "", 0);
                break;
            case R.id.tv_traning_chapter://练习--章节练习
                TraningChapterActivity.actionStart(fa, "章节练习", "", subject_id);
                break;
            case R.id.tv_traning_random: //练习--随机练习
                count = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id), String.valueOf(CarModeID)).count(Exam.class);
                ExamActivity.actionStart(fa, "随机练习", 4, subject_id, count, "", "", "", 0);
                break;
            case R.id.tv_traning_special://练习--专项练习
                Intent spectionIntent = new Intent(fa, TraningSpecialActivity.class);
                spectionIntent.putExtra("title", "专项练习");
                spectionIntent.putExtra("mode", subject_id);
                fa.startActivity(spectionIntent);
                break;

            case R.id.tv_exam_mock://练习--模拟考试
                // A warning dialog is shown first, and the mock exam starts only from the listener
                // of that dialog's button, with 100 as the last argument.
                DialogUtil.getExamWarningDialog(fa,1,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExamMockActivity.actionStart(fa, "模拟考试", 0, subject_id, 100);
                    }
                }).show();

                break;
            case R.id.tv_subone_rules://考试--考试规则
                // The "path" extra names the page file that the web view activity loads.
                Intent webintent_rules = new Intent(fa, LoadWebViewActivity.class);
                webintent_rules.putExtra("titleStr", "科目一考规");
                webintent_rules.putExtra("path", "kg_kemuyi.html");
                startActivity(webintent_rules);
                break;
            case R.id.tv_subone_record://考试--考试记录
                Intent recordIntent = new Intent(fa, ExamRecordActivity.class);
                recordIntent.putExtra("title", "科目一考试记录");
                // The subject is passed as the string "1" here, while the practice screens receive
                // subject_id as an int.
                recordIntent.putExtra("subjectID", "1");
                fa.startActivity(recordIntent);
                break;
            case R.id.tv_subone_gudie://考试--驾考攻略
                Intent webintent_guide = new Intent(fa, DriverGuideActivity.class);
                webintent_guide.putExtra("tab", 1);
                startActivity(webintent_guide);
                break;
            case R.id.tv_subone_ranking://考试--成绩排行
                // The ranking screen opens only when a network connection is present; otherwise a
                // toast is shown and nothing opens.
                if (NetManager.isNetworkConnected(fa)) {
                    Intent rankingIntent = new Intent(fa, ExamRankingNewActivity.class);
                    rankingIntent.putExtra("title", "科目一成绩排行榜");
                    rankingIntent.putExtra("subjectID", "1");
                    fa.startActivity(rankingIntent);
                } else {
                    ToastUtil.show(fa, "网络不给力，请检查您的网络设置");
                }
                break;
            case R.id.tv_buguobaopei: {
                    Intent intent = new Intent(fa, ApplyCompensationActivity.class);
                    intent.putExtra("subject_id", 1);
                    startActivity(intent);
                break;
            }
            case R.id.ll_max_score: {//查看最高分
                    // Records are counted with the raw cModelId. With zero records, this runs the
                    // same warning-then-mock flow as the mock tile and breaks out, so the code
                    // below runs only when at least one record exists.
                    if (DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_id), String.valueOf(cModelId)).count(ExamRecord.class) == 0) {
                        DialogUtil.getExamWarningDialog(fa,1,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExamMockActivity.actionStart(fa, "模拟考试", 0, subject_id, 100);
                            }
                        }).show();

                        break;
                    }
                    // Reloads the record when init found none, so that a record saved after init
                    // ran is still picked up.
                    if (record == null) {
                        record = LitePalUtil.getInstance().QueryExamRecordMax(subject_id, cModelId);
                    }
                    Intent intent = new Intent(fa, ExamScoreActivity1.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ExamRecord", record);
                    // Mode 0 is used when the record has no stored result text and 1 otherwise;
                    // TextUtils.isEmpty already treats null as empty.
                    if (record.getResult() == null || TextUtils.isEmpty(record.getResult())) {
                        bundle.putInt("mode", 0);
                    } else {
                        bundle.putInt("mode", 1);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                break;
            }
            case R.id.ll_answer_right://练习——做对的题
                TraningRightActivity.actionStart(fa, "答对题练习", "rightType", subject_id);
                break;
            case R.id.ll_answer_error://练习——做错的题
                TraningErrorActivity.actionStart(fa, "答错题练习", "wrongType", subject_id);
                break;
            case R.id.ll_exam_one_undo://练习——未做的题
                // undoNum comes from init; when it is zero, a toast is shown and no screen opens.
                if (undoNum == 0) {
                    ToastUtil.show(fa, "没有未做题!");
                    break;
                }
                // undoNum is passed as the question count, and "undoType" is passed as the key, in
                // the same way the list screens receive their flag column names.
                ExamActivity.actionStart(fa, "未做题", 5, subject_id, undoNum, "", "", "undoType", 0);
                break;
            case R.id.ll_exam_one_favorite://练习——收藏的题
                TraningCollectActivity.actionStart(fa, "收藏题练习", "collectType", subject_id);
                break;

            case R.id.tv_wechat:
                // Both buttons use the ThirdShareUtil.WX channel and differ only in the last
                // argument, 0 here and 1 for tv_friend.
                ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX, 0);
                break;
            case R.id.tv_friend:
                ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WX, 1);
                break;
            case R.id.tv_qq:
                // The outcome of the QQ share is only logged, and a cancel is ignored.
                SnsQQ.getInstance(fa).shareToQQ(fa, new IUiListener() {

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
                // Uses the two-argument overload, without the extra argument used by the WX
                // buttons.
                ThirdShareUtil.shareDefualt(fa, ThirdShareUtil.WB);
                break;
            default:
                break;
        }

    }

}
