/*
 * Shows the user's collected questions grouped by chapter for one subject and car model, plus a
 * last row that counts all collected questions. When a token is stored and the network is up, init
 * starts SyncDataThread, which posts local collect and uncollect changes that have not been sent
 * yet. onRecvData then fetches the server's collect list, InsertCollectExamThread writes it into
 * the local LitePal tables, and message 5 starts GetCollectDataThread to recount. Without a token
 * or a network connection, init goes straight to the recount. Background threads pass their
 * results to the main-thread Handler by message code, and message 2 hands the computed chapter
 * list to the adapter.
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
import com.cyvaro.bean.exam.SyncCollectExam;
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

/**
 * Item clicks open ExamActivity for a chapter and close this screen; the commit button sends a
 * user without a token to the login screen.
 */
public class TraningCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {



    /**
     * Subject chosen by the caller; the values 1 and 4 also pick the title's right-hand label in
     * findViews.
     */
    private int subject_Id;
    /**
     * Question kind passed on to ExamActivity; when it is empty the commit button is hidden, and
     * only the value "collectType" makes the last row recount collected questions on click.
     */
    private String rcwType;
    /**
     * Rows shown by the adapter: one per chapter followed by an aggregate row, which onItemClick
     * expects at the last position.
     */
    private List<Chapter> list = new ArrayList<Chapter>();
    private TraningChapterAdapter mAdapter;
    private ListViewForScrollView mListView;
    private GetChapterThread getChapterThread;
    private InsertCollectExamThread inSertCollectThread;
    private SyncDataThread syncThread;
    private GetCollectDataThread getcollectThread;
    /**
     * Car model from the saved car selection, defaulting to 1; every ExamRcw query and every sync
     * request body uses it.
     */
    private int cModelId;
    private String cModelName;
    private Button bn_commit;
    /**
     * Model id used only for chapter lookups: models 2 and 3 share model 1's chapters, so cModelId
     * 3 gives CarModeID 1 while counts still use 3.
     */
    private int CarModeID;
    private String title;
    private String chapterId;
    private int count;
    Dialog dialog;
    private boolean isLogin;
    /**
     * Local rows marked collected (collectType 1) that have not been sent yet; filled by
     * SyncDataThread.
     */
    private List<ExamRcw> synchronCollectList = new ArrayList<ExamRcw>();
    /**
     * Local rows marked uncollected (collectType 0) that have not been sent yet; filled by
     * SyncDataThread.
     */
    private List<ExamRcw> synchronOnCollectList = new ArrayList<ExamRcw>();
    /**
     * Tags passed with each request and matched in onRecvData to tell the save response from the
     * fetch response.
     */
    private String RequestCollectType = "collectTYpe";
    private String RequestWrongType = "wrongTYpe";
    private int type;
    private String GetDataType = "GetDataType";
    private String knowTypeId;
    /**
     * Set once message 2 has shown a list.
     */
    private boolean isSyc;
    /**
     * Set in onDestroy so the handler ignores messages that background threads post after the
     * screen is gone.
     */
    private boolean destroyed;

