/*
 * Shows the questions asked of one coach as a paged list, and lets the user post a new question
 * from a pop-up dialog. The coach id comes from the launching intent and goes with every list
 * request and every post. Replies from both requests arrive in onRecvData and are told apart by
 * their type tag. A successful page grows the shared list, and the handler then redraws it and
 * ends the pull indicators. A successful post closes the dialog, empties the list and reloads from
 * page 0.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.cyvaro.adapter.CoachQuestionAdapter;
import com.cyvaro.bean.CoachQuestionBean;
import com.cyvaro.bean.QuestionBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.SPUtils;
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
 * 学员页面教练参与（教练提问）
 */
@SuppressLint("NewApi")
public class DriverCoachQustions extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<BaseListView>, View.OnLayoutChangeListener {

	private String TAG = DriverCoachQustions.class.getSimpleName();

	/**
	 * Tag passed to request and matched in onRecvData to route the question-list reply.
	 */
	private String RequestAskTYPE = "requestquestiontype";

	/**
	 * Tag passed to requestPost and matched in onRecvData to route the reply to a posted question.
	 */
	private String AddQquestionTYPE = "addquestiontype";

	private ListView lvQuestionsList;

	private CoachQuestionAdapter mQuestionAdapter;

	/**
	 * Backing list handed to the adapter, so changes show only after notifyDataSetChanged.
	 */
	private List<CoachQuestionBean> listQuestionDatas;

	/**
	 * Holds only the most recent page; onPullUpToRefresh checks its size to decide whether another
	 * page exists.
	 */
	private List<CoachQuestionBean> newListDatas;

	private PullToRefreshListView mQuestionPullRefresh;

	/**
	 * Zero-based page sent as pageIndex. It advances only after a successful fetch and goes back
	 * to 0 on pull-down or after a successful post.
	 */
	private int mCurrentIndex = 0;

	private Dialog commentDialog;

	private EditText edit_content;

	private TextView tv_publish, tv_cancle;

	private String coachId;

	private CustomTextView edit_comment;

	private int pageSize = 10;

	private RelativeLayout rl_top;

	private View activityRootView;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 键盘高度

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mQuestionAdapter.notifyDataSetChanged();
				mQuestionPullRefresh.onPullDownRefreshComplete();
				mQuestionPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mQuestionPullRefresh.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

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
		// This activity is passed as the click listener, so the back icon's clicks reach onClick
		// under title_back_iv.
		TitleManager.showTitle(this, null, Integer.valueOf(R.string.txt_school_twzx), R.string.title_back, 0, this);
		coachId = getIntent().getStringExtra("coachId");
		mQuestionPullRefresh = initPullRefresh(R.id.lvQuestionsList, this);// 初始化上拉刷新
		lvQuestionsList = getListView(mQuestionPullRefresh);
		edit_comment = (CustomTextView) findViewById(R.id.et_content_ask_edit);
		View activityRootView = findViewById(R.id.ll_drive_comment);

		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
		// The threshold is a third of the screen height, so a 1920 px screen gives 640 px.
		keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
		activityRootView.addOnLayoutChangeListener(this);// 添加布局改变监听器来判断键盘弹起与收起
	}

	@SuppressWarnings("deprecation")
	public void init() {
		listQuestionDatas = new ArrayList<CoachQuestionBean>();
		mQuestionAdapter = new CoachQuestionAdapter(this, listQuestionDatas);
		lvQuestionsList.setAdapter(mQuestionAdapter);
		sendCoachQuestionRquest();
	}

	public void setListener() {
		edit_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.et_content_ask_edit:
			// A fresh dialog view is inflated on each open, so initDialogView rebinds edit_content
			// and both buttons to the new view.
			View view = LayoutInflater.from(this).inflate(R.layout.layout_school_comment, null);
			initDialogView(view);
			commentDialog = DialogUtil.getCommentDialog(this, view);
			commentDialog.show();
			break;
		// textView1 and textView3 are ids in the dialog layout: textView1 cancels and textView3
		// publishes.
		case R.id.textView1:
			commentDialog.dismiss();
			break;
		case R.id.textView3:
			// 提交提问
			if (!TextUtils.isEmpty(edit_content.getText().toString())) {
				addQuestionRquest();
			} else {
				ToastUtil.show(this, "请输入提问咨询问题");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		Log.e(TAG, response.toString());
		if (type.equals(RequestAskTYPE)) {
			if (response.optBoolean("Success")) {
				mCurrentIndex++;
				// The page is appended, not replacing earlier rows; a null result adds nothing.
				newListDatas = new Gson().fromJson(response.optString("Object"), new TypeToken<List<CoachQuestionBean>>() {
				}.getType());
				if (newListDatas != null) {
					ToastUtil.show(this, "查询的数量=" + newListDatas.size());
					listQuestionDatas.addAll(newListDatas);
				}
			}
			// Sent on success and on failure, so the refresh indicators stop either way.
			mHandler.sendEmptyMessage(0);
		} else if (type.equals(AddQquestionTYPE)) {
			if (response.optBoolean("Success")) { //提问成功
				commentDialog.dismiss();
				// The list is emptied and paging restarts at 0, so the reload shows the new
				// question and no rows repeat.
				listQuestionDatas.clear();
				mCurrentIndex = 0;
				sendCoachQuestionRquest(); //提问后再次刷新数据 
			}
		}
	}

	/**
	 * 查询提问
	 */
	private void sendCoachQuestionRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// pageSize and the current page index select which slice of the coach's questions comes
		// back.
		params.put("jlId", coachId);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("pageIndex", String.valueOf(mCurrentIndex));
		request(Constant.BASE_URL_JX_IP + "api/JlAsk/GetAsks", params, RequestAskTYPE, true);
	}

	/**
	 * 添加提问
	 */
	private void addQuestionRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the saved token, or an empty string if none is stored.
		params.put("token", SPUtils.get(this, "token", "").toString());
		params.put("jxId", coachId);
		params.put("question", edit_content.getText().toString());
		requestPost(Constant.BASE_URL_JX_IP + "api/JxAsk/AddAsk", params, AddQquestionTYPE, true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// The list is cleared and redrawn before the request, so it stays empty until page 0
		// arrives. The pull-up flags are switched back on in case a short page disabled them.
		listQuestionDatas.clear();
		mCurrentIndex = 0;
		mQuestionPullRefresh.setHasMoreData(true);
		mQuestionPullRefresh.setPullLoadEnabled(true);
		mQuestionAdapter.notifyDataSetChanged();
		sendCoachQuestionRquest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// A page shorter than pageSize (e.g. 7 of 10) or no page yet means nothing more to load;
		// pull-up stays disabled until a pull-down refresh.
		if (newListDatas == null || newListDatas.size() < pageSize) {
			mQuestionPullRefresh.setHasMoreData(false);
			mQuestionPullRefresh.setPullLoadEnabled(false);
		} else {
			sendCoachQuestionRquest();
		}
	}

	/**
	 * Wires both dialog buttons to this activity's onClick.
	 */
	private void initDialogView(View view) {
		edit_content = (EditText) view.findViewById(R.id.editText2);
		tv_publish = (TextView) view.findViewById(R.id.textView3);
		tv_cancle = (TextView) view.findViewById(R.id.textView1);

		tv_publish.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The first branch (shrink above keyHeight) does nothing; only growth above keyHeight
		// closes the comment dialog.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
		} else if (oldBottom != 0 && bottom != 0 && (bottom -oldBottom > keyHeight)) {
			commentDialog.dismiss();
		}
	}
}
