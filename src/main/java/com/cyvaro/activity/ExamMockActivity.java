/*
 * Runs a timed mock driving-theory exam. A background thread queries the question set, records one
 * mapping row per question under a timestamp key, and posts the list to the main-thread handler,
 * which fills the pager. Answer messages on that handler update the counters and each row's stored
 * answer and type, and for subject 1 or 4 they raise a failure dialog when wrong answers reach 11
 * or 6. Submitting, either from the dialog or through a what-5 message, starts one commit thread
 * that counts the rows, scores and saves an ExamRecord, and opens the score screen. A shared flag
 * lets that thread start only once.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ExamTotalDialogUtil;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TimerTextView;
import com.cyvaro.views.TitleManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 模拟考试界面
 */

public class ExamMockActivity extends BaseActivity implements ExamTotalDialogUtil.TotalListener {

    /**
     * Filled in place by message 2 and passed by reference to the adapter and the question-sheet
     * dialog, so it is cleared and refilled rather than reassigned.
     */
    private List<Exam> qList = new ArrayList<>();
    private List<Exam> rightList = new ArrayList<>();         //答对题的集合
    private List<Exam> errorList = new ArrayList<>();          //答错题的集合
    private List<Exam> undoList = new ArrayList<>();          //缺考题集合
    private ExamTotalDialogUtil totalDialogUtil;
    private Dialog totalDialog;
    /**
     * Set once a submit or exit begins. Both the commit button and message 5 check it, because a
     * Thread object can be started only once and a second start() throws.
     */
    private boolean flag;
    TimerTask task;
    String title;
    int type;
    private int subjectId;
    private int carModelId;
    private int collectId;
    /**
     * Read from the "count" extra. It is used as the expected total for the unanswered count, the
     * query and the saved record, not the loaded list's size.
     */
    private int numExamSize;   //试题数量
    private int mCurrentItem;//当前显示页
    private ViewPager mViewPager;
    private CustomTextView total_question;
    private TimerTextView tv_time;
    private CustomTextView tv_complete;
    private ExamTraningAdapter mAdapter;
    private int ketime;

    private Exam exam;

    private int correctNum;    //答对题数
    private int errorNum;      //答错题数
    private int undoNum;        //缺考题数

    private Dialog completeDialog ;   //提交试卷Dialog
    /**
     * 45 minutes in seconds, 2700. The commit thread subtracts the timer's reported value from it
     * to get the seconds used.
     */
    private int TotalTime = 45 * 60;   //模拟考试计时总时间
    private int time = TotalTime;      //模拟考试计时开始时间
    private Timer timer = new Timer(); //计时器

    private ExamRecord examRecord = new ExamRecord();

    /**
     * Start timestamp at one-second resolution. It keys every ExamRecordMapping row of this
     * session in the updates and counts.
     */
    private String ExamTime;  //考试时间

    private long mExitTime;