    /**
     * The extras keys written here must match the ones findViews reads.
     */
    public static void actionStart(Context context, String title, String rcwType, int subject_Id) {
        Intent intent = new Intent(context, TraningCollectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("rcwType", rcwType);
        intent.putExtra("subjectId", subject_Id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_traning_chapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login state is simply whether a non-empty token is stored; init uses it to choose
        // between syncing and a local-only load.
        String token = (String) SPUtils.get(TraningCollectActivity.this, "token", "");
        if (token == null || token.equals("")) {
            isLogin = false;
        } else {
            isLogin = true;

        }
        // findViews must run before init, because init shows the dialog and sets the text of the
        // button that findViews creates.
        findViews();
        setListener();
        init();

    }


    public void findViews() {
        dialog = DialogUtil.getLoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // getExtras() is read without a null check, so the screen must be opened with these
        // extras, as actionStart does.
        subject_Id = getIntent().getExtras().getInt("subjectId");
        rcwType = getIntent().getExtras().getString("rcwType");
        title = getIntent().getExtras().getString("title");
        CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
        // With no saved car the screen falls back to model 1 and the default name.
        cModelName = carBean == null ? "小车" : carBean.getName();
        cModelId = carBean == null ? 1 : carBean.getCModelId();
        CarModeID = cModelId == 2 ? 1 : cModelId == 3 ? 1 : cModelId;
        int rightId = 0;
        String rightName = "";
        if (subject_Id == 1) {
            rightName = "科目一 " + cModelName;
            rightId = R.string.tv_exam_subject_one;
        } else if (subject_Id == 4) {
            rightName = "科目四" + cModelName;
            rightId = R.string.tv_exam_subject_four;
        }
        TitleManager.showTitle(this, null, title, R.string.title_back, rightId, this);
        mListView = (ListViewForScrollView) findViewById(R.id.listview_traning_chapter);
        mAdapter = new TraningChapterAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        bn_commit = (Button) findViewById(R.id.bn_commint);
        // The click lands in onClick, which acts only when no token is stored.
        bn_commit.setOnClickListener(this);
        if (TextUtils.isEmpty(rcwType)) {
            bn_commit.setVisibility(View.GONE);
        }
    }


    public void init() {
        dialog.show();
        // Without a token or a connection nothing is sent; the button tells the user why, and the
        // list is rebuilt from local data only.
        if (!isLogin || !NetManager.isNetworkConnected(TraningCollectActivity.this)) {
            if (isLogin) {
                bn_commit.setText(getResources().getText(R.string.tv_exam_record_error_exam_notnet));
            } else {
                bn_commit.setText(getResources().getText(R.string.tv_exam_record_colect_exam));
            }
            if (getcollectThread != null) {
                getcollectThread = null;
            }
            getcollectThread = new GetCollectDataThread();
            getcollectThread.start();
        } else {
            if (syncThread!=null){
                syncThread = null;
            }
            // Sync path: the button reads as syncing until message 5 reports completion.
            syncThread = new SyncDataThread();
            syncThread.start();
            bn_commit.setText("正在同步");
        }


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Checked again on return, for example from LoginActivity, so a user who has just logged
        // in gets a sync run.
        String token = (String) SPUtils.get(TraningCollectActivity.this, "token", "");
        if (token == null || token.equals("")) {
            isLogin = false;
        } else {
            isLogin = true;

        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_commint:
                // Only a missing token does anything here, by opening the login screen; with a
                // token the click is ignored.
                if (TextUtils.isEmpty((String) SPUtils.get(TraningCollectActivity.this, "token", ""))) {
                    Intent intent = new Intent(TraningCollectActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                break;
        }

    }

    public void setListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Counts are stored as strings, so a row whose count is "0" only shows a toast.
        if (Integer.parseInt(list.get(position).getCount()) == 0) {
            ToastUtil.show(this, this.getString(R.string.tv_exam_one_answer_favorite_toast));
        } else {
            // The last row is the aggregate row appended by GetCollectDataThread. It opens
            // ExamActivity with no chapter id and a final argument of 1, and its count is
            // recomputed here, staying 0 unless rcwType is "collectType".
            if (position == list.size() - 1) {
                int count = 0;
                if (rcwType.equals("collectType")) {
                    count = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType = ?", String.valueOf
                            (subject_Id), String.valueOf(cModelId), "1").count(ExamRcw
                            .class);
                }
                ExamActivity.actionStart(this, title, 5, subject_Id, count, "", "", rcwType, 1);
            } else {
                // Chapter rows pass their own chapter id and stored count, with a final argument
                // of 0.
                chapterId = list.get(position).getChapterId();
                ExamActivity.actionStart(this, title, 5, subject_Id, Integer.parseInt(list.get(position)
                        .getCount()), chapterId, "", rcwType, 0);

            }
            // The screen closes after launching the exam, so the next time it opens, a fresh sync
            // and recount run.
            finish();
        }
    }


    @Override
    public void onRecvData(String type, JSONObject response) {
        Log.e("mode", response.toString());
        // A successful save moves on to fetching the server's collect list; a failed save skips
        // the fetch and recounts local data through message 5.
        if (type.equals(RequestCollectType)) {
            if (response.optBoolean("Success")) {
                SendRequestCollects();
            } else {
                handle.sendEmptyMessage(5);
            }
        } else if (type.equals(GetDataType)) {
            if (response.optBoolean("Success")) {
                Log.e("error_sync", response.toString());
                // The fetch result is a JSON array under "Object"; a missing array or a failed
                // call also ends at message 5, with no local changes.
                if (response.optJSONArray("Object") != null) {
                    List<SyncCollectExam> collectList = new Gson().fromJson(response.optJSONArray
                            ("Object").toString(), new TypeToken<List<SyncCollectExam>>() {
                    }.getType());
                    if (inSertCollectThread != null) {
                        inSertCollectThread = null;
                    }
                    // This local update runs on the main thread and finishes before the insert
                    // thread starts, so the rows it touches are updated before the server's
                    // collects are written.
                    LitePalUtil.getInstance().updateExamRcwType(3,subject_Id,cModelId);
                    inSertCollectThread = new InsertCollectExamThread(collectList);
                    inSertCollectThread.start();
                } else {
                    handle.sendEmptyMessage(5);
                }
            } else {
                handle.sendEmptyMessage(5);
            }

        }
    }

    public void sendSyncRequest(JSONObject object) {
        // Sent as a JSON POST; the response comes back through onRecvData tagged
        // RequestCollectType.
        requestPostJson(Constant.BASE_URL_MK_IP + "api/ExamExt1/SaveAll", object, RequestCollectType, false);
    }

    /**
     * Builds one request body from a row list, joining exam ids with commas and no trailing comma:
     * ids 12 and 34 give "12,34", one id gives that id alone, and an empty list gives an empty
     * string. A JSONException is only logged, which leaves a partly filled object.
     */
    private JSONObject getCollectObject(List<ExamRcw> list) {
        JSONObject object = new JSONObject();
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sb.append(list.get(i).getExamId());
                } else {
                    sb.append(list.get(i).getExamId() + ",");
                }
            }
            Log.e("mode", sb.toString());
            object.put("Token", (String) SPUtils.get(TraningCollectActivity.this, "token", ""));
            object.put("CModel_Id", cModelId);
            object.put("Subject_Id", subject_Id);
            object.put("ExamIds", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将服务器返回的收藏试题写入本地库
     */

    class InsertCollectExamThread extends Thread {
        List<SyncCollectExam> collectList;

        InsertCollectExamThread(List<SyncCollectExam> collectList) {
            this.collectList = collectList;
            Log.e("syc","同步InsertCollectExamThread");
        }

        @Override
        public void run() {
            // Runs off the main thread; each server entry holds a comma-separated id list for one
            // subject, model and chapter.
            for (int i = 0; i < collectList.size(); i++) {
                Log.e("collect","同步InsertCollectExamThread"+collectList.toString());
                SyncCollectExam examRcw = collectList.get(i);
                // Entries that report zero questions are skipped without reading their id string.
                if (examRcw.getExamCount() == 0) {
                    continue;
                }
                // For example, "5,9" gives two collectExam calls, both with this entry's subject,
                // model and chapter.
                String[] array = examRcw.getExamIds().split(",");
                Log.e("collect", "array=====   " + array.toString());
                for (int j = 0; j < array.length; j++) {
                    String subjectId = String.valueOf(examRcw.getSubject_Id());
                    String cModeId = String.valueOf(examRcw.getCModel_Id());
                    int chapterId = examRcw.getChapter_Id();
                    String examId = array[j];
                    LitePalUtil.getInstance().collectExam(examId, subjectId, cModeId, chapterId);
                }
            }
            // Sent after all inserts, so the recount in message 5 sees the new rows.
            handle.sendEmptyMessage(5);
        }
    }

    /**
     * Message codes: 1 fetches the server's collects, 2 shows a computed chapter list, 3 posts a
     * built save body, and 5 finishes syncing and recounts. The network calls for 1 and 3 are
     * started here, on the main thread.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 2:
                    // A null obj keeps the current list, which GetChapterThread fills directly
                    // before it sends 2.
                    if (msg.obj != null) {
                        list.clear();
                        list.addAll((List<Chapter>) msg.obj);
                    }
                    mAdapter.setList(list);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    isSyc = true;
                    break;
                case 5:

                    // Save failures, fetch failures and the end of the insert thread all arrive
                    // here, so the dialog closes and the list is rebuilt from the local tables.
                    dialog.dismiss();
                    bn_commit.setText(getResources().getText(R.string.tv_exam_record_syc_complete));
                    //更新数据
                    if (getcollectThread != null) {
                        getcollectThread = null;
                    }
                    getcollectThread = new GetCollectDataThread();
                    getcollectThread.start();
                    break;
                case 1:
                    SendRequestCollects();
                    break;
                case 3:
                    JSONObject object = (JSONObject) msg.obj;
                    sendSyncRequest(object);
                    break;

            }
        }
    };

    /**
     * 收集本地未同步的收藏与取消收藏试题，提交到服务器
     */

    class SyncDataThread extends Thread {
        @Override
        public void run() {
            try {
                StringUtils.getExamRcwSql(subject_Id, cModelId, rcwType, 1);
                // Picks the local changes not yet sent for this subject and model: collected rows
                // (collectType 1) and uncollected rows (collectType 0), both with iSydCollect 0.
                synchronCollectList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType =? and " +
                        "iSydCollect = ?",  String
                        .valueOf(subject_Id), String.valueOf(cModelId), "1", "0").find(ExamRcw
                        .class);
                synchronOnCollectList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType =? and " +
                        "iSydCollect = ?", String
                        .valueOf(subject_Id), String.valueOf(cModelId), "0", "0").find(ExamRcw
                        .class);
                JSONObject sycObject = new JSONObject();
                // Each change set is added only when it is non-empty, so the body can hold
                // AddCollect, DelCollectByExamId or both.
                if (synchronCollectList.size() > 0) {
                    sycObject.put("AddCollect", getCollectObject(synchronCollectList));
                }
                if (synchronOnCollectList.size() > 0) {
                    sycObject.put("DelCollectByExamId", getCollectObject(synchronOnCollectList));
                }
                // With nothing to send, the save is skipped and the flow goes straight to the
                // fetch.
                if (synchronCollectList.size() == 0 && synchronOnCollectList.size() == 0) {
                    handle.sendEmptyMessage(1);
                    return;
                }
                // The body is handed to the main thread, which sends it on receiving message 3.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = sycObject;
                handle.sendMessage(msg);
            } catch (JSONException e) {
                // A JSON failure still falls back to the fetch.
                handle.sendEmptyMessage(1);
                e.printStackTrace();
            }
        }
    }


