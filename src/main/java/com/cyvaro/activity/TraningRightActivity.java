/*
 * Lists the chapters of the chosen subject, each with a count of its locally stored ExamRcw
 * records whose rcwType column is 1, plus a final all-chapters row, and opens ExamActivity for a
 * tapped row. When the user is logged in and online, init first uploads unsynced local records
 * through SyncDataThread and SaveAll, then fetches GetRights; InsertErrorExamThread stores the
 * fetched records locally. Every path of that chain ends in handler message 5, which starts
 * GetErrorDataThread. Otherwise that thread starts at once. It posts message 2 so the list and
 * adapter change only on the main thread.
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

public class TraningRightActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListViewForScrollView mListView;
	private TraningChapterAdapter mAdapter;
	/**
	 * Chapter queries use CarModeID, where models 2 and 3 map to 1, while ExamRcw queries use
	 * cModelId as stored; for example cModelId 3 reads chapters of model 1 but records of model 3.
	 */
	private int subject_Id, cModelId, CarModeID, type, count;

	private Button bn_commit;

	private String knowTypeId, chapterId, title, cModelName;
	private List<Chapter> list = new ArrayList<Chapter>();

	private String RequestCollectType = "collectTYpe";
	/**
	 * Tags given to the request calls and matched in onRecvData: RequestRightType marks the
	 * SaveAll reply, GetDataType the GetRights reply.
	 */
	private String RequestRightType = "wrongTYpe";
	private String GetDataType = "GetDataType";
	Dialog dialog;
	/**
	 * Set in onDestroy; the handler checks it so late messages from still-running threads touch no
	 * views.
	 */
	private boolean destroyed;

	private InsertErrorExamThread insertErrorThread;
	private GetChapterThread getChapterThread;
	private GetErrorDataThread getErrorThread;
	private SyncDataThread syncThread;
	private boolean isLogin;
	private String rcwType;

	/**
	 * The extras must match the keys findViews reads; an empty rcwType hides the commit button and
	 * makes every chapter count 0.
	 */
	public static void actionStart(Context context, String title,
			String rcwType, int subjectId) {
		Intent intent = new Intent(context, TraningRightActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("rcwType", rcwType);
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

		// A non-empty stored token means logged in; this decides whether init syncs first.
		String token = (String) SPUtils.get(this, "token", "");

		if (token != null && !token.equals(""))
			isLogin = true;
		else
			isLogin = false;
		findViews();
		setListener();
		init();
	}

	public void findViews() {
		dialog = DialogUtil.getLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// getExtras is used without a null check, so the activity expects to be started with these
		// extras, as actionStart does.
		subject_Id = getIntent().getExtras().getInt("subjectId");
		rcwType = getIntent().getExtras().getString("rcwType");
		title = getIntent().getExtras().getString("title");

		// With no saved car, the name defaults and cModelId falls back to 1.
		CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
		cModelName = (carBean == null ? "小车" : carBean.getName());
		cModelId = carBean == null ? 1 : carBean.getCModelId();
		if (cModelId == 2 || cModelId == 3) {
			CarModeID = 1;
		} else {
			CarModeID = cModelId;
		}
		// Subjects other than 1 and 4 keep rightId at 0.
		int rightId = 0;
		if (subject_Id == 1) {
			String subjectTitle = "科目一 " + cModelName;
			rightId = R.string.tv_exam_subject_one;
		} else if (subject_Id == 4) {
			String subjectTitle = "科目四" + cModelName;
			rightId = R.string.tv_exam_subject_four;
		}

		TitleManager.showTitle(this, null, title, R.string.title_back, rightId,
				this);

		mListView = (ListViewForScrollView) findViewById(R.id.listview_traning_chapter);

		mAdapter = new TraningChapterAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		bn_commit = (Button) findViewById(R.id.bn_commint);
		bn_commit.setOnClickListener(this);
		if (TextUtils.isEmpty(rcwType))
			bn_commit.setVisibility(View.GONE);

	}

	/**
	 * The loading dialog shown here is dismissed by handler message 2 once the chapter counts
	 * arrive.
	 */
	public void init() {
		dialog.show();
		if (isLogin && NetManager.isNetworkConnected(this)) {
			if (syncThread != null) {
				syncThread = null;
			}
			syncThread = new SyncDataThread();
			syncThread.start();
			// Message 5 replaces this text when the sync chain ends, whether it succeeds or fails.
			bn_commit.setText("正在同步");
		} else {
			if (isLogin) {
				bn_commit.setText(getResources().getText(
						R.string.tv_exam_record_error_exam_notnet));
			} else {
				bn_commit.setText(getResources().getText(
						R.string.tv_exam_record_right_exam1));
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
		super.onRestart();
		String token = (String) SPUtils.get(this, "token", "");

		if (token != null && !token.equals(""))
			isLogin = true;
		else
			isLogin = false;
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button acts only when no token is stored; when logged in, a click does nothing.
		case R.id.bn_commint:
			// not logged in: open the login screen
			String token = (String) SPUtils.get(this, "token", "");
			if (TextUtils.isEmpty(token)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void setListener() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Counts are stored as strings; a row with 0 shows a toast and leaves the screen open.
		if (Integer.parseInt(list.get(position).getCount()) == 0) {
			ToastUtil.show(this,
					getString(R.string.tv_exam_one_answer_right_toast));
		} else {

			// The last row is the all-chapters row appended by GetErrorDataThread; it counts
			// rightType = 1 records directly and passes no chapter id and a final flag of 1.
			if (position == list.size() - 1) {
				int errorNum = DataSupport
						.where("Subject_Id = ? and CModel_Id = ? and rightType = ?",
								String.valueOf(subject_Id),
								String.valueOf(cModelId), "1")
						.count(ExamRcw.class);

				ExamActivity.actionStart(this, title, 5, subject_Id, errorNum,
						"", "", rcwType, 1);
			} else {
				// Any other row passes its own chapter id and count with flag 0.
				chapterId = list.get(position).getChapterId();

				ExamActivity.actionStart(this, title, 5, subject_Id, Integer
						.parseInt(list.get(position).getCount()), chapterId,
						"", rcwType, 0);
			}
			// The screen closes after launching, so a later visit rebuilds it through onCreate.
			finish();
		}
	}

	/** 同步错题队列 */
	private List<ExamRcw> synchronErrorList = new ArrayList<ExamRcw>();
	/** 同步正确率队列 */
	private List<ExamRcw> synchronRightList = new ArrayList<ExamRcw>();
	/**
	 * Message codes: 1 means nothing to upload, so GetRights is requested; 2 delivers chapter
	 * data; 3 carries the upload JSON for SaveAll; 5 means the sync chain ended and the counts are
	 * reloaded.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 1:
				SendRequestRights();
				break;
			case 2:
				// A list sent in obj replaces list here on the main thread, and the adapter only
				// receives it here.
				if (msg.obj != null) {
					list = (List<Chapter>) msg.obj;
				}
				mAdapter.setList(list);
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 3:
				JSONObject sycObject = (JSONObject) msg.obj;
				sendSyncRequest(sycObject);
				break;
			case 5:
				bn_commit.setText(getResources().getText(
						R.string.tv_exam_record_syc_complete));
				if (getErrorThread != null) {
					getErrorThread = null;
				}
				getErrorThread = new GetErrorDataThread();
				getErrorThread.start();
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Both reply branches end in message 5: either directly on failure or an empty Object, or
	 * through InsertErrorExamThread after a successful GetRights.
	 */
	@Override
	public void onRecvData(String type, JSONObject response) {

		Log.e("mode", response.toString());
		if (type.equals(RequestRightType)) {
			Log.e("syc", "同步RequestWrongType");
			// A successful SaveAll goes on to fetch rights; a failed one skips straight to
			// reloading the counts.
			if (response.optBoolean("Success")) {
				SendRequestRights();
			} else {
				handle.sendEmptyMessage(5);
			}
		} else if (type.equals(GetDataType)) {
			Log.e("error_sync", response.toString());
			if (response.optBoolean("Success")) {
				if (response.optJSONArray("Object") != null) {

					List<SyncErrorExam> errorList = new Gson()
							.fromJson(
									response.optJSONArray("Object").toString(),
									new TypeToken<List<SyncErrorExam>>() {
									}.getType());

					if (insertErrorThread != null) {
						insertErrorThread = null;
					}
					// updateExamRcwType(1, ...) runs on this thread before the insert thread
					// starts, so it completes before any fetched record is saved.
					LitePalUtil.getInstance().updateExamRcwType(1, subject_Id,
							cModelId);
					insertErrorThread = new InsertErrorExamThread(errorList);
					insertErrorThread.start();
				} else {
					handle.sendEmptyMessage(5);
				}
			} else {
				handle.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * The reply comes back tagged RequestRightType and is handled in the first branch of
	 * onRecvData.
	 */
	public void sendSyncRequest(JSONObject object) {
		requestPostJson(Constant.BASE_URL_MK_IP + "api/ExamExt1/SaveAll",
				object, RequestRightType, false);
	}

	/**
	 * Joins the exam ids with commas and drops the trailing one: ids 12 and 40 give "12,40," and
	 * then "12,40". The list must not be empty; SyncDataThread calls this only after a size check.
	 */
	private JSONObject getCollectObject(List<ExamRcw> list) {
		JSONObject object = new JSONObject();
		try {
			StringBuffer examIds = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				examIds.append(list.get(i).getExamId() + ",");
			}
			object.put("Token", SPUtils.get(this, "token", ""));
			object.put("CModel_Id", cModelId);
			object.put("Subject_Id", subject_Id);
			object.put("ExamIds",
					examIds.substring(0, examIds.length() - 1).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Saves one local record per id in each non-empty SyncErrorExam, then posts message 5 so the
	 * counts reload.
	 */
	class InsertErrorExamThread extends Thread {
		List<SyncErrorExam> errorList;

		InsertErrorExamThread(List<SyncErrorExam> list) {
			errorList = list;
			Log.e("syc", "同步InsertThread");
		}

		@Override
		public void run() {
			Log.e("syc", "同步InsertThread" + errorList.toString());
			for (int i = 0; i < errorList.size(); i++) {
				SyncErrorExam rightExam = errorList.get(i);
				// An entry whose ExamIds is "5,9" produces two saveTraningExamRcw calls, each with
				// its own subject, model and chapter.
				if (rightExam.getExamCount() != 0) { // 防止无效同步
					String[] array = rightExam.getExamIds().split(",");
					Log.e("syc", "array=====   " + array.toString());
					for (int j = 0; j < array.length; j++) {
						String examId = array[j];
						String subjectId = String.valueOf(rightExam
								.getSubject_Id());
						String cModel_Id = String.valueOf(rightExam
								.getCModel_Id());
						int chapterInt = rightExam.getChapter_Id();
						LitePalUtil.getInstance().saveTraningExamRcw(examId,
								subjectId, cModel_Id, chapterInt, true);
					}
				}
			}
			handle.sendEmptyMessage(5);
		}
	}

	/**
	 * Collects records with wrongType or rightType at 1 whose iSydWrong or iSydRight column is 0.
	 * It posts message 1 when both lists are empty and message 3 with the JSON otherwise.
	 */
	class SyncDataThread extends Thread {
		@Override
		public void run() {
			try {
				
				StringUtils.getExamRcwSql(subject_Id, cModelId, rcwType, 1);
				synchronErrorList = DataSupport
						.where("Subject_Id = ? and CModel_Id = ? and wrongType =?  and iSydWrong = ?   ",
								String.valueOf(subject_Id),
								String.valueOf(cModelId), "1", "0").find(
								ExamRcw.class);

				synchronRightList = DataSupport
						.where("Subject_Id = ? and CModel_Id = ? and rightType =? and iSydRight = ?  ",
								String.valueOf(subject_Id),
								String.valueOf(cModelId), "1", "0").find(
								ExamRcw.class);
				// AddError and AddRight are added only for non-empty lists, which getCollectObject
				// requires.
				JSONObject sycObject = new JSONObject();
				if (synchronErrorList.size() > 0) {// 判断是否有错题
					sycObject.put("AddError",
							getCollectObject(synchronErrorList));
				}
				if (synchronRightList.size() > 0) {// 判断是否有刷题
					sycObject.put("AddRight",
							getCollectObject(synchronRightList));
				}
				if (synchronErrorList.size() == 0 && synchronRightList.size() == 0) {
					handle.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.what = 3;
					message.obj = sycObject;
					handle.sendMessage(message);
				}
			} catch (JSONException e) {
				// A JSON failure skips the upload and still reloads the counts through message 5.
				handle.sendEmptyMessage(5);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a new list and leaves the shared one untouched; message 2 swaps it in on the main
	 * thread.
	 */
	class GetErrorDataThread extends Thread {

		@Override
		public void run() {
			List<Chapter> newList = DataSupport.where(
					"Subject_Id = ? and CModel_Id = ?",
					String.valueOf(subject_Id), String.valueOf(CarModeID))
					.find(Chapter.class);
			int result;
			for (int i = 0; i < newList.size(); i++) {
				Chapter chapter = new Chapter();
				// rcwType is joined into the SQL as a column name, so it must name an ExamRcw
				// column; when it is empty the count is 0 and no query runs.
				result = TextUtils.isEmpty(rcwType) ? 0 : DataSupport
						.where("Subject_Id = ? and CModel_Id = ? and Chapter_Id = ? and "
								+ rcwType + " = ?",
								String.valueOf(subject_Id),
								String.valueOf(cModelId),
								String.valueOf(newList.get(i).getChapterId()),
								String.valueOf(1)).count(ExamRcw.class);
				newList.get(i).setCount(String.valueOf(result));
			}

			// This row has no chapter id and is always last; with 3 chapters the list has 4 rows
			// and position 3 is the all-chapters row that onItemClick checks for.
			Chapter chapter = new Chapter();
			int numExamSize = TextUtils.isEmpty(rcwType) ? 0 : DataSupport.where("Subject_Id = ? and CModel_Id = ?  and " + rcwType + " = ?",
					String.valueOf(subject_Id), String.valueOf(cModelId), String.valueOf(1)).count(ExamRcw.class);
			chapter.setCount(String.valueOf(numExamSize));
			chapter.setName("全部正确题");
			newList.add(chapter);
			// The new list is sent by message 2, which replaces list on the main thread and hands it
			// to the adapter.
			handle.obtainMessage(2, newList).sendToTarget();
		}
	}

	/**
	 * Refills the shared list with the chapters and a row counting every Exam row for the subject
	 * and model, then sends message 2 without obj, so the handler keeps that list.
	 */
	class GetChapterThread extends Thread {
		@Override
		public void run() {
			list.clear();
			List<Chapter> newList = DataSupport.where(
					"Subject_Id = ? and CModel_Id = ?",
					String.valueOf(subject_Id), String.valueOf(CarModeID))
					.find(Chapter.class);
			Chapter chapter = new Chapter();
			int numExamSize = DataSupport.where("Subject_Id = ? and CModel_Id = ?",
					String.valueOf(subject_Id), String.valueOf(CarModeID)).count(Exam.class);
			chapter.setCount(String.valueOf(numExamSize));
			chapter.setName("全部试题");
			newList.add(chapter);
			list.addAll(newList);
			handle.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Pending messages are dropped here; anything a running thread posts later is caught by
		// the destroyed check.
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

	/**
	 * The reply is tagged GetDataType, so onRecvData parses it into SyncErrorExam entries.
	 */
	public void SendRequestRights() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Token", (String) SPUtils.get(this, "token", ""));
		request(Constant.BASE_URL_MK_IP + "api/DataSync/GetRights", params,
				GetDataType, false);
	}
}
