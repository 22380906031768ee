/*
 * Lists the questions asked of one coach, whose id comes from the "teacherId" extra, in a
 * pull-to-refresh list that loads 10 rows per page, and lets a signed-in user post a new question
 * through a dialog. sendSchoolQuestionRquest asks for page mCurrentIndex. onRecvData sorts each
 * response by its request tag, appends the page, advances the index and switches the empty view,
 * then sends message 0 so that mHandler redraws the list and ends the refresh indicators.
 * Pull-down clears the list and starts again from page 0, and pull-up fetches the next page only
 * while the last page was full. A successful post closes the dialog and reloads from page 0. A
 * layout listener closes the dialog when the comment area's bottom edge moves down by more than a
 * third of the screen height.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.QuestionAdapter;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.TextWatcherUtil;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 教练提问页面
 *
 */
@SuppressLint("NewApi")
public class CoachQustions extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<BaseListView>,View.OnLayoutChangeListener{

	private String	TAG = CoachQustions.class.getSimpleName();
	private List<QuestionBean> listQuestionDatas;
	private QuestionAdapter mQuestionAdapter;
	private ListView lvQuestionsList;
	/**
	 * Tag sent with the list request and compared in onRecvData to route its response.
	 */
	private String RequestAskTYPE = "requestquestiontype";
	private PullToRefreshListView mQuestionPullRefresh;
	private String teacherId;
	private TextView tv_publish,tv_cancle;
	private EditText edit_content;
	private CustomTextView edit_comment;
	/**
	 * Tag for the add-question request, so that its response resets and reloads the list.
	 */
	private String AddQquestionTYPE ="addquestiontype";
	private Dialog commentDialog;
	private View view;
	/**
	 * mCurrentIndex is the zero-based page sent as pageIndex. It rises by one only when a list
	 * response reports Success. init sets pageSize to 10.
	 */
	private int mCurrentIndex,pageSize;
	/**
	 * Last page parsed from a response; onPullUpToRefresh uses its size to decide whether more
	 * pages exist.
	 */
	private List<QuestionBean> newListDatas;
	private RelativeLayout rl_top;
	private View activityRootView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_questions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		TitleManager.showTitle(CoachQustions.this,null, Integer.valueOf(R.string.txt_school_twzx), R.string.title_back,0,CoachQustions.this);
		
		// The coach id is sent as jlId in both the list request and the add request.
		teacherId = getIntent().getStringExtra("teacherId");
		
		mQuestionPullRefresh = initPullRefresh(R.id.lvQuestionsList, CoachQustions.this);
		lvQuestionsList = getListView(mQuestionPullRefresh);
		
		edit_comment = (CustomTextView) findViewById(R.id.et_content_ask_edit);
		
		
		
		View activityRootView = findViewById(R.id.ll_drive_comment);//获取到activity根布局
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//屏幕的高度
		// Example: on a 1920-pixel-high screen, keyHeight is 640, so only a bottom-edge move of
		// more than 640 pixels counts as the keyboard opening or closing.
		keyHeight = screenHeight / 3;//弹起的高度，大约为三分之一个屏幕高度
		activityRootView.addOnLayoutChangeListener(this);//绑定
		
		
		
	}

	/**
	 * Starts from page 0 with a new list and a new adapter, then requests the first page.
	 */
	public void init() {
		mCurrentIndex = 0;
		pageSize = 10;
		listQuestionDatas = new ArrayList<QuestionBean>();
		mQuestionAdapter = new QuestionAdapter(CoachQustions.this,listQuestionDatas);
		lvQuestionsList.setAdapter(mQuestionAdapter);
		sendSchoolQuestionRquest();
	}

	public void setListener() {
		edit_comment.setOnClickListener(this);
	}

	/**
	 * Repeats the whole setup when the activity comes back into view, for example after the login
	 * screen, so the list reloads from page 0.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		findViews();
		init();
		setListener();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.et_content_ask_edit:
			
			// A new dialog view is inflated on each tap, so edit_content and the two buttons
			// always point at the dialog now showing.
			view = LayoutInflater.from(CoachQustions.this).inflate(R.layout.layout_question_comment, null);
			initDialogView(view);
			commentDialog = DialogUtil.getCommentDialog(this,view);
			commentDialog.show();
			break;
		case R.id.textView3:
			// An empty saved token means nobody is signed in, so the login screen opens with flag
			// true and nothing is posted.
			if (TextUtils.isEmpty((String) SPUtils.get(CoachQustions.this, "token", ""))) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			}else if(TextUtils.isEmpty(edit_content.getText().toString())) {
				ToastUtil.show(CoachQustions.this, "请输入提问咨询问题");
			}else{
				addQuestionRquest();//提问咨询
			}	
			break;
		case R.id.textView1://关闭
			commentDialog.dismiss();
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void onRecvData(String t, JSONObject jsonObject) {
		Log.e(TAG, jsonObject.toString());
		if (t.equals(RequestAskTYPE)) {
			if (jsonObject.optBoolean("Success")) {
				// The index advances even when the page is empty. Example: after page 0 arrives,
				// the index becomes 1, so the next request asks for pageIndex 1.
				mCurrentIndex++;
				newListDatas = new Gson().fromJson(jsonObject.optString("Object"), new TypeToken<List<QuestionBean>>() {}.getType());
				// A null or empty page swaps the list for the empty view only when no rows are
				// loaded.
				if (newListDatas != null && newListDatas.size() > 0) {
					listQuestionDatas.addAll(newListDatas);
					mQuestionPullRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
				} else if (listQuestionDatas.isEmpty()) {
					mQuestionPullRefresh.setVisibility(View.GONE);
					findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
				}
			}
			// The message is sent whatever Success says, so the refresh indicators stop after a
			// failed request too.
			mHandler.sendEmptyMessage(0);
		} else if (t.equals(AddQquestionTYPE)){
			if (jsonObject.optBoolean("Success")) {
				commentDialog.dismiss();
				// After a successful post, the list is reset the same way as on pull-down, so the
				// new question appears when page 0 reloads.
				mCurrentIndex = 0;
				listQuestionDatas.clear();
				mQuestionPullRefresh.setHasMoreData(true);
				mQuestionPullRefresh.setPullLoadEnabled(true);
				sendSchoolQuestionRquest(); 
			}
		}
	}
	
	
	/**
	 * The handler is created with the activity on the main thread, so the adapter and refresh-view
	 * calls in handleMessage run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				mQuestionAdapter.notifyDataSetChanged();
				// 停止加载咨询详情的刷新及更新
				mQuestionPullRefresh.onPullDownRefreshComplete();
				mQuestionPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mQuestionPullRefresh.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

/**
 * 请教答疑接口
 */
