/*
 * Runs a paged driving-test exam over questions read from a local database, with previous and next
 * buttons, favourites, a totals sheet and a settings sheet. actionStart packs the extras that
 * getIntentContent reads. onCreate then calls findViews, which reads those extras and starts
 * CheckDataThread, and then calls setListener and init. The query thread hands its list to the
 * main-thread handler as message 2. That handler puts the list in the adapter, restores the saved
 * position from SPUtils and moves the pager. The same handler is given to the adapter. Its other
 * messages advance a page (1), apply a question's favourite state (3), and count an answer and
 * save the position (4).
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.utils.ExamSettingDialogUtil;
import com.cyvaro.utils.ExamTotalDialogUtil;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExamActivity extends BaseActivity implements
		ExamTotalDialogUtil.TotalListener, ExamSettingDialogUtil.SettingListener {

	private ViewPager mViewPager;
	private ExamTraningAdapter mAdapter;
	/**
	 * Zero-based index of the page shown; the counter displays it plus one, so index 0 of 50 reads
	 * "1/50".
	 */
	private int mCurrentItem = 0;

	private CustomTextView total_question;
	private CustomTextView prev_question;
	private CustomTextView next_question;
	private CustomTextView favorite_question;
	private CustomTextView setting_question;

	// 答对数量
	private int correctNum;
	// 答错数量
	private int errorNum;
	// 计算的未答数量
	private int undoNum;
	// 测试题总数
	private int numExamSize;

	/**
	 * Set only when the selected car model id is 2 or 3, otherwise left at 0; every queryList call
	 * in the query thread passes it.
	 */
	private int CollectMode;
	private List<Exam> qList = new ArrayList<Exam>();
	private Dialog totalDialog;
	private Dialog settingDialog;

	private Exam exam;
	private ExamTotalDialogUtil totalDialogUtil;
	private ExamSettingDialogUtil settingDialogUtil;

	// 科目ID
	private int subjectId;
	// 题目类型 0 普通应试题目 1 特定的章节应试题目
	int type;
	/**
	 * Model id used to build queries; findViews forces it to 1 for models 2 and 3, while
	 * finalModelId keeps the raw value for the saved-position keys.
	 */
	private int cModelId;
	String chapterId;
	private int finalModelId;
	private int collectId;
	int count;
	String knowTypeId;
	private String rcwType;
	private int rcwValue;
	String title;

	private boolean flag = false;

	/**
	 * Puts the eight extras under the keys getIntentContent reads; count becomes numExamSize, the
	 * denominator of the counter.
	 */
	public static void actionStart(Context context, String title,int type,
			int subjectId, int count, String chapterId, String knowTypeId,String rcwType,int rcwValue) {
		Intent intent = new Intent(context, ExamActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("count", count);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("knowTypeId", knowTypeId);
		intent.putExtra("rcwType", rcwType);
		intent.putExtra("rcwValue", rcwValue);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		findViews();
		setListener();
		init();

	}

	/**
	 * 是否收藏
	 */
	private void setEnable(boolean flag) {
		if (flag) {
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_like_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			favorite_question.setCompoundDrawables(null, drawable, null, null);

			ColorStateList csl3 = this.getResources().getColorStateList(R.color.fav_red);
			favorite_question.setTextColor(csl3);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_like_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			favorite_question.setCompoundDrawables(null, drawable, null, null);

			ColorStateList csl3 = this.getResources().getColorStateList(R.color.tv_tab_color);
			favorite_question.setTextColor(csl3);
		}

	}

	public void findViews() {
		getIntentContent();

		Intent intent = getIntent();
		int position = intent.getExtras().getInt("position");

		// 设置标题
		TitleManager.showTitle(this, null, title, R.string.title_back, 0, this);

		/**
		 * 得到当前数据库Model值
		 */
		CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
		// With no saved car, cModelId is 1, finalModelId is 1 and CollectMode stays 0; with model
		// 3, cModelId becomes 1, finalModelId stays 3 and CollectMode is 3.
		cModelId = carBean == null ? 1 : carBean.getCModelId(); // 考试的modelId
		finalModelId = cModelId;// 查询从错题，收藏里面的数据的时候用的modelId
		if (finalModelId == 2 || finalModelId == 3) {
			CollectMode = finalModelId;
			cModelId = 1;
		}
		// The thread starts before mAdapter exists, but its result arrives only as a message on
		// the main looper, which runs after onCreate returns, so the adapter is set by then.
		CheckDataThread cdThread = new CheckDataThread();
		cdThread.start();

		mViewPager = (ViewPager) findViewById(R.id.exam_viewpager);
		mAdapter = new ExamTraningAdapter(this, handle, 0);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentItem);

		// ViewPager raises limits below 1 to 1, so one page on each side is still kept.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// setListener and init run after findViews in onCreate and use these fields, so the
		// lookups must happen here first.
		total_question = (CustomTextView) findViewById(R.id.tv_total_question);

		prev_question = (CustomTextView) findViewById(R.id.tv_prev_question);

		next_question = (CustomTextView) findViewById(R.id.tv_next_question);

		favorite_question = (CustomTextView) findViewById(R.id.tv_favorite_question);

		setting_question = (CustomTextView) findViewById(R.id.tv_setting_question);

	}

	/**
	 * 接收intent 传过来的参数
	 */
	private void getIntentContent() {
		title = getIntent().getExtras().getString("title");
		type = getIntent().getExtras().getInt("type");
		subjectId = getIntent().getExtras().getInt("subjectId");
		numExamSize = getIntent().getExtras().getInt("count");
		chapterId = getIntent().getExtras().getString("chapterId");
		knowTypeId = getIntent().getExtras().getString("knowTypeId");
		rcwType = getIntent().getExtras().getString("rcwType");
		rcwValue = getIntent().getExtras().getInt("rcwValue");
		// correctNum and errorNum are still 0 at this point, so undoNum starts equal to count.
		undoNum = numExamSize - correctNum - errorNum;
		SPUtils.put(this, "STUDY_MODE", false);
	}

	public void init() {
		// The total comes from the count extra, not from the size of the loaded list.
		total_question.setText((mCurrentItem + 1) + "/" + numExamSize);

	}

	/**
	 * If the index differs from the pager's, the pager calls onPageSelected, which calls this
	 * again with the same index; that second setCurrentItem changes nothing, so the cycle ends.
	 */
	private void setTvData() {
		total_question.setText((mCurrentItem + 1) + "/" + numExamSize);
		mViewPager.setCurrentItem(mCurrentItem);
	}

	public void setListener() {
		total_question.setOnClickListener(this);
		prev_question.setOnClickListener(this);
		next_question.setOnClickListener(this);
		favorite_question.setOnClickListener(this);
		setting_question.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_prev_question:
			if (mCurrentItem > 0) {
				--mCurrentItem;
				setTvData();
			} else if (mCurrentItem == 0) {
				ToastUtil.show(this, "已经到第一页");
			}
			break;
		case R.id.tv_next_question:
			// 答题结束的时候
			if (mCurrentItem == qList.size() - 1) {
				ToastUtil.show(this, "已经到最后一页");
			} else {
				if (mCurrentItem < qList.size()) {
					++mCurrentItem;
					setTvData();

				}
			}

			break;
		case R.id.tv_total_question:
			// Built once, with the list the adapter holds at the first tap; later taps reuse it
			// and only pass fresh position and counts.
			if (totalDialogUtil == null) {
				totalDialogUtil = new ExamTotalDialogUtil(this, mAdapter.getList());
			}

			totalDialogUtil.setListener(this);
			totalDialog = totalDialogUtil.getTotalSheet(null, mCurrentItem, correctNum, errorNum, undoNum,
					0);
			totalDialog.setCanceledOnTouchOutside(true);
			totalDialog.show();
			break;
		case R.id.tv_favorite_question:
			// exam stays null until the first message 3 is handled; until then the first question
			// is used, and an empty list stops with a toast.
			if (exam == null) {
				if (mAdapter.getList().isEmpty()) {
					ToastUtil.show(this, "暂时没有数据");
					break;
				}
				exam = mAdapter.getList().get(0);
			}
			// A true result is shown as now favourited and a false one as removed, and the button
			// icon follows.
			if (LitePalUtil.getInstance().collectExam(exam)) {
				ToastUtil.show(this, "收藏成功");
				setEnable(true);
			} else {
				ToastUtil.show(this, "取消收藏");
				setEnable(false);
			}
			break;
		case R.id.tv_setting_question:
			if (settingDialogUtil == null) {
				settingDialogUtil = new ExamSettingDialogUtil(this);
			}
			settingDialogUtil.settingListener(this);
			settingDialog = settingDialogUtil.getSettingSheet();
			settingDialog.setCanceledOnTouchOutside(true);
			settingDialog.show();
			break;
		// The title bar's back view is wired to this listener by TitleManager.showTitle in
		// findViews.
		case R.id.title_back_iv:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, so list, index and counter changes from the query thread and the
	 * adapter are applied there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Moves one page forward, the same step the next button takes.
				++mCurrentItem;
				setTvData();
				break;
			case 2:
				qList.clear();
				qList.addAll((List<Exam>) msg.obj);
				if (qList.size() > 0) {
					// 为适配器设置查询到的数据
					mAdapter.setList(qList);
					// The pager reports no selection for its first page, so the first question's
					// favourite state is looked up here.
					handleExamiSCollect(mAdapter.getList().get(0));
				} else {
					ToastUtil.show(ExamActivity.this, "暂时没有数据");
				}
				// 读取上次保存的做题位置，章节练习按章节分别保存
				if (type == 0) {
					// Keys join the parts as text: type 0, subject 1 and model 1 give "order011",
					// and type 1 with chapter "5" gives "order0115" prefixed as "order1115".
					// Missing keys give 0. Types 3 to 5 keep the current index.
					mCurrentItem = (Integer) SPUtils.get(ExamActivity.this, "order" + type + subjectId + finalModelId, 0);
				} else if (type == 1) {
					mCurrentItem = (Integer) SPUtils.get(ExamActivity.this, "order" + type + subjectId + finalModelId + chapterId, 0);
				}
				// Runs even when the list is empty, so the counter still shows the restored index
				// over count.
				setTvData();
				break;
			case 3:
				exam = (Exam) msg.obj;
				Log.e("ExamActivity____object", exam.toString());
				// arg1 comes from handleExamiSCollect: 1 shows the filled red icon, 0 the outline.
				if (msg.arg1 == 1) {
					setEnable(true);
				}
				if (msg.arg1 == 0) {
					setEnable(false);
				}
				break;
			case 4:
				// Saves the position under the same key that message 2 reads, so a later load
				// reopens here.
				if (type == 0) {
					SPUtils.put(ExamActivity.this, "order" + type + subjectId + finalModelId, mCurrentItem);
				} else if (type == 1) {
					SPUtils.put(ExamActivity.this, "order" + type + subjectId + finalModelId + chapterId, mCurrentItem);
				}
				// arg1 1 counts as right and 0 as wrong; any other value only saves the position.
				if (msg.arg1 == 1) {
					correctNum++;
				} else if (msg.arg1 == 0) {
					errorNum++;
				}
				// With count 100, 3 right and 2 wrong, this gives 95 unanswered.
				undoNum = numExamSize - (correctNum + errorNum);
				break;
			}
		}
	};

	/**
	 * 清空记录
	 */
	@Override
	public void clearAllRecord() {
		// The counts go back to zero, but the reload's message 2 still restores the saved position
		// rather than page 0.
		correctNum = 0;
		errorNum = 0;
		undoNum = numExamSize - (correctNum + errorNum);
		CheckDataThread cdThread = new CheckDataThread();
		cdThread.start();
	}

	/**
	 * The favourite lookup runs on the caller's thread, here the main one. Message 3 then applies
	 * it and makes this exam the one the favourite button acts on.
	 */
	private void handleExamiSCollect(Exam exam) {

		Message callbackMsg = new Message();
		callbackMsg.what = 3;
		callbackMsg.obj = exam;
		if (LitePalUtil.getInstance().isCollect(exam)) {
			callbackMsg.arg1 = 1;
		} else {
			callbackMsg.arg1 = 0;
		}
		handle.sendMessage(callbackMsg);

	}

	@Override
	public void selectQuestion(int position) {
		if (totalDialog != null) {
			totalDialog.dismiss();
		}
		// The index picked in the totals sheet; setTvData moves the pager to it and updates the
		// counter.
		mCurrentItem = position;
		setTvData();
	}

	@Override
	public void setting() {
		// Redraws the pages so that changes made in the settings sheet show.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRecvData(String type, JSONObject response) {

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 滑动到某一条
		 */
		@Override
		public void onPageSelected(int position) {
			// A swipe updates the index, starts the favourite lookup for the new question, and
			// refreshes the counter.
			mCurrentItem = position;
			Exam exam = mAdapter.getList().get(position);
			handleExamiSCollect(exam);
			Log.e("当前页面", position + "");
			setTvData();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (type == 0) {
			// Only type 0 writes here, and it uses the bare key "order", not the keys that message
			// 2 reads.
			SPUtils.put(ExamActivity.this, "order", mCurrentItem);
		}
	}

	/**
	 * 查询数据库线程
	 * 
	 */
	public class CheckDataThread extends Thread {
		/**
		 * Builds one SQL string from the launch type, queries it off the main thread, and posts
		 * the result as message 2; only type 5 writes a field, cModelId.
		 */
		@Override
		public void run() {
			List<Exam> newList = new ArrayList<Exam>();
			// Subjects 1 and 4 build the same query; any other subject leaves sql empty before
			// queryList is called.
			if (type == 0) {
				HashMap<String, Integer> paramsMap = new HashMap<String, Integer>();
				paramsMap.put("Subject_Id", subjectId);
				paramsMap.put("CModel_Id", cModelId);
				String sql = "";

				if (subjectId == 1) {// 驾考一
					sql = StringUtils.getSql(paramsMap, true);
				} else if (subjectId == 4) {// 科目四
					sql = StringUtils.getSql(paramsMap, true);
				}

				newList = LitePalUtil.getInstance().queryList(sql,CollectMode );

			} else if (type == 1) {// 章节
				// 判断值内容是否为空
				if (!TextUtils.isEmpty(chapterId)) {
					HashMap<String, Integer> paramsMap = new HashMap<String, Integer>();
					paramsMap.put("Subject_Id", subjectId);
					paramsMap.put("CModel_Id", cModelId);
					// parseInt throws on a non-numeric chapterId, and it does so on this worker
					// thread.
					paramsMap.put("Chapter_Id", Integer.parseInt(chapterId));
					String sql = StringUtils.getSql(paramsMap, false);

					Log.e("sql", sql);
					newList = LitePalUtil.getInstance().queryList(sql, CollectMode);
				}

			}else if (type == 3) {// 知识点考试
				// 判断值内容是否为空
				if (!TextUtils.isEmpty(knowTypeId)) {
					HashMap<String, Integer> paramsMap = new HashMap<String, Integer>();
					paramsMap.put("Subject_Id", subjectId);
					paramsMap.put("CModel_Id", cModelId);
					paramsMap.put("KnowType_Id", Integer.parseInt(knowTypeId));
					String sql = StringUtils.getSql(paramsMap, false);

					Log.e("sql", sql);
					newList = LitePalUtil.getInstance().queryList(sql, CollectMode);
				}

			} else if (type == 4) {// 随机抽题
				HashMap<String, Integer> paramsMap = new HashMap<String, Integer>();
				paramsMap.put("Subject_Id", subjectId);
				paramsMap.put("CModel_Id", cModelId);
				String sql = StringUtils.getSql(paramsMap, false);
				// Rows come back in a new order on each load, so a restored index points at a
				// different question.
				sql += " order by  random()";

				Log.e("sql", sql);
				newList = LitePalUtil.getInstance().queryList(sql,CollectMode );
			} else if (type == 5) {// 做从错题本
				// This re-reads the raw model id, so models 2 and 3 stay 2 and 3 here instead of
				// being forced to 1 as in findViews.
				CarBean carBean = (CarBean) SPUtils.readObject(ExamActivity.this, "car_selected");
				cModelId = (carBean != null) ? carBean.getCModelId() : 1; // 考试的modelId

				String sql = "";
				// rcwType must be non-null for type 5, since equals is called on it.
				if (rcwType.equals("undoType")) {
					// modelId 为 1 和 4 时使用另一种未做题查询
					if (cModelId != 1 && cModelId != 4) {
						sql = StringUtils.getExamRcwUndoOneThreeSql(subjectId, cModelId);
					} else {
						sql = StringUtils.getExamRcwUndoSql(subjectId, cModelId);
					}
					Log.e("sql", sql);
				} else if (rcwType.equals("rightType")) {
					// A rcwValue of 0 filters by chapterId; any other value queries with a fixed
					// argument of 1.
					if (rcwValue == 0) {
						sql = StringUtils.getExamRcwSqlByChapter(subjectId, cModelId, "rightType",
								chapterId);
					} else {
						sql = StringUtils.getExamRcwSql(subjectId, cModelId, "rightType", 1);
					}

				} else if (rcwType.equals("wrongType")) {
					if (rcwValue == 0) {
						sql = StringUtils.getExamRcwSqlByChapter(subjectId, cModelId, "wrongType",
								chapterId);
					} else {
						sql = StringUtils.getExamRcwSql(subjectId, cModelId, "wrongType", 1);
					}

				} else if (rcwType.equals("collectType")) {
					if (rcwValue == 0) {
						sql = StringUtils.getExamRcwSqlByChapter(subjectId, cModelId, "collectType",
								chapterId);
					} else {
						sql = StringUtils.getExamRcwSql(subjectId, cModelId, "collectType", 1);
					}
				}

				// An rcwType matching none of the four branches leaves sql empty.
				newList = LitePalUtil.getInstance().queryList(sql, CollectMode);
			}

			// The list is refilled by message 2 on the main thread, which also hands it to the
			// adapter.
			Log.e("sql", newList.size() + "");
			// Types other than 0, 1, 3, 4 and 5 post an empty list, which message 2 reports as
			// having no data.
			handle.obtainMessage(2, newList).sendToTarget();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	
	
	

}
