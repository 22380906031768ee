/*
 * Shows the user's mock-exam records for one subject and car model, and syncs them with a server
 * when the user is logged in and online. On that path, UploadingThread collects local records not
 * yet synchronized, together with their per-question answer rows, and posts them. A successful
 * post, or having nothing to upload, fetches the server's list, which replaces the local tables.
 * Every path ends in CheckFromDBThread reading the local table, and the handler renders that
 * result on the thread that created the activity. The handler also starts the network calls and
 * dismisses the loading dialog. The StringBuffers and the array field are shared between
 * getJsonArry and the upload thread and are reset after each record.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.RecordAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.bean.exam.NetExamRecordBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.views.CircleImageView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Each row opens the score screen for its record, and the avatar click leads to login when the
 * user is not logged in.
 */
public class ExamRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Tag under which the fetch response comes back to onRecvData.
	 */
	private static final String GetRecordType = "GETRECORDTYPE";
	private String title;
	private int subject_id;
	private ListView mListView;
	private RecordAdapter mAdapter;
	private View emptyView;
	private TextView tv_empty_text;
	private CircleImageView mIvUserHead;
	private TextView mTvNickname;
	private LinearLayout mLlTotalRecord;
	private TextView mTvPassTimes;
	private TextView mTvBestScore;
	private UserBean mUserInfo;
	private boolean isLogin; // 是否登录
	private boolean isUInfo;
	private boolean isUpload;
	/**
	 * First set from the selected car in findViews, then overwritten by the stored "CModeId" value
	 * (default 1), so the stored value is the one queries use.
	 */
	int cModelId;
    private Dialog dialog;
	/**
	 * Backing list for the adapter, cleared and refilled on each render in handler case 0.
	 */
	private List<ExamRecord> list = new ArrayList<ExamRecord>();
	private List<NetExamRecordBean.NetExamRecordList> listDatas = new ArrayList<NetExamRecordBean.NetExamRecordList>();
	private List<NetExamRecordBean.NetExamRecordList> newListDatas = new ArrayList<NetExamRecordBean.NetExamRecordList>();
	private NetExamRecordBean NetExamRecordBean;
	private UploadingThread uploadingThread;
	private CheckFromDBThread dbThread;
	/**
	 * Tag under which the upload response comes back to onRecvData.
	 */
	private String POST_EXAMRECORD = "post_examrecord";
	
	private int passCount;
	private String goodScore;
	private String goodScoreTime;
	private LinearLayout EmptyView1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty token counts as logged out; onRestart repeats this check.
		String token =(String) SPUtils.get(this, "token", "");
		if (null != token && !token.equals("")){
			isLogin=true;
		}else{
			isLogin=false;
		}
		
		findViews();
		setListener();
		init();
	}

	public void findViews() {
		dialog = DialogUtil.getLoadingDialog(this);
		dialog.show();
		// The launching intent must carry "title" and "subjectID" extras, the latter a decimal
		// string such as "4", or parseInt throws.
		title = getIntent().getExtras().getString("title");
		subject_id = Integer.parseInt(getIntent().getExtras().getString("subjectID"));
		String cModelName;
		CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
		// With no saved car, the label falls back to 小车 and the id to 1.
		if(null == carBean){
			cModelName ="小车";
		}else{
			cModelName = carBean.getName();
		}
		cModelId = (null == carBean) ? 1 : carBean.getCModelId();
		
		String rightText ="";
		// Only subjects 1 and 4 get a right-hand title label; any other subject leaves it empty.
		if(subject_id == 1){
			rightText = "科目一 "+ cModelName;
		}else if(subject_id == 4){
			rightText = "科目四" + cModelName;
		}
		TitleManager.showTitleByBack(this, null, "考试记录", "返回",rightText,this);
		cModelId  = (Integer) SPUtils.get(this, "CModeId", 1);
		// These instances are not started here; refreshUserInfo and onRecvData replace them with
		// fresh ones before starting.
		dbThread = new CheckFromDBThread();
		uploadingThread = new UploadingThread();
		mListView = (ListView) findViewById(R.id.listview_exam_record);
		mAdapter = new RecordAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		emptyView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_empty_view, null);
		tv_empty_text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
		tv_empty_text.setText("暂无考试记录");
		mIvUserHead = (CircleImageView) findViewById(R.id.iv_record_user_head);
		mTvNickname = (TextView) findViewById(R.id.tv_recore_name);
		mLlTotalRecord = (LinearLayout) findViewById(R.id.ll_total_record);
		// Alpha 60 of 255 makes the summary panel's background mostly transparent.
		mLlTotalRecord.getBackground().setAlpha(60);
		mTvPassTimes = (TextView) findViewById(R.id.tv_pass_times);
		mTvBestScore = (TextView) findViewById(R.id.tv_best_score);
		EmptyView1 = (LinearLayout) findViewById(R.id.ll_emptyview_record);

	}  

	public void setListener() {
		mIvUserHead.setOnClickListener(this);
	}

	public void init() {
		Log.e("record", "实行多少次");
		refreshUserInfo();
	}

	/**
	 * Chooses between the sync path (logged in and online) and the local-only path (logged out or
	 * offline).
	 */
	private void refreshUserInfo() {
		mUserInfo = (UserBean) SPUtils.readObject(this, "user_info");
		if ( isLogin && NetManager.isNetworkConnected(this)) {
			ImageManager.getInstance().displayImage(mUserInfo.getAvatar(), mIvUserHead, ImageManager.getUserHeadOptions());
			mTvNickname.setText(mUserInfo.getNick_name());
			if(null != uploadingThread)
				uploadingThread = null;
			// A new Thread object is needed on every refresh because a Thread can only be started
			// once.
			uploadingThread = new UploadingThread();	
			uploadingThread.start();
		} else {
			mTvNickname.setText("立即登录查看您的考试记录");
			mLlTotalRecord.setVisibility(View.VISIBLE);
			if(null != dbThread)
				dbThread = null;
			dbThread = new CheckFromDBThread();
			dbThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_record_user_head:
			if(!isLogin){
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

	/**
	 * Fetches the server's records for this token; the reply arrives in onRecvData under
	 * GetRecordType.
	 */
	private void sendGetRecordRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("token", (String) SPUtils.get(this, "token", ""));

		request(Constant.BASE_URL_MK_IP + "api/DataSync/GetMkRecords", params,GetRecordType, false);

	}

	/**
	 * Re-reads the token because the user may have logged in through the LoginActivity opened from
	 * the avatar, then reloads.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		String token =(String) SPUtils.get(this, "token", "");
		if (null != token && !token.equals("")){
			isLogin=true;
		}else{
			isLogin=false;
		}
		refreshUserInfo();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(GetRecordType)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "考试记录列表："+response);
				response.optJSONArray("Object");
				getExamRecordList(response);
				if(null != dbThread)
					dbThread = null;
				dbThread = new CheckFromDBThread();
				dbThread.start();
			} else {
				if(null != dbThread)
					dbThread = null;
				dbThread = new CheckFromDBThread();
				dbThread.start();
			}
		}else if(type.equals(POST_EXAMRECORD)){
			if(response.optBoolean("Success")){
				LogUtil.e("####", "考试上传成功："+response);
				handle.sendEmptyMessage(2);
			}else{
				if(null != dbThread)
					dbThread = null;
				dbThread = new CheckFromDBThread();
				dbThread.start();
			}
		}

	}

	/**
	 * Per-record scratch state: getJsonArry fills it, and UploadingThread reads it and clears the
	 * buffers before the next record.
	 */
	JSONArray array =null;
	StringBuffer allBuffer = new StringBuffer();
	StringBuffer rightBuffer = new StringBuffer();
	StringBuffer errorBuffer = new StringBuffer();
	StringBuffer undoBuffer = new StringBuffer();
	/**
	 * Sorts answer rows by type. Type 0 (unanswered) adds only its id. Types 1 (wrong) and 2
	 * (right) add an {id, val} object to array and their id to the matching buffer. Every row's id
	 * goes into allBuffer. For example, rows (5, type 2, "A") and (7, type 0) give rightBuffer
	 * "5,", undoBuffer "7,", allBuffer "5,7," and array [{"id":5,"val":"A"}].
	 */
	public void getJsonArry(List<ExamRecordMapping> list){
		try {
			array = new JSONArray();
			for(int i=0 ; i< list.size() ; i++){
				ExamRecordMapping map = list.get(i);
				if(map.getType() == 0){
					undoBuffer.append(map.getExamId()).append(",");
					
				}else if(map.getType() == 1){
					JSONObject object = new JSONObject();
					object.putOpt("id", map.getExamId());
					object.putOpt("val", map.getAnswer());
					array.put(object);
					
					errorBuffer.append((map.getExamId())).append(",");
				}else  if(map.getType() == 2){
					JSONObject object = new JSONObject();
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
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExamRecord record = mAdapter.getList().get(position);
		Intent intent = new Intent(this,ExamScoreActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ExamRecord", record);
		// Mode 1 when the record has a non-empty result, else mode 0; the score screen receives
		// both the record and this flag.
		if(null != record.getResult() && !TextUtils.isEmpty(record.getResult())){
			bundle.putInt("mode", 1);
		}else{
			bundle.putInt("mode", 0);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Wraps all records under MkRecord with the token; the reply returns as POST_EXAMRECORD.
	 */
	public void sendPostExamRecord( JSONArray array){
		try {
			JSONObject object = new JSONObject();
			object.put("Token", SPUtils.get(this, "token", ""));
			object.put("MkRecord",array);
			requestPostJson(Constant.BASE_URL_MK_IP + "api/Exam/AddMkRecord", object, POST_EXAMRECORD, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears both tables entirely, across every subject and car model, before inserting the
	 * server's "Object" array. Unsynchronized rows have already been posted by this point on the
	 * sync path.
	 */
	private void getExamRecordList(JSONObject object){
		DataSupport.deleteAll(ExamRecord.class);
		DataSupport.deleteAll(ExamRecordMapping.class);
		JSONArray array = object.optJSONArray("Object");
		LitePalUtil.getInstance().insertExamRecordBySql(array);  
	}
	
	private synchronized int getPassCount(){
		DataSupport.where("Subject_Id = ? and CModel_Id = ? and IsPass = ?",String.valueOf(subject_id),
				String.valueOf(cModelId),"1").count(ExamRecord.class);

			return 0;
	} 
	
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			
			// Case 0 renders the query result, case 1 posts collected records, and case 2 fetches
			// from the server.
			switch (msg.what) {
			case 0:
				list.clear();
				list.addAll((List<ExamRecord>) msg.obj);
				ExamRecord record = LitePalUtil.getInstance().QueryExamRecordMax(subject_id, cModelId);
				if(null != record){
					// Pass times counts scores above 89, so a score of 90 counts and 89 does not;
					// both stats update only when a best record exists.
					int passCount =  DataSupport.where("Subject_Id = ? and CModel_Id = ? and Score > ?",String.valueOf(subject_id),
							String.valueOf(cModelId),"89").count(ExamRecord.class);
					
					mTvPassTimes.setText(String.valueOf(passCount));
					mTvBestScore.setText(String.valueOf(record.getScore()));
				}
				if(list.size()>0){
					EmptyView1.setVisibility(View.GONE);
					mLlTotalRecord.setVisibility(View.VISIBLE);
					mAdapter.setList(list);
				}else{
					EmptyView1.setVisibility(View.VISIBLE);
				}
				// The loading dialog shown in findViews is closed only here, after a local read.
				dialog.dismiss();
				break;
			case 1:
				JSONArray handleArray = (JSONArray) msg.obj;
				try {
					// Re-parses the array's text so the request gets its own copy rather than the
					// object built on the worker thread.
					JSONArray array = new JSONArray(handleArray.toString());
					sendPostExamRecord( array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				sendGetRecordRequest();
				break;
			default:
				break;
			}
		};
	};
	
	class UploadingThread extends Thread{
		public void run() {
			 // Rows with iSynchronized 0 have not yet been uploaded.
			 List<ExamRecord> synList = DataSupport.where("iSynchronized = ?",String.valueOf(0)).find(ExamRecord.class);
			 JSONArray recordArray = new JSONArray();
			if(synList.size() > 0){
				for(int i =0 ; i< synList.size() ; i++){
					ExamRecord record = synList.get(i);
					// Answer rows belong to a record through a shared ExamTime value.
					List<ExamRecordMapping> list = DataSupport.where("ExamTime = ?",String.valueOf(record.getExamTime())).find(ExamRecordMapping.class);
					getJsonArry(list);
					String undoIds = "";
					String rightIds = "";
					String errorIds = "";
					String allIds = "";
					if(!TextUtils.isEmpty(rightBuffer.toString()))
						rightIds = rightBuffer.substring(0, rightBuffer.length()-1).toString();
					if(!TextUtils.isEmpty(errorBuffer.toString()))
						errorIds  = errorBuffer.substring(0, errorBuffer.length()-1).toString();
					if(!TextUtils.isEmpty(undoBuffer.toString()))
						undoIds = undoBuffer.substring(0, undoBuffer.length()-1).toString();
					if(!TextUtils.isEmpty(allBuffer.toString()))
						allIds = allBuffer.substring(0, allBuffer.length()-1).toString();
					
					try {
						JSONObject object = new JSONObject();
						object.putOpt("CModel_Id", record.getCModel_Id());
						object.putOpt("Subject_Id", record.getSubject_Id());
						object.putOpt("IsExam", true);
						object.putOpt("ExamTime", record.getExamTime());
						object.putOpt("UseSecond", record.getUseSecond());
						object.putOpt("Score", record.getScore());
						object.putOpt("IsPass",record.isIsPass());
						object.putOpt("TotalCount", record.getTotalCount());
						object.putOpt("RightCount", record.getRightCount());
						object.putOpt("ErrorCount", record.getErrorCount());
						object.putOpt("IgnoreCount", record.getIgnoreCount());
						// Answers is sent as the array's JSON text, a string rather than a nested
						// array.
						object.putOpt("Answers", array.toString());
						object.putOpt("AllIds", allIds);
						object.putOpt("RightIds", rightIds);
						object.putOpt("ErrorIds", errorIds);
						object.putOpt("IgnoreIds", undoIds);
						recordArray.put(object);
						Log.e("object", object.toString());
						// Clearing the buffers keeps one record's ids from leaking into the next
						// record's lists.
						undoBuffer.setLength(0);
						rightBuffer.setLength(0);
						errorBuffer.setLength(0);
						allBuffer.setLength(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// All records go out in a single message, so one request uploads them together.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = recordArray;
				handle.sendMessage(msg);
			}else{
				// With nothing to upload, it goes straight to fetching the server's list.
				Message msg = new Message();
				msg.what = 2;
				handle.sendMessage(msg);
			}
		};
	}
	
	/**
	 * Reads this subject and car model newest first (id desc), then hands the rows to the handler,
	 * which puts them into the shared list and renders it.
	 */
	class CheckFromDBThread extends Thread{
		public void run() {
			List<ExamRecord> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?",String.valueOf(subject_id),
						String.valueOf(cModelId)).order("id desc").find(ExamRecord.class);
					// The query runs off the main thread; the list travels in msg.obj, and case 0
					// casts it back.
					handle.obtainMessage(0, newList).sendToTarget();
		};
	}
}