private void sendSchoolQuestionRquest() {
	// Query parameters are coach id, page size and page index. The response comes back through
	// onRecvData under RequestAskTYPE.
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("jlId", teacherId);
	params.put("pageSize", String.valueOf(pageSize));
	params.put("pageIndex", String.valueOf(mCurrentIndex));
	request(Constant.BASE_URL_JL_IP+"JlAsk/GetAsks", params, RequestAskTYPE, true);
}


/**
 * 提问咨询接口
 */
private void addQuestionRquest() {
	// Posts the saved token, the coach id and the dialog text; onRecvData handles the response
	// under AddQquestionTYPE.
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("token", SPUtils.get(CoachQustions.this, "token", "").toString());
	params.put("jlId", teacherId);
	params.put("question", edit_content.getText().toString());
	requestPost(Constant.BASE_URL_JL_IP+"JlAsk/AddAsk", params, AddQquestionTYPE, true);
}

//上拉加载下拉刷新的处理
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		listQuestionDatas.clear();
		mCurrentIndex = 0;
		mQuestionPullRefresh.setHasMoreData(true);
		mQuestionPullRefresh.setPullLoadEnabled(true);
		// The adapter is told about the cleared list at once, so old rows disappear before the new
		// page arrives.
		mQuestionAdapter.notifyDataSetChanged();
		sendSchoolQuestionRquest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// newListDatas is the last page received; until one has arrived, pull-up just ends. A
		// page shorter than pageSize means there are no more pages, and pull-up is turned off.
		if(newListDatas == null){
			mQuestionPullRefresh.onPullUpRefreshComplete();
		}else if(newListDatas.size()<pageSize){
			mQuestionPullRefresh.setHasMoreData(false);
			mQuestionPullRefresh.setPullLoadEnabled(false);//结束上拉刷新
		}else{
			// Example with pageSize 10: if the last page held 10 rows, page mCurrentIndex is
			// requested; if it held 7, the branch above turns pull-up off instead.
			sendSchoolQuestionRquest();
		}
	}
	private void initDialogView(View view) {
		edit_content = (EditText)view.findViewById(R.id.editText2);
		edit_content.addTextChangedListener(new TextWatcherUtil(this, edit_content, 200));
		tv_publish = (TextView)view. findViewById(R.id.textView3);
		tv_cancle = (TextView)view.findViewById(R.id.textView1);
		// Both dialog buttons go to this activity's onClick: textView3 posts the question and
		// textView1 closes the dialog.
		tv_publish.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}
	
	private int screenHeight = 0;//屏幕高度
	private int keyHeight = 0; //软件盘弹起后所占高度阀值
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Example with keyHeight 640: oldBottom 1800 and bottom 1100 is a rise of 700, taken as
		// the keyboard opening, and nothing is done. The reverse move is taken as the keyboard
		// closing, and the dialog is dismissed. A zero bottom on either side is ignored.
		if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
            
			// 软键盘弹起
			
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){
            
        	// 软键盘收起，关闭对话框
        	commentDialog.dismiss();
        }
	}


	
}