    class GetCollectDataThread extends Thread {

        @Override
        public void run() {

            // Chapters come from CarModeID while the counts use cModelId, so models 2 and 3 show
            // model 1's chapters with their own counts.
            List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf
                    (subject_Id), String.valueOf(CarModeID)).find(Chapter.class);
            for (int i = 0; i < newList.size(); i++) {
                Chapter chapter = new Chapter();
                // Counts this chapter's rows with collectType 1 and stores the number as a string
                // on the chapter, for the adapter and onItemClick.
                int count = DataSupport.where("Subject_Id = ? and CModel_Id = ? and Chapter_Id = ? and collectType =?",
                        String.valueOf(subject_Id), String.valueOf(cModelId), String.valueOf(newList.get(i)
                                .getChapterId()), String.valueOf(1)).count(ExamRcw.class);
                newList.get(i).setCount(String.valueOf(count));
            }
            //最后的收藏
            Chapter collectChapter = new Chapter();
            // The aggregate row counts collected rows for the subject and model regardless of
            // chapter.
            int numExamSize = DataSupport.where("Subject_Id = ? and CModel_Id = ?  and collectType =?", String.valueOf
                    (subject_Id), String.valueOf(cModelId), String.valueOf(1)).count(ExamRcw.class);
            collectChapter.setCount(String.valueOf(numExamSize));
            collectChapter.setName("全部收藏题");
            newList.add(collectChapter);
            // The shared list is replaced on the main thread by message 2, after all counts are
            // computed. The aggregate row stays last, which is what onItemClick relies on.
            handle.obtainMessage(2, newList).sendToTarget();
        }

    }

    class GetChapterThread extends Thread {

        @Override
        public void run() {

            // Clears and refills the shared list from this thread, then sends 2 with no obj, so
            // the handler keeps the list as it was filled here.
            list.clear();
            List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_Id),
                    String.valueOf(CarModeID)).find(Chapter.class);
            Chapter chapter = new Chapter();
            // The aggregate row here counts all Exam rows for the subject and CarModeID, not only
            // collected ones.
            int numExamSize = DataSupport.where("Subject_Id = ? and CModel_Id = ?", String.valueOf(subject_Id),
                    String.valueOf(CarModeID)).count(Exam.class);
            chapter.setCount(String.valueOf(numExamSize));
            chapter.setName("全部试题");
            newList.add(chapter);
            list.addAll(newList);
            handle.sendEmptyMessage(2);
        }

    }

    protected void onDestroy() {
        // The flag is set first and pending messages are removed, so nothing queued earlier runs
        // against the destroyed screen.
        destroyed = true;
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Dropping these references does not stop a running thread; any message it posts later is
        // ignored by the destroyed check.
        if (getChapterThread != null) {
            getChapterThread = null;
        }
        if (getcollectThread != null) {
            getcollectThread = null;
        }
        if (syncThread != null) {
            syncThread = null;
        }
    }

    /**
     * Sends the stored token as a request parameter; the reply comes back through onRecvData
     * tagged GetDataType.
     */
    public void SendRequestCollects() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Token", (String) SPUtils.get(TraningCollectActivity.this, "token", ""));
        request(Constant.BASE_URL_MK_IP + "api/DataSync/GetCollects", params, GetDataType, false);
    }
}
