/*
 * Shows the chapter list for one driving-exam subject, either as plain chapter practice or as the
 * user's wrong or favorite records, and opens ExamActivity for a tapped row. onCreate reads the
 * login token, findViews reads the launch extras and the saved car, and init starts a worker
 * thread that queries LitePal and posts the finished chapter list to the main-thread handler as
 * message 2. In record mode a logged-in user also triggers a GetErrors request; its reply reaches
 * onRecvData, which posts message 3 so UPLoadingData uploads records not yet synced. onRestart
 * re-reads the token and runs init again.
 */
package com.cyvaro.activity;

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
import com.cyvaro.bean.exam.SynExam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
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

public class TraningChapterActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListViewForScrollView mListView;
	
	private TraningChapterAdapter mAdapter;

	/**章节列表*/
	private List<Chapter> list = new ArrayList<Chapter>();

	private String title;
	
	private int subject_Id;
	
	private int cModelId;
	
	private String knowTypeId;
	
	private String chapterId;
	
	/**错题/收藏类型，为空时表示章节练习*/
	private String rcwType;
	
	/**是否登录*/
	private boolean isLogin;
	
	private Button bn_commit;
	
	private SyncDataThread syncThread;
	
	private GetErrorDataThread getErrorThread;
	
	private GetChapterThread getChapterThread;
	
	/**练习题数量*/
	private int count;
	
	private int type;
	
	/**
	 * Chapter and Exam queries use this value, while ExamRcw queries use cModelId; models 2 and 3
	 * share model 1's bank, e.g. cModelId 3 gives CarModeID 1.
	 */
	private int CarModeID;//用户选择的车型
	
	private String cModelName;
	
	private List<ExamRcw> synchronList = new ArrayList<ExamRcw>();
	
	private String RequestCollectType = "collectTYpe";
	
	private String RequestWrongType = "wrongTYpe";
	
	private String GetDataType = "GetDataType";
	
	/**
	 * The flag becomes rcwType; an empty or null flag opens plain chapter practice, while
	 * "collectType" or "wrongType" opens the matching record mode.
	 */
	public static void actionStart(Context context,String title,String flag,int subject_Id){
		Intent intent = new Intent(context,TraningChapterActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("rcwType", flag);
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
		// A missing or empty token counts as logged out.
		String token = (String) SPUtils.get(this, "token", "");
		if(token == null || token.equals("")){
			isLogin = false;
		}else{
			isLogin = true;
		}
		// findViews must run before init, because init reads rcwType and bn_commit, which
		// findViews sets.
		findViews();
		setListener();
		init();
	}

	public void findViews() {
		// Relies on the extras that actionStart puts on the intent.
		subject_Id = this.getIntent().getExtras().getInt("subjectId");
		rcwType = this.getIntent().getExtras().getString("rcwType");
		title = getIntent().getExtras().getString("title");
		CarBean bean = (CarBean) SPUtils.readObject(this, "car_selected");
		
		// With no saved car, the name defaults and the model id falls back to 1.
		if(bean == null){
			cModelName = "小车";
		}else{
			cModelName = bean.getName();
		}
		
		if(bean == null){
			cModelId =  1 ;
		}else{
			cModelId = bean.getCModelId();
		}
		
		if(cModelId == 2 || cModelId == 3){
			CarModeID = 1;
		}else{
			CarModeID = cModelId;
		}
		// Stays 0 for subjects other than 1 and 4.
		int rigthString = 0;
		if(subject_Id == 1){
			String subjectTitle = "科目一 " + cModelName;
			rigthString = R.string.tv_exam_subject_one;
		}else if(subject_Id == 4){
			String subjectTitle = "科目四" + cModelName;
			rigthString = R.string.tv_exam_subject_four;
		}
		TitleManager.showTitle(this,null, title, R.string.title_back, rigthString, this);
		
		mListView = (ListViewForScrollView) findViewById(R.id.listview_traning_chapter);
		mAdapter = new TraningChapterAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		bn_commit = (Button) findViewById(R.id.bn_commint);
		bn_commit.setOnClickListener(this);
		// The sync/login button only appears in record mode.
		if(TextUtils.isEmpty(rcwType)){
			bn_commit.setVisibility(View.GONE);
		}
	}

	public void init() {
		syncThread = new SyncDataThread();
		// Chapter practice needs no network; only the local chapter query runs.
		if(TextUtils.isEmpty(rcwType)){
			if(getChapterThread != null){
				getChapterThread = null;
			}
			getChapterThread = new GetChapterThread();
			getChapterThread.start();
		}else{
			// When logged in, the label shows syncing while GetErrors is in flight; otherwise it
			// names the record type.
			if(isLogin){
				SendRequest();
				bn_commit.setText("正在同步");
			}else{
				if(rcwType.equals("collectType")){
					bn_commit.setText(getResources().getText(R.string.tv_exam_record_collect_exam));
				}else if(rcwType.equals("wrongType")){
					bn_commit.setText(getResources().getText(R.string.tv_exam_record_error_exam));
				}
			}
			// Each call starts a fresh thread, so onRestart reloads the counts after an answering
			// session.
			if(getErrorThread != null){
				getErrorThread = null;
			}
			getErrorThread = new GetErrorDataThread();
			getErrorThread.start();
		}
	}

	public void setListener() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Counts are stored as strings and parsed here; a zero row shows a toast and does not open
		// anything. Any rcwType other than "collectType", including chapter mode, gets the error
		// toast.
		if(Integer.parseInt(list.get(position).getCount()) == 0){
			if("collectType".equals(rcwType)){
				ToastUtil.show(this, getString(R.string.tv_exam_one_answer_favorite_toast));
			}else{
				ToastUtil.show(this, getString(R.string.tv_exam_one_answer_error_toast));
			}
		}else{
			if(TextUtils.isEmpty(rcwType)){
				
				// The last row is the synthetic all-questions row the threads append, so it opens
				// mode 0 with the total Exam count across chapters, e.g. 1300 questions for
				// subject 1, model 1.
				if(position == (list.size()-1)){
					count  = DataSupport.where("Subject_Id = ? and CModel_Id = ?  ",
							String.valueOf(subject_Id),String.valueOf(CarModeID)).count(Exam.class);
					ExamActivity.actionStart(this, title, 0, subject_Id, count, "", "",  "",0);
				}else{
					//章节
					chapterId = list.get(position).getChapterId();
					// Mode 1 limits the session to this chapter, and the count is taken again from
					// the Exam table.
					count = DataSupport.where("Subject_Id = ? and CModel_Id = ? and Chapter_Id = ?",String.valueOf(subject_Id),String.valueOf(CarModeID),chapterId).count(Exam.class);
					ExamActivity.actionStart(this, title, 1, subject_Id,count,chapterId, "", "",0);
				}
				//我的错题和收藏
			}else{
				// Record mode always uses mode 5; the all row passes 1 as the last argument and
				// counts every flagged record for the subject and model.
				if(position == (list.size()-1)){
					int number = 0 ;
					if(rcwType.equals("collectType")){
						number = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType = ?",String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1)).count(ExamRcw.class);
					}else if(rcwType.equals("wrongType")){
						number = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType = ?",String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1)).count(ExamRcw.class);
					}
					ExamActivity.actionStart(this, title, 5, subject_Id,number, "", "",rcwType,1);
				}else{
					chapterId = list.get(position).getChapterId();
					// A chapter row reuses the count the worker thread stored on it.
					ExamActivity.actionStart(this, title, 5, subject_Id,Integer.parseInt(list.get(position).getCount()),chapterId,"",rcwType,0);
				}
				
			}
		}
	}
	
    /**
     * Created during field setup on the main thread, so both message types run on the main thread
     * and may touch the adapter.
     */
    private Handler handle = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// The list is replaced, not appended to, so a reload from onRestart does not
				// duplicate rows.
				list.clear();
				list.addAll((List<Chapter>) msg.obj);
				mAdapter.setList(list);
				break;
			case 3:
				UPLoadingData();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Selects records flagged with the current type (value 1) whose synced flag is still 0 and
	 * uploads them; if there are none, it reports that everything is synced.
	 */
	public void UPLoadingData(){
		
		StringUtils.getExamRcwSql(subject_Id, cModelId,rcwType,1);
		if(rcwType.equals("collectType")){
			synchronList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType =? and iSydCollect =?",String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1),String.valueOf(0)).find(ExamRcw.class);
		}else if(rcwType.equals("wrongType")){
			synchronList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType =? and iSydWrong =? ", String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1),String.valueOf(0)).find(ExamRcw.class);
		}
		if(synchronList.size() > 0){
			
			sendSyncRequest(synchronList);
		}else{
			ToastUtil.show(TraningChapterActivity.this, "数据已经全部同步完成");
		}
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.bn_commint:
				String token = (String) SPUtils.get(this, "token", "");
				if(TextUtils.isEmpty(token)){
					Intent intent = new Intent(TraningChapterActivity.this, LoginActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Runs the same selection and upload as UPLoadingData, but off the main thread.
	 */
	class SyncDataThread extends Thread{
		@Override
		public void run() {
			StringUtils.getExamRcwSql(subject_Id, cModelId,rcwType,1);
             
			if(rcwType.equals("collectType")){
				synchronList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and collectType =? and iSydCollect =?",String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1),String.valueOf(0)).find(ExamRcw.class);
			}else if(rcwType.equals("wrongType")){
				synchronList = DataSupport.where("Subject_Id = ? and CModel_Id = ? and wrongType =? and iSydCollect =? ", String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1),String.valueOf(0)).find(ExamRcw.class);
			}
			if(synchronList.size() > 0){
				sendSyncRequest(synchronList);				
			}else{
				ToastUtil.show(TraningChapterActivity.this, "数据已经全部同步完成");
			}
		}
	}
	
	/**
	 * Builds the record-mode list: chapters come from CarModeID, record counts from cModelId.
	 */
	class GetErrorDataThread extends Thread{

		@Override
		public void run() {
			
             // The new rows are built on this worker thread. The list and adapter only see them when
             // message 2 reaches the handler on the main thread.
			List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?",String.valueOf(subject_Id),String.valueOf(CarModeID)).find(Chapter.class);
			for (int i = 0; i < newList.size(); i++) {
				Chapter chapter = new Chapter();
				// rcwType is joined into the query as a column name, so it must be "collectType"
				// or "wrongType"; e.g. three collected records in a chapter give that row a count
				// of "3".
				int count = DataSupport.where("Subject_Id = ? and CModel_Id = ? and Chapter_Id = ? and "+rcwType+" = ?",
						String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(newList.get(i).getChapterId()),String.valueOf(1)).count(ExamRcw.class);
				newList.get(i).setCount(String.valueOf(count));
				
			}
			// The total row has no chapter id, which is why onItemClick treats the last position
			// separately.
			Chapter chapter = new Chapter();
			int count = DataSupport.where("Subject_Id = ? and CModel_Id = ?  and "+rcwType+" = ?",
					String.valueOf(subject_Id),String.valueOf(cModelId),String.valueOf(1)).count(ExamRcw.class);
			chapter.setCount(String.valueOf(count));
			chapter.setName("全部试题");
			newList.add(chapter);
			handle.obtainMessage(2, newList).sendToTarget();
		}
	}
	
	class GetChapterThread extends Thread{
		@Override
		public void run() {
			// Chapter rows keep the counts stored with them; only the appended total row is
			// counted here from the Exam table.
			List<Chapter> newList = DataSupport.where("Subject_Id = ? and CModel_Id = ?",String.valueOf(subject_Id),String.valueOf(CarModeID)).find(Chapter.class);
			
			Chapter chapter = new Chapter();
			int count = DataSupport.where("Subject_Id = ? and CModel_Id = ?",String.valueOf(subject_Id),String.valueOf(CarModeID)).count(Exam.class);
			chapter.setCount(String.valueOf(count));
			chapter.setName("全部试题");
			newList.add(chapter);
			handle.obtainMessage(2, newList).sendToTarget();
		};
	}
	
	@Override
	public void onRecvData(String type,JSONObject response){
		Log.e("mode", response.toString());
		if(type.equals(RequestCollectType)){
			ToastUtil.show(TraningChapterActivity.this, "同步成功");
		}else if(type.equals(RequestWrongType)){
			
		}else if(type.equals(GetDataType)){
			Message msg = new Message();
			// Message 3 is posted after every GetErrors reply, so the upload step runs whether or
			// not the reply held an object.
			msg.what = 3;
			JSONObject object = response.optJSONObject("");
			if(object == null){
				msg.arg1 = 1;
			}else{
				msg.arg1 = 2;
				Gson gson = new Gson();
				
				List<SynExam> mList = gson.fromJson(object.optString("Object"), new TypeToken<List<SynExam>>(){}.getType());
				if(rcwType.equals("wrongType")){
				}else if(rcwType.equals("collectType")){
				}
				
			}
			handle.sendMessage(msg);
		}
	}

	/**上传收藏/错误信息
	 * @param examIds 待同步的记录
	 */
	public void  sendSyncRequest(List<ExamRcw> examIds){
		
		try {
			StringBuffer sb = new StringBuffer();
			
			// Joins the exam ids with commas and no trailing comma, e.g. ids 12, 40 and 7 give
			// "12,40,7".
			for (int i = 0; i < examIds.size(); i++) {
				if(i == examIds.size() -1){
					sb.append(examIds.get(i).getExamId());
				}else{
					sb.append(examIds.get(i).getExamId()+",");
				}
				
			}
			Log.e("mode", sb.toString());
			
			JSONObject object = new JSONObject();
			object.put("Token", SPUtils.get(TraningChapterActivity.this, "token", ""));
			object.put("CModel_Id", cModelId);
			object.put("Subject_Id", subject_Id);
			object.put("ExamIds", sb.toString());
			// The endpoint and reply tag depend on rcwType; any other value builds the body but
			// sends nothing.
			if(rcwType.equals("collectType")){
				
				requestPostJson(Constant.BASE_URL_MK_IP+"api/ExamExt1/AddCollect", object, RequestCollectType, true);
				
			}else if(rcwType.equals("wrongType")){
				
				requestPostJson(Constant.BASE_URL_MK_IP+"api/ExamExt1/AddError", object, RequestWrongType, true);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply comes back tagged GetDataType, which starts the upload path in onRecvData.
	 */
	public void SendRequest(){
		HashMap<String, String> params =  new HashMap<String, String>();
		params.put("Token", (String)SPUtils.get(TraningChapterActivity.this, "token", ""));
		request( Constant.BASE_URL_MK_IP + "api/DataSync/GetErrors",params, GetDataType, true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-read because the user may have logged in through LoginActivity while this screen was
		// stopped.
		isLogin = !TextUtils.isEmpty((String) SPUtils.get(this, "token", ""));
		init();
	}
}
