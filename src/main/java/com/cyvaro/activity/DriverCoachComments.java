/*
 * Shows a coach's comments in a pull-to-refresh list that loads one page per request, and lets a
 * signed-in user like a comment. Requests go through request with a type string, and onRecvData
 * uses that string to tell list pages (REQUESTTYPE) from likes (DianZanTYPE followed by the
 * comment id). Page responses and successful likes post message 0 to mHandler, which refreshes the
 * adapter and ends both refresh indicators. mCurrentIndex is the next page to ask for and advances
 * only on a successful page. A pull-down clears the list and starts again from page 0.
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
import com.cyvaro.adapter.CoachCommentAdapter;
import com.cyvaro.adapter.ListItemClickHelp;
import com.cyvaro.bean.CoachCommentBean;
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

/**
 * 教练点评
 */
@SuppressLint("NewApi")
public class DriverCoachComments extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<BaseListView>, View.OnLayoutChangeListener,
		ListItemClickHelp {
	private String TAG = DriverCoachComments.class.getSimpleName();
	private String REQUESTTYPE = "requesttype";
	/**
	 * Next page index, sent as pageIndex. Reset to 0 by init and by pull-down.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Only compared with the size of the last page received; it is not sent with the request.
	 */
	private int pageSize = 10;
	private PullToRefreshListView mCommentPullRefresh;
	private ListView lvCommentsList;
	private CoachCommentAdapter mCommentAdapter;
	private List<CoachCommentBean> listDatas;
	/**
	 * The most recent page received, kept so that pull-up can decide whether another page exists.
	 */
	private List<CoachCommentBean> newListDatas;
	private Dialog commentDialog;
	private View activityRootView;
	private CustomTextView tv_comment;
	private RelativeLayout ll_root, rl_top;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度
	private String coachId;
	private String DianZanTYPE = "dianzantype";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCommentAdapter.notifyDataSetChanged();
				mCommentPullRefresh.onPullDownRefreshComplete();// 下拉刷新
				mCommentPullRefresh.setLastUpdatedLabel(new Date()
						.toLocaleString());// 更新刷新的时间
				mCommentPullRefresh.onPullUpRefreshComplete();// 上拉刷新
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
		coachId = getIntent().getStringExtra("coachId");
		listDatas = new ArrayList<CoachCommentBean>();
		TitleManager
				.showTitle(this, null, R.string.txt_coach_dianpin, R.string.title_back, 0, this);
		mCommentPullRefresh = initPullRefresh(R.id.lvCommentsLists, this);
		lvCommentsList = getListView(mCommentPullRefresh);
		tv_comment = (CustomTextView) findViewById(R.id.et_content_note_edit);
		ll_root = (RelativeLayout) findViewById(R.id.ll_drive_comment);

		activityRootView = findViewById(R.id.ll_drive_comment);
		// 获取屏幕高度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;// 这里直接写死，软件盘高度为屏幕三分之一
		// onLayoutChange watches this root view's bottom edge to detect the keyboard closing.
		activityRootView.addOnLayoutChangeListener(this);

	}

	public void init() {
		mCurrentIndex = 0;
		listDatas = new ArrayList<CoachCommentBean>();
		mCommentAdapter = new CoachCommentAdapter(this, listDatas, this);
		lvCommentsList.setAdapter(mCommentAdapter);
		sendSchoolCommentslRquest();
	}

	public void setListener() {
		tv_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.et_content_note_edit:
			// A missing or empty token sends the user to LoginActivity instead of the comment
			// screen.
			if (TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
				intent = new Intent(DriverCoachComments.this,
						LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				intent = new Intent(DriverCoachComments.this,
						SchoolCommentActivity.class);
				// The coach id is passed under the key "schoolId".
				intent.putExtra("schoolId", coachId);
				startActivity(intent);
			}
			break;
		case R.id.title_back_iv:
			finish();
			break;
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		Log.e(TAG, response.toString());
		if (type.equals(REQUESTTYPE)) {
			// The page counter advances only on success, so after a failed response the next
			// request asks for the same page again.
			if (response.optBoolean("Success")) {
				mCurrentIndex++;
				newListDatas = new Gson().fromJson(response.optString("Object"),
						new TypeToken<List<CoachCommentBean>>() {
						}.getType());
				if (newListDatas != null) {
					ToastUtil.show(this, "查询的数量="+newListDatas.size());
					listDatas.addAll(newListDatas);
				}
			}
			// Sent even when the response failed, so the refresh indicators always stop.
			mHandler.sendEmptyMessage(0);
		} else if (type.startsWith(DianZanTYPE)) {// 点赞POST操作
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "点赞成功：" + response);
				ToastUtil.show(this, "点赞成功");
				// Raises the liked comment's local count by one instead of reloading the page;
				// the type carries its id.
				int likedId = Integer.parseInt(type.substring(DianZanTYPE.length()));
				// For example, the type "dianzantype42" gives likedId 42, and every loaded comment
				// with id 42 gains one praise.
				for (CoachCommentBean comment : listDatas) {
					if (comment.getCommentId() == likedId) {
						comment.setPraise(comment.getPraise() + 1);
					}
				}
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e("####", "点赞失败");
				ToastUtil.show(this, "点赞失败");
			}
		}
	}

	/**
	 * 教练点评列表
	 */
	private void sendSchoolCommentslRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the current page index; "type" is always 0 from this screen.
		params.put("jlId", coachId);
		params.put("type", String.valueOf(0));
		params.put("pageIndex", String.valueOf(mCurrentIndex));
		request(Constant.BASE_URL_JL_IP + "JlComment/List", params, REQUESTTYPE, true);
	}
	/**
	 * 点赞方法
	 */
	private void sendZanPost(int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The argument is a comment id. It is also appended to the request type so that onRecvData
		// can match the response to that comment.
		params.put("commentId", "" + position);
		params.put("isPraise", "true");
		request(Constant.BASE_URL_NEWS_IP + "api/JxComment/Praise", params,
				DianZanTYPE + position, true);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Clearing and notifying before the request empties the list at once. Pull-up loading is
		// switched back on because a short page may have turned it off.
		listDatas.clear();
		mCurrentIndex = 0;
		mCommentPullRefresh.setHasMoreData(true);
		mCommentPullRefresh.setPullLoadEnabled(true);
		mCommentAdapter.notifyDataSetChanged();
		sendSchoolCommentslRquest();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Loads more only while the last page was full. Once disabled, pull-up loading is
		// re-enabled by a pull-down refresh.
		if (newListDatas != null && newListDatas.size() >= pageSize) {
			// With pageSize 10, a last page of 10 items asks for the next index, while a page of 7
			// turns loading off.
			sendSchoolCommentslRquest();
		} else {
			mCommentPullRefresh.setHasMoreData(false);
			mCommentPullRefresh.setPullLoadEnabled(false);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软件盘弹起
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom > keyHeight)) {
			// Both bottoms must be nonzero, which skips the first layout pass. On a 1920-pixel
			// screen keyHeight is 640, so the bottom growing from 1000 to 1700 counts as the
			// keyboard closing and dismisses commentDialog if one is set.
			if (commentDialog != null) {
				commentDialog.dismiss();
			}
		}
	}

	/**
	 * adapter中定义item的点击事件,ListlItem内控件的点击
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {
		case R.id.tv_comment_zan:
			ToastUtil.show(this, "点赞");
			// Without a token, this opens LoginActivity with "flag" set instead of sending
			// the like.
			if (TextUtils.isEmpty(SPUtils.get(this, "token", "").toString())) {
				Intent intent = new Intent(DriverCoachComments.this,
						LoginActivity.class);
				intent.putExtra("flag", true);
				startActivity(intent);
			} else {
				// position is the row index in listDatas, turned here into that comment's id for
				// the like request.
				sendZanPost(listDatas.get(position).getCommentId());
			}
			break;
		}
	}
}