    /**
     * The extras are read back by getIntentContent, where "count" becomes numExamSize.
     */
    public static void actionStart(Context context, String title, int type, int subjectId, int count) {
        Intent intent = new Intent(context, ExamMockActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mock_exam;
    }

    /**
     * Created without a looper argument during field setup on the main thread, so messages posted
     * from the loader thread run on the main thread. Codes: 1 advances one page, 2 delivers the
     * loaded list, 3 stores the shown question, 4 reports an answer (arg1 1 right, 0 wrong), 5
     * requests submission.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mCurrentItem++;
                    setTvData();
                    break;
                case 2:
                    // The loaded list is copied into qList here on the main thread and then handed
                    // to the adapter.
                    qList.clear();
                    qList.addAll((List<Exam>) msg.obj);
                    mAdapter.setList(qList);
                    setTvData();

                    break;
                case 3:
                    exam = (Exam) msg.obj;
                    break;
                case 4:
                    Exam exam = (Exam) msg.obj;
                    if (msg.arg1 == 1) {//答对
                        // A right answer stores the chosen answer and type 2 on the row matching
                        // this question id and session timestamp. The commit thread later counts
                        // type 2 rows as right.
                        ContentValues values = new ContentValues();
                        values.put("answer", exam.getAnswer2());
                        values.put("type", 2);
                        DataSupport.updateAll(ExamRecordMapping.class, values, "ExamId = ?  and ExamTime = ?", String.valueOf(exam.getExamId()), ExamTime);
                        rightList.add(exam);
                        correctNum++;
                        Log.e("correctNum", correctNum + "");
                    } else if (msg.arg1 == 0) {
                        errorList.add(exam);
                        // A wrong answer is stored as type 1, which the commit thread counts as
                        // wrong.
                        ContentValues values = new ContentValues();
                        values.put("answer", exam.getAnswer2());
                        values.put("type", 1);
                        DataSupport.updateAll(ExamRecordMapping.class, values, "ExamId = ? and ExamTime = ?", String.valueOf(exam.getExamId()), ExamTime);
                        errorNum++;
                        Log.e("errorNum", errorNum + "");
                        // The test is for exactly the 11th wrong answer in subject 1 (6th in
                        // subject 4), so the warning shows once. Mode 1 or 2 picks the text, and
                        // returnMode 1 makes the confirm button submit.
                        if (errorNum == 11 && subjectId == 1) {
                            //提醒已答错11道题，考试不及格;
                            if (completeDialog != null)
                                completeDialog = null;
                            completeDialog = DialogUtil
                                    .getDialogByExam(ExamMockActivity.this, getCompleteDialogView(1, 1));
                            completeDialog.show();
                        } else if (errorNum == 6 && subjectId == 4) {
                            //提醒已答错6道题，考试不及格
                            if (completeDialog != null)
                                completeDialog = null;
                            completeDialog = DialogUtil
                                    .getDialogByExam(ExamMockActivity.this, getCompleteDialogView(2, 1));
                            completeDialog.show();
                        }
                    }
                    // Example: 100 questions with 60 right and 5 wrong leave 35 unanswered, the
                    // figure passed to the question sheet.
                    undoNum = numExamSize-(correctNum+errorNum);
                    break;
                case 5:
                    if (!flag) {
                        flag = true;
                        commitThread.start();
                    }
                    break;
            }
        }
    };
    /**
     * Builds the result from database counts rather than the in-memory lists: rows for this
     * ExamTime with type "1" are wrong, and those with "2" are right.
     */
    Thread commitThread = new Thread(new Runnable() {
        @Override

        public void run() {
            List<Exam> list = mAdapter.getList();
            examRecord.setTotalCount(list.size());
            examRecord.setSubject_Id(subjectId);
            examRecord.setCModel_Id(carModelId);
            int wrongNum = DataSupport.where("ExamTime = ? and type=?", ExamTime,"1").count(ExamRecordMapping.class);
            int rightNum= DataSupport.where("ExamTime = ? and type=? ", ExamTime,"2").count(ExamRecordMapping.class);
            examRecord.setRightCount(rightNum);
            examRecord.setErrorCount(wrongNum);
            examRecord.setiSynchronized(0);
            // Subject 1 gives one point per right answer and subject 4 gives two, so 46 right in
            // subject 4 scores 92.
            if (subjectId == 1) {
                examRecord.setScore(rightNum);
            } else if (subjectId == 4) {
                examRecord.setScore(rightNum * 2);
            }
            // Replaces the adapter list size set above, so the saved total is the requested count.
            examRecord.setTotalCount(numExamSize);
            // Example: if the timer reports 1500, then 2700 - 1500 = 1200 seconds are recorded as
            // used.
            examRecord.setUseSecond(TotalTime - tv_time.getTimes());
            examRecord.setExamTime(ExamTime);
            examRecord.setIsExam(true);
            // Subject 1 passes when the in-memory correctNum reaches 90. Subject 4 passes on a
            // score of at least 90, meaning 45 right. Other subjects leave isPass unset.
            if(subjectId==1){
                if(correctNum>=90){
                   Log.e("mock","及格");
                    examRecord.setIsPass(true);
                }else {
                    Log.e("mock","不及格");
                    examRecord.setIsPass(false);
                }
            }else if(subjectId==4){
                if(examRecord.getScore()>=90){
                    Log.e("mock","及格");
                    examRecord.setIsPass(true);
                }else {
                    Log.e("mock","不及格");
                    examRecord.setIsPass(false);
                }
            }
            // Example: 100 questions with 80 right rows and 5 wrong rows give 15 ignored.
            examRecord.setIgnoreCount(numExamSize-(wrongNum+rightNum));
            Log.e("Mock", examRecord.getExamRecordMappingList().size() + "");
            examRecord.save();
            Intent intent = new Intent(ExamMockActivity.this, ExamScoreActivity1.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ExamRecord", examRecord);
            bundle.putInt("mode",0);
            intent.putExtras(bundle);
            // The score screen receives the saved record under "ExamRecord" with mode 0, and this
            // activity then finishes.
            startActivity(intent);
            ExamMockActivity.this.finish();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        setListener();
        init();
    }

    /**
     * Keeps the "n/total" label and the pager in step with mCurrentItem. Index 4 of 100 questions
     * shows "5/100".
     */
    private void setTvData() {
        total_question.setText((mCurrentItem + 1) + "/" + qList.size());
        Log.e("viewpager", "滑动了吗？" + mCurrentItem);
        mViewPager.setCurrentItem(mCurrentItem);

    }

    /**
     * Order matters: the extras, ExamTime and carModelId are set before the loader thread starts,
     * because it reads them. The adapter is created after the start, but message 2 runs on the
     * main thread only after onCreate returns, so mAdapter exists by then.
     */
    public void findViews() {
        getIntentContent();
        TitleManager.showTitleBack(this, null, title,R.string.title_back, 0, this, 1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        ExamTime = (df.format(new Date()));
        Log.e("examtime", ExamTime);
        // Falls back to 1 when no car model is stored.
        carModelId = (Integer) SPUtils.get(this, "CModeId", 1);

        CheckDataThread thread=new CheckDataThread();
        thread.start();
        mViewPager = (ViewPager) findViewById(R.id.exam_mock_viewpager);
        SPUtils.put(this,"STUDY_MODE",false);
        mAdapter = new ExamTraningAdapter(this, handle, 3);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        total_question = (CustomTextView) findViewById(R.id.tv_mock_exam_total);//总题目
        tv_time = (TimerTextView) findViewById(R.id.tv_mock_exam_time);           //计时器
        // Seeds the countdown with 2700 seconds and gives it this handler so it can post here.
        tv_time.setTimes(time);
        tv_time.setHandler(handle);

        tv_complete = (CustomTextView) findViewById(R.id.tv_mock_exam_complete); //完成考试
    }

    public void init() {
        // qList is still empty at this point because message 2 cannot run during onCreate, so the
        // label first reads "1/0".
        total_question.setText((mCurrentItem + 1) + "/" + qList.size());
        tv_time.beginRun();
    }

    /**
     * Both references are nulled after cancelling, so a second call does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void setListener() {
        total_question.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mock_exam_total://选择题目

                // Built once with qList. Because qList is refilled in place, the same object stays
                // current. The counts and mode 2 are passed on each open.
                if (totalDialogUtil == null)
                    totalDialogUtil = new ExamTotalDialogUtil(this, qList);
                totalDialogUtil.setListener(this);
                totalDialog = totalDialogUtil.getTotalSheet(null, mCurrentItem,correctNum, errorNum, undoNum, 2);
                totalDialog.setCanceledOnTouchOutside(true);
                totalDialog.show();

                break;

            case R.id.tv_mock_exam_complete://交卷
                // Submit dialog with returnMode 1: its confirm button starts the commit even when
                // nothing was answered.
                completeDialog = DialogUtil
                        .getDialogByExam(ExamMockActivity.this, getCompleteDialogView(0, 1));
                completeDialog.show();

                break;

            // Title-bar back uses returnMode 0, so confirming with nothing answered finishes
            // without saving a record.
            case R.id.title_back_ll:
                if (completeDialog != null) {
                    completeDialog = null;
                }
                completeDialog = DialogUtil.getDialogByExam(this, getCompleteDialogView(0, 0));
                completeDialog.show();
                break;
        }
    }

    @Override
    public void selectQuestion(int position) {
        // Called by the question-sheet dialog with the chosen index; it closes the sheet and jumps
        // the pager there.
        if (totalDialog != null) {
            totalDialog.dismiss();
        }

        mCurrentItem = position;
        setTvData();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.e("viewpager", "滑动了吗+position？" + position);
            // Sends message 3 with the page's question. arg1 carries whether LitePalUtil reports
            // it as collected, but case 3 reads only obj.
            mCurrentItem = position;
            setTvData();
            Message callbackMsg = new Message();
            callbackMsg.what = 3;
            Exam exam = mAdapter.getList().get(position);
            callbackMsg.obj = exam;
            if (LitePalUtil.getInstance().isCollect(exam)) {
                callbackMsg.arg1 = 1;
            } else {
                callbackMsg.arg1 = 0;
            }
            handle.sendMessage(callbackMsg);
        }

    }

    /**
     * mode: 0 普通提示，1 科目一错11题，2 科目四错6题；returnMode: 0 退出，1 交卷
     */
    private View getCompleteDialogView(int mode,int returnMode) {
        // The countdown pauses as soon as any dialog view is built, and only the resume button
        // restarts it. For mode 0 the text depends on progress: nothing answered, all answered, or
        // N left, so 100 questions with 70 answered shows 30.
        tv_time.stopRun();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_complete_exam_dialog, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.warn_content_tv);
        TextView tv_bottom = (TextView) dialogView.findViewById(R.id.tv_mock_bottom);
        // The warn_cancle_bt button is the confirm action and the warn_sure_bt button is the
        // resume action.
        Button bn_commit = (Button) dialogView.findViewById(R.id.warn_cancle_bt);
        Button bn_cancle = (Button) dialogView.findViewById(R.id.warn_sure_bt);
        if (mode == 0) {
            tv_bottom.setVisibility(View.GONE);
            if(correctNum+errorNum==0){
                // When nothing has been answered, the unanswered count shown is the question count.
                undoNum=numExamSize;
                if(returnMode==0){
                    tv_content.setText("您还未开始做题，确定退出？");
                }else if(returnMode==1){
                    tv_content.setText("您还未开始做题,你确定要交卷吗？");
                }
            }else if(correctNum+errorNum==numExamSize){
                tv_content.setText("已完成所有题目，开始交卷？");
            }else if(correctNum+errorNum<numExamSize){
                tv_content.setText("您还有"+(numExamSize-correctNum-errorNum)+"道题目未完成，开始交卷？");
            }
        } else if (mode == 1) {
            tv_bottom.setVisibility(View.GONE);
            tv_content.setText("您已经做错11道题，考试不及格");
        } else if (mode == 2) {
            tv_bottom.setVisibility(View.GONE);
            tv_content.setText("您已经做错6道题，考试不及格");
        }
        bn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag) {
                    flag = true;
                    stopTimer();
                    // Exiting with nothing answered just finishes and saves no ExamRecord; every
                    // other path starts the commit thread. stopTimer touches only the
                    // java.util.Timer, not the countdown view.
                    if (correctNum + errorNum == 0&&returnMode==0) {
                        ExamMockActivity.this.finish();
                    } else {
                        commitThread.start();
                    }

                }

            }
        });
        bn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume restarts the countdown and closes the dialog. flag is untouched, so
                // submitting is still possible.
                tv_time.beginRun();
                completeDialog.dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
    }

