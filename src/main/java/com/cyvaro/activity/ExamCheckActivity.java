/*
 * Shows a stored exam paper question by question in a ViewPager, with a toggle between every
 * question and only the wrong ones. The paper is picked by the ExamTime extra. findViews starts
 * CheckAllDataThread, which reads the matching records, fills the score counts and both question
 * lists, then posts message 2 so the handler fills the adapter on the main thread. Bottom-bar
 * clicks, page swipes and answer-sheet picks all move mCurrentItem and go through setTvData, which
 * keeps the counter text and the pager page in step. The favourite state is looked up for each
 * shown question and posted back to the handler as message 3.
 */
package com.cyvaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.ExamTraningAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.bean.exam.ExamRecord;
import com.cyvaro.bean.exam.ExamRecordMapping;
import com.cyvaro.mb.R;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.ExamSettingDialogUtil;
import com.cyvaro.utils.ExamTotalDialogUtil;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.CustomTextView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 *
 * <查看试卷>
 *
 */
public class ExamCheckActivity extends BaseActivity implements ExamTotalDialogUtil.TotalListener,
		ExamSettingDialogUtil.SettingListener {
	private Dialog totalDialog;
	private ExamTotalDialogUtil totalDialogUtil;
	private Dialog settingDialog;
	private ExamSettingDialogUtil settingDialogUtil;
	private ViewPager mViewPager;
	private ExamTraningAdapter mAdapter;
	private CustomTextView total_question, prev_question, next_question, favorite_question, setting_question;
	/**
	 * Zero-based index of the page shown; the buttons, the pager listener and the answer sheet all
	 * write it.
	 */
	private int mCurrentItem = 0;
	/**
	 * Car model id from the saved selection, defaulting to 1, passed to both question queries.
	 */
	private int cModelId;
	/**
	 * Full question list bound to the adapter; it is refilled from allList only on the main
	 * thread, in message 2.
	 */
	private List<Exam> qList = new ArrayList<Exam>();
	/**
	 * Wrong questions and all questions of the paper; the loader thread replaces both lists before
	 * it posts message 2.
	 */
	private List<Exam> errorList=new ArrayList<Exam>();
	private List<Exam> allList=new ArrayList<Exam>();
	/**
	 * Score counts read from the paper's record and shown in the answer sheet.
	 */
	private int correctNum, errorNum, undoNum;
	/**
	 * True while the adapter shows qList, false while it shows only errorList.
	 */
	private boolean isErrorExam = true;
	private Dialog waitdialog;
	private Exam exam;
	private int collectId;
	private int subjectId;
	private boolean flag;
	int count;
	String title;
	int type;
    String ExamTime;
    /**
     * Page count shown after the slash in the counter; it starts from the count extra and then
     * follows whichever list is shown.
     */
    private int numExamSize;

	/**
	 * Starts this screen. Of these extras the screen reads only count and ExamTime, which selects
	 * the stored paper.
	 */
	public static void actionStart(Context context, String title, int type, int subjectId, int count,
								   String chapterId, String knowTypeId, String examTime) {
		Intent intent = new Intent(context, ExamCheckActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("count", count);
		intent.putExtra("chapterId", chapterId);
		intent.putExtra("knowTypeId", knowTypeId);
		intent.putExtra("ExamTime", examTime);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_exam;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: findViews creates the views and the adapter that setListener and init
		// then use.
		super.onCreate(savedInstanceState);
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_prev_question:
			// Previous stops at index 0 with a toast instead of going below zero.
			if (mCurrentItem > 0) {
				mCurrentItem--;
				setTvData();
			} else {
				if (mCurrentItem == 0) {
					ToastUtil.show(ExamCheckActivity.this, "已经到第一页");
				}
			}
			break;
		case R.id.tv_next_question:
			// The last-page check uses the size of the list being shown, so in wrong-only mode
			// Next stops at errorList.size() - 1.
			if (isErrorExam) {
				if (mCurrentItem == qList.size() - 1) {
					ToastUtil.show(ExamCheckActivity.this, "已经到最后一页");
					break;
				}

			} else {
				if (mCurrentItem == errorList.size() - 1) {
					ToastUtil.show(ExamCheckActivity.this, "已经到最后一页");
					break;
				}
			}
			if (mCurrentItem < qList.size()) {
				mCurrentItem++;
				setTvData();
			}
			break;
		case R.id.tv_total_question:
			// Builds a fresh answer sheet on each click so it lists the adapter's current list.
			totalDialogUtil =null;
			if (totalDialogUtil == null) {
				totalDialogUtil = new ExamTotalDialogUtil(ExamCheckActivity.this, mAdapter.getList());
			}
			totalDialogUtil.setListener(this);
			// In wrong-only mode every shown question is wrong, so the sheet gets zero right, the
			// list size as wrong and zero undone; for example, 4 wrong questions give 0, 4, 0.
			if (isErrorExam){
				totalDialog = totalDialogUtil.getTotalSheet(null, mCurrentItem, correctNum, errorNum, undoNum,2);
			}else{
				totalDialog =totalDialogUtil.getTotalSheet(null, mCurrentItem, 0, mAdapter.getList().size(), 0,2);
			}
			totalDialog.setCanceledOnTouchOutside(true);
			totalDialog.show();
			break;
		case R.id.tv_favorite_question:
			if(exam !=null){
				// collectExam toggles the stored favourite; true means the question is now a
				// favourite, and the button turns red.
				if (LitePalUtil.getInstance().collectExam(exam)){
					ToastUtil.show(this, "收藏成功");
					setEnable(true);
				}else{
					ToastUtil.show(ExamCheckActivity.this, "取消收藏");
					setEnable(false);
				}
			}
			break;
		case R.id.tv_setting_question:
			// With no wrong questions the toggle is refused and the mode stays as it is.
			if(errorList.size() == 0){
				ToastUtil.show(ExamCheckActivity.this, "没有错题!");
				break;
			}

			// Switches the adapter to the other list, swaps the button icon and colour, and flips
			// isErrorExam; the counter size follows the new list.
			if (isErrorExam) {
				mAdapter.setList(errorList);
				numExamSize = errorList.size();
				Drawable drawable = getResources().getDrawable(R.drawable.toolbar_seewrong_pre);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				setting_question.setCompoundDrawables(null, drawable, null, null);
				ColorStateList csl3 = getResources().getColorStateList(R.color.common);
				setting_question.setTextColor(csl3);
				isErrorExam = false;
			}else{
				mAdapter.setList(qList);
				numExamSize = qList.size();
				Drawable drawable = getResources().getDrawable(R.drawable.toolbar_seewrong_n);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				setting_question.setCompoundDrawables(null, drawable, null, null);
				ColorStateList csl3 = getResources().getColorStateList(R.color.tv_tab_color);
				setting_question.setTextColor(csl3);
				isErrorExam=true;
			}
			// Each switch restarts at the first question of the new list.
			mCurrentItem=0;
			setTvData();
		break;
			case R.id.title_back_iv:
				finish();
				break;
		default:
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
	}

	public void findViews() {
		// The intent must carry extras, which actionStart always adds.
		getIntent().getExtras().getInt("position");
		TitleManager.showTitle(this, null, "查看试卷", R.string.title_back, 0, this);
		// The loading dialog stays up until message 2 arrives from the loader thread.
		waitdialog = DialogUtil.getLoadingDialog(this);
        waitdialog.show();
        ExamTime=getIntent().getExtras().getString("ExamTime");
		// Until the data loads, the counter uses the requested count from the intent.
		numExamSize = getIntent().getExtras().getInt("count");
		CarBean carBean = (CarBean) SPUtils.readObject(this, "car_selected");
		cModelId = carBean == null ? 1 : carBean.getCModelId();
		// The adapter gets its data only when this thread posts message 2, which the handler reads
		// on the main thread after onCreate has returned.
		CheckAllDataThread thread = new CheckAllDataThread();
		thread.start();
		mViewPager = (ViewPager) findViewById(R.id.exam_viewpager);
		mAdapter = new ExamTraningAdapter(this, handle,1);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentItem);
		// ViewPager raises a limit below 1 to 1, so one neighbouring page on each side is still
		// kept.
		mViewPager.setOffscreenPageLimit(0);// 设置缓存view个数
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		total_question = (CustomTextView) findViewById(R.id.tv_total_question);
		prev_question = (CustomTextView) findViewById(R.id.tv_prev_question);
		next_question = (CustomTextView) findViewById(R.id.tv_next_question);
		favorite_question = (CustomTextView) findViewById(R.id.tv_favorite_question);
		setting_question = (CustomTextView) findViewById(R.id.tv_setting_question);
		setting_question.setText(getText(R.string.tv_exam_dialog_warn_error_only));
		Drawable drawable = getResources().getDrawable(R.drawable.toolbar_seewrong_n);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		setting_question.setCompoundDrawables(null, drawable, null, null);// 设置上方图标
	}

	public void setListener() {
		total_question.setOnClickListener(this);
		prev_question.setOnClickListener(this);
		next_question.setOnClickListener(this);
		favorite_question.setOnClickListener(this);
		setting_question.setOnClickListener(this);
	}

	public void init() {
		// The counter shows the one-based index over the size; for example, index 0 of 10 shows
		// "1/10".
		total_question.setText((mCurrentItem + 1) + "/" + numExamSize);
		SPUtils.put(this, "STUDY_MODE",false);
	}

	/**
	 * Shows the favourite button in red with the filled icon when flag is true, and otherwise with
	 * the plain icon in the tab colour.
	 */
	private void setEnable(boolean flag){
		if(flag){
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_like_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favorite_question.setCompoundDrawables(null, drawable, null, null);
			ColorStateList csl3 = getResources().getColorStateList(R.color.fav_red);
			favorite_question.setTextColor(csl3);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.toolbar_like_n);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			favorite_question.setCompoundDrawables(null, drawable, null, null);
			ColorStateList csl3 = getResources().getColorStateList(R.color.tv_tab_color);
			favorite_question.setTextColor(csl3);
		}

	}
	private void setTvData() {
		// Every page move goes through here, which keeps the counter and the pager in step.
		total_question.setText((mCurrentItem + 1) + "/" + numExamSize);
		mViewPager.setCurrentItem(mCurrentItem);
	}

	/**
	 * Created on the main thread during construction, so its messages run there: 1 moves to the
	 * next page, 2 applies loaded data and 3 applies the favourite state.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mCurrentItem++;
				setTvData();
				break;
				case 2:
					if(waitdialog !=null){
						waitdialog.dismiss();
					}
					// Copies the loaded list into qList so the adapter keeps the same list object
					// across reloads.
					qList.clear();
					qList.addAll(allList);
					// A reload, such as one after clearAllRecord, always returns to all-questions
					// mode and resets the button and the counter size.
					if (!isErrorExam) {
						numExamSize = qList.size();
						mCurrentItem = 0;
						Drawable drawable = getResources().getDrawable(R.drawable.toolbar_seewrong_n);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						setting_question.setCompoundDrawables(null, drawable, null, null);
						setting_question.setTextColor(getResources().getColorStateList(R.color.tv_tab_color));
						isErrorExam = true;
					}
					mAdapter.setList(qList);
					// Looks up the favourite state of the first question, which also sets exam for
					// the favourite button.
					handleExamiSCollect(mAdapter.getList().get(0));
					setTvData();
					break;
				case 3:
					// exam is the question the favourite button acts on.
					exam = (Exam) msg.obj;
					Log.e("ExamActivity____object",exam.toString());
					if (msg.arg1 == 1) {
						setEnable(true);
					}
					if (msg.arg1 == 0) {
						setEnable(false);
					}
					break;
			}
		}

	};

	/**
	 * Checks the stored favourite state and posts it as message 3 (arg1 is 1 when collected, 0
	 * otherwise) instead of updating the button directly.
	 */
	private void handleExamiSCollect(final Exam exam){
		Message callbackMsg = new Message();
		callbackMsg.what = 3;
		callbackMsg.obj=exam;
		if (LitePalUtil.getInstance().isCollect(exam)) {
			callbackMsg.arg1 = 1;
		}else{
			callbackMsg.arg1 = 0;
		}
		handle.sendMessage(callbackMsg);
	}
	@Override
	public void selectQuestion(int position) {
		// An answer-sheet pick closes the sheet and jumps to the chosen index.
		if (totalDialog != null){
			totalDialog.dismiss();
		}
		mCurrentItem = position;
		setTvData();
	}

	@Override
	public void setting() {
		ToastUtil.show(this, "设置成功");
		// Redraws the pages so the new settings apply.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void clearAllRecord() {
		// Resetting both counts makes undoNum equal numExamSize (20 questions give 20 undone). The
		// paper then reloads, and the loader overwrites the counts again if a record still exists.
		correctNum = 0;
		errorNum = 0;
		undoNum = numExamSize - (correctNum + errorNum);
		CheckAllDataThread thread = new CheckAllDataThread();
		thread.start();
	}

	/** 监听viewpager的事件 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int paramInt) {
		}

		@Override
		public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stores the page in shared preferences under last_selected_question, then syncs the
			// index and the favourite button with the swiped page.
			SPUtils.put(ExamCheckActivity.this, "last_selected_question", position);
			mCurrentItem = position;
			Exam exam = mAdapter.getList().get(position);
			handleExamiSCollect(exam);
			Log.e("当前页面", "" + position);
			setTvData();
		}
	}

	/**
	 * Runs on a worker thread; it writes correctNum, errorNum, undoNum, allList and errorList and
	 * hands over to the main thread only through message 2.
	 */
	public class CheckAllDataThread extends Thread {
		public void run() {
			// Both tables are matched on the same ExamTime value.
			List<ExamRecordMapping> record = DataSupport.where("ExamTime = ?", String.valueOf(ExamTime)).find(ExamRecordMapping.class);
			Log.e("record",record.size()+"   ==size");
			List<ExamRecord> recordList =DataSupport.where("ExamTime = ?", String.valueOf(ExamTime)).find(ExamRecord.class);
			// Counts come from the first matching record; when there is none, they keep their
			// previous values.
			if(recordList.size()>0){
				correctNum = recordList.get(0).getRightCount();
				errorNum = recordList.get(0).getErrorCount();
				undoNum = recordList.get(0).getIgnoreCount();
			}
			allList=LitePalUtil.getInstance().QueryExamRecordList(record,cModelId);
			errorList=LitePalUtil.getInstance().QueryExamRecordErrorList(record,cModelId);
			// Builds a comma-separated list of ids for the log only.
			StringBuffer buffer=new StringBuffer();
			for (int i=0;i<errorList.size();i++){
				buffer.append(errorList.get(i).getExamId()+",");
			}
			Log.e("error",buffer.toString());
			handle.sendEmptyMessage(2);
		}
	}

}
