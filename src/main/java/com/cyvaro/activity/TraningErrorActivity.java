/*
 * Shows a list of exam chapters, each with how many of its questions are flagged in the ExamRcw
 * table under the column named by rcwType, plus a final summary row, and opens the exam screen for
 * a tapped row. When the user has a token and a network connection, it first uploads local wrong
 * and right records not yet synced, then downloads the server's error list and stores it, and only
 * then counts the chapters; otherwise it counts straight from the local database. Background
 * threads do the database work and post to the handler by message code, and the handler runs
 * network calls and list updates on the main thread. Server replies arrive in onRecvData, keyed by
 * request type, and move the chain to its next step.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.TraningChapterAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Chapter;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRcw;
import com.cyvaro.bean.exam.SyncErrorExam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TraningErrorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TraningChapterAdapter mAdapter;
    private ListViewForScrollView mListView;
    private List<Chapter> list = new ArrayList<Chapter>();
    /**
     * Car model id from the saved selection, defaulting to 1; ExamRcw queries and upload bodies
     * use it.
     */
    private int cModelId;
    private String cModelName;
    private int subject_Id;
    private int type;
    private String knowTypeId;

    /**
     * Model used only for chapter lookups: models 2 and 3 map to 1. For example, cModelId 3 lists
     * model 1's chapters but counts model 3's ExamRcw rows.
     */
    private int CarModeID;

    private SyncDataThread syncThread;
    private GetErrorDataThread getErrorThread;
    private GetChapterThread getChapterThread;
    private InsertErrorExamThread insertErrorThread;

    private boolean isLogin;

    private Button bn_commit;
    /**
     * Filled on SyncDataThread with records flagged but not yet uploaded; read there to build the
     * upload body.
     */
    private List<ExamRcw> synchronErrorList = new ArrayList<>();
    private List<ExamRcw> synchronRightList = new ArrayList<>();
    /**
     * Comes from the intent. It is used as a column name in the count queries, and an empty value
     * hides the commit button.
     */
    private String rcwType;

    private String RequestCollectType = "collectTYpe";
    /**
     * Tags sent with each request and compared in onRecvData to tell which reply arrived.
     */
    private String RequestWrongType = "wrongTYpe";
    private String GetDataType = "GetDataType";
    Dialog dialog;
    /**
     * Set in onDestroy so the handler drops messages from worker threads that are still running.
     */
    private boolean destroyed;
    private int count;
    private String chapterId;
    private String title;

    /**
     * The extra keys written here are the ones findViews reads back; a subjectId of 1 or 4 picks
     * the subject label on the title bar.
     */
    public static void actionStart(Context context, String title,String rwcType,int subjectId) {
        Intent intent = new Intent(context, TraningErrorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("rcwType", rwcType);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traning_chapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty saved token counts as logged in. onRestart checks it again, because the
        // commit button can send the user to log in.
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

    public void findViews() {
        dialog = DialogUtil.getLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // Expects the extras put by actionStart; getExtras returns null when the intent carries
        // none.
        subject_Id = getIntent().getExtras().getInt("subjectId");
        rcwType = getIntent().getExtras().getString("rcwType");
        title = getIntent().getExtras().getString("title");
        CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
        // With no saved car, the name and id fall back to the defaults here.
        cModelName = carBean == null ? "小车" : carBean.getName();
        cModelId = carBean == null ? 1 : carBean.getCModelId();
        if (cModelId == 2 || cModelId == 3) {
            CarModeID = 1;
        } else {
            CarModeID = cModelId;
        }
        // Stays 0 for subjects other than 1 and 4.
        int rightId = 0;
        if (subject_Id == 1) {
            String title = "科目一 " + cModelName;
            rightId = R.string.tv_exam_subject_one;
        } else if (subject_Id == 4) {
            String title = "科目四" + cModelName;
            rightId = R.string.tv_exam_subject_four;
        }
        TitleManager.showTitle(this, null, title, R.string.title_back, rightId, this);
        mListView = (ListViewForScrollView) findViewById(R.id.listview_traning_chapter);
        mAdapter = new TraningChapterAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        bn_commit = (Button) findViewById(R.id.bn_commint);
        // onClick handles taps on this button.
        bn_commit.setOnClickListener(this);
        // With no rcwType every count is 0 as well, so the button has no use.
        if (TextUtils.isEmpty(rcwType)) {
            bn_commit.setVisibility(View.GONE);
        }

    }

    public void init() {
        // The loading dialog stays up until handler case 2 dismisses it after the list is built.
        dialog.show();
        // Syncing needs both a token and a network. Otherwise the local counts are shown, with a
        // button text that tells "logged in but offline" apart from "not logged in".
        if (isLogin && NetManager.isNetworkConnected(this)) {
            if (syncThread != null) {
                syncThread = null;
            }
            syncThread = new SyncDataThread();
            syncThread.start();
            // Handler case 5 replaces this text when the sync finishes or fails.
            bn_commit.setText("正在同步");
        } else {
            if (isLogin) {
                bn_commit.setText(getResources().getText(R.string.tv_exam_record_error_exam_notnet));
            } else {
                bn_commit.setText(getResources().getText(R.string.tv_exam_record_error_exam));
            }
            if (getErrorThread != null) {
                getErrorThread = null;
            }
            getErrorThread = new GetErrorDataThread();
            getErrorThread.start();
        }
    }

    @Override
    protected void onRestart() {
        // Re-reads the token and runs the whole load again, so that a login done on the other
        // screen triggers a sync.
        super.onRestart();
        String token = (String) SPUtils.get(this, "token", "");
        if (token != null && !token.equals("")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_commint:
                // Opens the login screen only when there is no token; with a token, a tap does
                // nothing.
                if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;

        }
    }

    public void setListener() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // GetErrorDataThread always stores counts as decimal strings, so parsing succeeds. A zero
        // count shows a toast instead of opening an exam.
        if (Integer.parseInt(list.get(position).getCount()) == 0) {
            ToastUtil.show(this, getString(R.string.tv_exam_one_answer_error_toast));
        } else {
            // The last row is the summary row appended by GetErrorDataThread. For it, the count
            // passed on is recounted from wrongType = 1 rather than the rcwType column, with no
            // chapter id and a last argument of 1. With five chapters, position 5 is the summary.
            if (position == list.size()-1){
                int errorNum = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType = ?", String.valueOf(subject_Id),String.valueOf(cModelId),"1").count(ExamRcw.class);
                ExamActivity.actionStart(this, title, 5,subject_Id,errorNum, "", "", rcwType, 1);
            }else {
                chapterId = list.get(position).getChapterId();
                ExamActivity.actionStart(this, title, 5,subject_Id, Integer.parseInt(list.get(position).getCount()), chapterId, "", rcwType, 0);
            }
            // Closes this list once the exam screen is launched.
            finish();
        }

    }


    @Override
    public void onRecvData(String type, JSONObject response) {
        Log.e("mode", response.toString());
        if (type.equals(RequestWrongType)) {
            Log.e("syc", "同步RequestWrongType");
            // A successful upload leads to the download step; any failure goes to code 5, which
            // rebuilds the list from local data.
            if (response.optBoolean("Success")) { //同步错题成功
                SendRequestErrors();
            } else {
                handle.sendEmptyMessage(5);
            }
        } else if (type.equals(GetDataType)) {
            Log.e("error_sync", response.toString());
            if (response.optBoolean("Success")) {
                if (response.optJSONArray("Object") != null) {
                    // Gson turns the Object array into SyncErrorExam records, each carrying
                    // comma-joined exam ids for one subject, model and chapter.
                    List<SyncErrorExam> errorList = new Gson().fromJson(response.optJSONArray("Object").toString(), new TypeToken<List<SyncErrorExam>>() {
                    }.getType());
                    if (errorList.size() > 0) {
                        if (insertErrorThread != null) {
                            insertErrorThread = null;
                        }
                        // Runs on the main thread, before the insert thread is started.
                        LitePalUtil.getInstance().updateExamRcwType(2, subject_Id, cModelId);
                        insertErrorThread = new InsertErrorExamThread(errorList);
                        insertErrorThread.start();
                    } else {
                        // An empty, missing or failed download still ends in code 5, so the list
                        // is rebuilt.
                        handle.sendEmptyMessage(5);
                    }
                } else {
                    handle.sendEmptyMessage(5);
                }
            } else {
                handle.sendEmptyMessage(5);
            }
        }
    }

    public void sendSyncRequest(JSONObject object) {
        // The body is the one SyncDataThread built; the reply comes back to onRecvData tagged
        // RequestWrongType.
        requestPostJson(Constant.BASE_URL_MK_IP + "api/ExamExt1/SaveAll", object, RequestWrongType, false);
    }

    /**
     * Joins the exam ids with commas and cuts the trailing comma; ids 12 and 40 give "12,40". The
     * list must not be empty, since an empty buffer makes substring(0, -1) throw. SyncDataThread
     * only passes non-empty lists.
     */
    private JSONObject getCollectObject(List<ExamRcw> list) {
        JSONObject object = new JSONObject();
        try {
            StringBuffer examIds = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                examIds.append(list.get(i).getExamId() + ",");
            }
            Log.e("exam_order", examIds.toString());
            object.put("Token", SPUtils.get(this, "token", ""));
            object.put("CModel_Id", cModelId);
            object.put("Subject_Id", subject_Id);
            object.put("ExamIds", examIds.substring(0, examIds.length() - 1).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag and the cleared queue stop late thread messages from touching views. Clearing
        // the thread fields below does not stop the threads themselves.
        destroyed = true;
        handle.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (getChapterThread != null) {
            getChapterThread = null;
        }
        if (getErrorThread != null) {
            getErrorThread = null;
        }
        if (syncThread != null) {
            syncThread = null;
        }
        if (insertErrorThread != null) {
            insertErrorThread = null;
        }
    }

    // 获取后台错题数据
    public void SendRequestErrors() {
        // Sends only the token; the reply is handled in onRecvData under GetDataType.
        HashMap<String, String> params = new HashMap<>();
        params.put("Token", (String) SPUtils.get(this, "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/DataSync/GetErrors", params, GetDataType, false);
    }

    // 同步插入服务器数据
    class InsertErrorExamThread extends Thread {
        /**
         * Records from the server to be written on this thread.
         */
        List<SyncErrorExam> errorList;

        InsertErrorExamThread(List<SyncErrorExam> list) {
            this.errorList = list;
            Log.e("syc", "同步InsertThread");
        }

        public void run() {
            Log.e("syc", "同步InsertThread" + errorList.toString());
            for (int i = 0; i < errorList.size(); i++) {
                SyncErrorExam errorExam = errorList.get(i);
                // Records with a count of 0 are skipped. Otherwise each comma-separated id is
                // saved with that record's subject, model and chapter.
                if (errorExam.getExamCount() != 0) {  // 插入题目ID
                    String[] array = errorExam.getExamIds().split(",");
                    Log.e("syc", "array=====   " + array.toString());
                    for (int j = 0; j < array.length; j++) {
                        String subjectId = String.valueOf(errorExam.getSubject_Id());
                        String cModeId = String.valueOf(errorExam.getCModel_Id());
                        int chapterId = errorExam.getChapter_Id();
                        String examId = array[j];
                        LitePalUtil.getInstance().saveTraningExamRcw(examId, subjectId, cModeId, chapterId, false);
                    }
                }
            }
            // Sent only after every insert, so the recount in GetErrorDataThread includes them.
            handle.sendEmptyMessage(5);
        }
    }

    // 同步数据
    class SyncDataThread extends Thread {
        public void run() {
            try {
                StringUtils.getExamRcwSql(subject_Id,cModelId,rcwType,1);
                // Unsynced means the flag is 1 and its matching synced column (iSydWrong or
                // iSydRight) is 0.
                synchronErrorList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType =? and iSydWrong = ? ", String.valueOf(subject_Id), String.valueOf(cModelId), "1", "0").find(ExamRcw.class);
                synchronRightList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and rightType =? and iSydRight = ?  ", String.valueOf(subject_Id), String.valueOf(cModelId), "1", "0").find(ExamRcw.class);
                JSONObject sycObject = new JSONObject();
                // Only non-empty lists are added, which keeps getCollectObject's precondition.
                if (synchronErrorList.size() > 0) {
                    sycObject.put("AddError", getCollectObject(synchronErrorList));
                }
                if (synchronRightList.size() > 0) {
                    sycObject.put("AddRight", getCollectObject(synchronRightList));
                }
                // With nothing to upload, code 1 skips straight to the download.
                if (synchronErrorList.size() == 0 && synchronRightList.size() == 0) {
                    handle.sendEmptyMessage(1);
                } else {
                    // The body is handed to the main thread, where case 3 sends it.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = sycObject;
                    handle.sendMessage(msg);
                }
            } catch (JSONException e) {
                // A JSON error still ends in code 5, so the list is rebuilt.
                handle.sendEmptyMessage(5);
                e.printStackTrace();
            }
        }
    }

    // 获取错题数据
    class GetErrorDataThread extends Thread {
        public void run() {
            // Chapters are looked up by CarModeID, but each count below filters ExamRcw by
            // cModelId.
            List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_Id), String.valueOf(CarModeID)).find(Chapter.class);
            for (int i = 0; i < newList.size(); i++) {
                Chapter chapter = new Chapter();
                // rcwType is concatenated as a column name, so it must name an ExamRcw column;
                // without one the counts are 0. The counts are stored as strings, which
                // onItemClick parses back.
                int result = TextUtils.isEmpty(rcwType) ? 0 : DataSupport.where("Subject_Id = ? and CModel_Id = ? and Chapter_Id = ? and " + rcwType + " = ?", String.valueOf(subject_Id)
                        , String.valueOf(cModelId), String.valueOf(newList.get(i).getChapterId()), String.valueOf(1)).count(ExamRcw.class);
                newList.get(i).setCount(String.valueOf(result));
            }

            // The summary row has no chapter id. Its count covers every ExamRcw row of this
            // subject and model whose rcwType column is 1, in any chapter.
            Chapter chapter = new Chapter();
            int numExamSize = TextUtils.isEmpty(rcwType) ? 0 : DataSupport.where("Subject_Id = ? and CModel_Id = ?  and " + rcwType + " = ?", String.valueOf(subject_Id), String.valueOf(cModelId),String.valueOf(1) ).count(ExamRcw.class);
            chapter.setCount(String.valueOf(numExamSize));
            chapter.setName("全部错题");
            newList.add(chapter);
            // The list travels as the message object, and the handler copies it into the shared
            // list on the main thread.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = newList;
            handle.sendMessage(msg);

        }
    }

    // 获取章节数据
    class GetChapterThread extends Thread {
        public void run() {
            // Fills the shared list directly and posts code 2 with no object. Its summary row
            // counts Exam rows for the chapter model instead of flagged records.
            list.clear();
            List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_Id), String.valueOf(CarModeID)).find(Chapter.class);
            Chapter chapter = new Chapter();
            int numExamSize = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_Id), String.valueOf(CarModeID)).count(Exam.class);
            chapter.setCount(String.valueOf(numExamSize));
            chapter.setName("全部试题");
            newList.add(chapter);
            list.addAll(newList);
            handle.sendEmptyMessage(2);
        }
    }

    /**
     * Message codes: 1 means nothing to upload, 2 means the list is ready, 3 means the upload body
     * is ready, and 5 means the sync has ended.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after onDestroy.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    SendRequestErrors();
                    break;
                case 2:
                    // A null object means the list was already filled in place, as
                    // GetChapterThread does.
                    if (msg.obj != null) {
                        list.clear();
                        list.addAll((List<Chapter>) msg.obj);
                    }
                    mAdapter.setList(list);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 3:
                    JSONObject object = (JSONObject) msg.obj;
                    sendSyncRequest(object);
                    break;
                // Every end of the sync, successful or failed, lands here and recounts from the
                // local database.
                case 5:
                    bn_commit.setText(getResources().getText(R.string.tv_exam_record_syc_complete));
                    if (getErrorThread != null) {
                        getErrorThread = null;
                    }
                    getErrorThread = new GetErrorDataThread();
                    getErrorThread.start();
                    break;
            }
        }
    };
}