    @Override
    public void clearAllRecord() {

    }

    private void getIntentContent() {
        // Requires the extras supplied by actionStart; without them getExtras() returns null.
        title = getIntent().getExtras().getString("title");
        type = getIntent().getExtras().getInt("type");
        subjectId = getIntent().getExtras().getInt("subjectId");
        numExamSize = getIntent().getExtras().getInt("count");
    }

    @Override
    protected void onDestroy() {

        // Dismissing here keeps the dialog's window from outliving the activity.
        if (completeDialog != null) {
            completeDialog.dismiss();
        }
        super.onDestroy();

    }

    /**
     * Empty, so the system back action does not finish the activity; the back key is handled in
     * onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back toggles the dialog. If one is showing, it is dismissed after a 500 ms pause;
        // otherwise a submit dialog with returnMode 1 is shown after 300 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (completeDialog != null && completeDialog.isShowing()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                completeDialog.dismiss();
                completeDialog = null;
            } else {
                try {
                    Thread.sleep(300);
                    completeDialog = DialogUtil.getDialogByExam(ExamMockActivity.this,getCompleteDialogView(0,1));
                    completeDialog.show();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restarts the countdown only when it is stopped, which pairs with onPause and onStop
        // stopping it.
        if (!tv_time.isRun()) {
            tv_time.beginRun();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!tv_time.isRun()) {
            tv_time.beginRun();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tv_time.isRun()) {
            tv_time.stopRun();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (tv_time.isRun()) {
            tv_time.stopRun();
        }
    }

    public synchronized void startTimer() {
        // Synchronized, and it begins the countdown only when it is not already running.
        if (!tv_time.isRun()) {
            Log.e("key", "开始计时");
            tv_time.beginRun();
        }

    }
    /**
     * Loader thread. carModelId 2 or 3 is mapped to CModel_Id 1 for the SQL only, so 3 queries
     * model 1, while queryList and insertExamMappingBySql still receive the original id. The
     * mapping rows are inserted with ExamTime before the list is posted, so later answer updates
     * have rows to match.
     */
    public class CheckDataThread extends Thread {
        @Override
        public void run() {
            new ArrayList<>();
            HashMap<String, Integer> params = new HashMap<>();
            params.put("Subject_Id", subjectId);
            if (carModelId != 2 && carModelId != 3) {
                params.put("CModel_Id", carModelId);
            } else {
                params.put("CModel_Id", 1);
            }

            String sql = StringUtils.getMockSql(params,numExamSize);
            Log.e("sql", sql);
            List<Exam> newList = LitePalUtil.getInstance().queryList(sql, carModelId);
            LitePalUtil.getInstance().insertExamMappingBySql(newList,subjectId,carModelId,ExamTime,0);
            // The list is handed to the main thread, where qList is cleared and refilled rather
            // than replaced, so the same list object stays in use.
            handle.sendMessage(handle.obtainMessage(2, newList));
        }
    }

}
