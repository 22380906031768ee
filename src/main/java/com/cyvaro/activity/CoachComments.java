/*
 * Shows a coach's comments in a paged pull-to-refresh list, and lets the user like a comment or
 * open the comment form. init resets paging and the adapter and requests page 0. Each successful
 * list response increments mCurrentIndex and appends the page, then message 0 refreshes the
 * adapter and ends both pull animations. Pulling down restarts from page 0, and pulling up asks
 * for the next page only while the last page was full. A like request carries the comment id in
 * its response tag, so onRecvData can update that comment locally.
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
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.adapter.CommentAdapter;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.bean.CommentBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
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

@SuppressLint("NewApi")
public class CoachComments extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<BaseListView>, ListItemClickHelp {

	private String TAG = CoachComments.class.getSimpleName();

	/** 教练评论列表请求 **/
	private String RequestCommentTYPE = "requesttype";
	/**
	 * Like responses are tagged with this prefix followed by the comment id, and onRecvData
	 * matches them with startsWith.
	 */
	private String DianZanTYPE = "dianzantype";

	/** 分页器 **/
	private int mCurrentIndex;

	private PullToRefreshListView mCommentPullRefresh;
	private ListView lvCommentsList;

	private List<CommentBean> listDatas;
	/**
	 * Last page received; onPullUpToRefresh uses its size to decide whether more pages exist.
	 */
	private List<CommentBean> newListDatas;
	private CommentAdapter mCommentAdapter;
	private String teacherId;

	private Dialog commentDialog;

	private CustomTextView tv_comment;

	private RelativeLayout rl_top, ll_root;
	private View activityRootView;

	// 软键盘的高度
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度
	private int pageSize;

	/**
	 * Message 0 refreshes the adapter and ends both the pull-down and pull-up animations. It is
	 * posted after every list response, successful or not, and after a successful like.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCommentAdapter.notifyDataSetChanged();
				mCommentPullRefresh.onPullDownRefreshComplete();
				// The label shows the current time formatted for the device's locale.
				mCommentPullRefresh.setLastUpdatedLabel(new Date()
						.toLocaleString());
				mCommentPullRefresh.onPullUpRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@SuppressLint("NewApi")
	public void findViews() {
		// Coach id from the "teacherId" extra, used as jlId in requests and passed on to
		// CoachCommentActivity.
		teacherId = getIntent().getStringExtra("teacherId");
		listDatas = new ArrayList<CommentBean>();
		TitleManager.showTitle(this, null, "教练点评", R.string.title_back, 0, this);
		mCommentPullRefresh = initPullRefresh(R.id.lvCommentsLists, this);
		lvCommentsList = getListView(mCommentPullRefresh);

		tv_comment = (CustomTextView) findViewById(R.id.et_content_note_edit);

		ll_root = (RelativeLayout) findViewById(R.id.ll_drive_comment);

		// 评论框
		findViewById(R.id.ll_drive_comment);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3

	}

	public void init() {
		mCurrentIndex = 0;
		// 10 is both the page size requested and the full-page threshold checked in
		// onPullUpToRefresh.
		pageSize = 10;
		// A fresh list and adapter are built on every call, so onRestart also drops the old rows
		// and reloads from page 0.
		listDatas = new ArrayList<CommentBean>();
		mCommentAdapter = new CommentAdapter(this, listDatas, this);
		lvCommentsList.setAdapter(mCommentAdapter);
		sendSchoolCommentslRquest();
	}

	public void setListener() {
		tv_comment.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_content_note_edit:
			// With no saved token, the user goes to LoginActivity with "flag" true instead of the
			// comment form.
			if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CoachCommentActivity.class);
				intent.putExtra("teacherId", teacherId);
				startActivity(intent);
			}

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
		Log.e(TAG, response.toString());
		if (type.equals(RequestCommentTYPE)) {
			if (response.optBoolean("Success")) {
				mCurrentIndex++;
				newListDatas = new Gson().fromJson(response.optString("Object"),
						new TypeToken<List<CommentBean>>() {
						}.getType());
				// A null or empty page with no loaded rows hides the list and shows the empty view instead.
				if (newListDatas != null && newListDatas.size() > 0) {
					listDatas.addAll(newListDatas);
					mCommentPullRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
				} else if (listDatas.isEmpty()) {
					mCommentPullRefresh.setVisibility(View.GONE);
					findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
				}
			}
			mHandler.sendEmptyMessage(0);
		} else if (type.startsWith(DianZanTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "点赞成功：" + response);
				// The type carries the liked comment's id. The like is counted locally on that
				// comment instead of reloading the list.
				int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
				for (CommentBean comment : listDatas) {
					if (comment.getCommentId() == likedId) {
						comment.setPraise(comment.getPraise() + 1);
						// Marking it liked makes the next tap on this comment show a toast instead
						// of sending another request.
						comment.isPrase = true;
					}
				}
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(this, "点赞失败");
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		findViews();
		init();
		setListener();
	}

	/**
	 * 发送教练评论列表请求
	 ***/
	private void sendSchoolCommentslRquest() {
		// Sends jlId, type 0, the current page index and pageSize; the reply is tagged
		// RequestCommentTYPE.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jlId", teacherId);
		params.put("type", String.valueOf(0));
		params.put("pageIndex", String.valueOf(mCurrentIndex));
		params.put("pageSize", String.valueOf(pageSize));
		request(Constant.BASE_URL_JL_IP + "JlComment/List", params,
				RequestCommentTYPE, true);
	}

	/**
	 * 发送点赞请求
	 */
	private void sendZanPost(int position) {
		// The argument is the comment id passed by onClick. It goes into commentId and into the
		// tag: id 57 gives "dianzantype57", which onRecvData parses back to 57.
		String token = (String) SPUtils.get(this, "token", "");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentId", position + "");
		params.put("isPraise", "true");
		params.put("token", token);
		request(Constant.BASE_URL_JL_IP + "JlComment/Praise", params,
				DianZanTYPE + position, false);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Rows are cleared and paging restarts at 0 before the new request. More data and pull-up
		// loading are re-enabled, since an earlier short page turns them off.
		listDatas.clear();
		mCurrentIndex = 0;
		mCommentPullRefresh.setHasMoreData(true);
		mCommentPullRefresh.setPullLoadEnabled(true);
		mCommentAdapter.notifyDataSetChanged();
		sendSchoolCommentslRquest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// null means no page has arrived, so the pull-up just stops. A page shorter than pageSize
		// (for example 7 of 10) counts as the end and turns off pull-up loading. A full page
		// requests page mCurrentIndex.
		if (newListDatas == null) {
			mCommentPullRefresh.onPullUpRefreshComplete();
		} else if (newListDatas.size() < pageSize) {
			mCommentPullRefresh.setHasMoreData(false);
			mCommentPullRefresh.setPullLoadEnabled(false);
		} else {
			sendSchoolCommentslRquest();
		}
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
		// Only the like button is handled, and position indexes listDatas as reported by the
		// adapter.
		switch (which) {

		case R.id.tv_comment_zan:
			// An already-liked comment only shows a toast. Otherwise a saved token is needed
			// before sendZanPost, and without one the user goes to LoginActivity.
			if (!listDatas.get(position).isPrase) {
				if (TextUtils.isEmpty(SPUtils.get(this, "token", "")
						.toString())) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("flag", true);
					startActivity(intent);
				} else {
					sendZanPost(listDatas.get(position).getCommentId());
				}
			} else {
				ToastUtil.show(this, "已经点赞了...");
			}
			break;
		}

	}
}
