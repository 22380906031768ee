/*
 * Shows a paged, pull-to-refresh list of photo news using DrivePhotoAdapter and opens
 * NewsDetailActivity for a tapped item. The flow mirrors the text news lists: init requests page
 * 1, onRecvData appends each parsed page to the adapter's list, and pull-up keeps paging until a
 * short page arrives or the total is reached. Here the request carries the newsId argument and no
 * region. Every reply path, including failures, posts handler message 0 to redraw and end the
 * refresh state.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.adapter.DrivePhotoAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.ViewFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DriverPhotoFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<BaseListView>,
		AdapterView.OnItemClickListener {
	private View view;
	private PullToRefreshListView mDrivePhotoPullRefresh;
	private ListView mDrivePhotoListView;

	private List<GoodBean> listPhotoDatas;
	private List<GoodBean> newListPhotoDatas;
	private DrivePhotoAdapter mDrivePhotoAdapter;
	/**
	 * These are static, so all instances of this class share the paging position; init and
	 * pull-down set PageIndex back to 1.
	 */
	private static int PageIndex, PageSize;
	/**
	 * Count1 is the total reported by the server, and nCount1 is PageIndex * PageSize for the page
	 * just received.
	 */
	private int Count1,nCount1;
	private String NEWSPHOTOTYPE = "NEWSPHOTOTYPE";
	private View headView2;
	private ViewFlow viewFlow2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("BaseFragment", "学车新闻图文页面开始");
		view = inflater
				.inflate(R.layout.fragment_driver_photo, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void findViews() {
		mDrivePhotoPullRefresh = initPullRefresh(R.id.lv_driver_photo, this);
		mDrivePhotoListView = getListView(mDrivePhotoPullRefresh);
	}

	void addEmptyView() {
		mDrivePhotoListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_photo));

	}

	@Override
	public void init() {
		listPhotoDatas = new ArrayList<GoodBean>();
		newListPhotoDatas = new ArrayList<GoodBean>();
		// The adapter keeps listPhotoDatas as its data, so addAll and clear on that list are what
		// change the rows.
		mDrivePhotoAdapter = new DrivePhotoAdapter(fa,
				listPhotoDatas,1);
		mDrivePhotoListView.setAdapter(mDrivePhotoAdapter);
		mDrivePhotoAdapter.notifyDataSetChanged();
		PageIndex = 1;
		PageSize = 10;
		// Starts loading page 1 with newsId 18, which sendNewsRequst passes through unchanged.
		sendNewsRequst("18");

	}

	private void sendNewsRequst(String newsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("newsId", newsId);
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("Type", "1");
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", PageSize + "");
		// Always passes false as the final argument to request, unlike the text news lists.
		request(Constant.BASE_URL_NEWS_IP + "api/News/List", params,
				NEWSPHOTOTYPE, false);
	}

	@Override
	public void setListener() {
		mDrivePhotoListView.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The one message this handler handles: it refreshes the adapter, ends both
				// refresh states and updates the last-updated label.
				mDrivePhotoAdapter.notifyDataSetChanged();
				mDrivePhotoPullRefresh.onPullDownRefreshComplete();
				mDrivePhotoPullRefresh.setLastUpdatedLabel(new Date()
						.toLocaleString());
				mDrivePhotoPullRefresh.onPullUpRefreshComplete();
				break;
			}
		};
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// This clears old rows and re-enables load-more before page 1 is requested again.
		listPhotoDatas.clear();
		mDrivePhotoPullRefresh.setHasMoreData(true);
		mDrivePhotoPullRefresh.setPullLoadEnabled(true);
		mDrivePhotoAdapter.notifyDataSetChanged();
		PageIndex = 1;
		sendNewsRequst("18");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Example: with Count1 15 and PageSize 10, page 2 gives nCount1 20 and holds 5 items, so
		// the next pull-up disables load-more. A null list from the last reply skips the size test
		// and leaves only the total check.
		if ((newListPhotoDatas != null && newListPhotoDatas.size() < PageSize)||nCount1>=Count1) {
			mDrivePhotoPullRefresh.setHasMoreData(false);
			mDrivePhotoPullRefresh.setPullLoadEnabled(false);
		} else {
			sendNewsRequst("18");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(fa, NewsDetailActivity.class);
		intent.putExtra("flag", "18");
		intent.putExtra("news_bean", parent.getAdapter().getItem(position)
				.toString());
		startActivity(intent);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(NEWSPHOTOTYPE)) {
			if (response.optBoolean("Success")) {
				Count1 = response.optInt("Count");
				// Taken before PageIndex++, so after page 1 it is 10 and the next request asks for
				// page 2.
				nCount1=PageIndex*PageSize;
				PageIndex++;
				LogUtil.e("####", "查询学车图片：" + response);
				String object = response.optString("Object");
				Gson gson = new Gson();
				// Gson returns null for an empty Object string, which selects the empty-view
				// branch.
				newListPhotoDatas = gson.fromJson(object,
						new TypeToken<List<GoodBean>>() {
						}.getType());
				if (newListPhotoDatas != null) {
					listPhotoDatas.addAll(newListPhotoDatas);
					mDrivePhotoPullRefresh.setVisibility(View.VISIBLE);
					fa.findViewById(R.id.ll_emptyview_photo).setVisibility(View.GONE);
					mHandler.sendEmptyMessage(0);
				}else{
					mDrivePhotoPullRefresh.setVisibility(View.GONE);
					fa.findViewById(R.id.ll_emptyview_photo).setVisibility(View.VISIBLE);
					// The empty case also goes through the handler, so the refresh state ends and
					// the label updates the same way as on success.
					mHandler.sendEmptyMessage(0);
				}
			} else {
				LogUtil.e("####", "查询学车图片失败");
				// A failed reply only redraws and ends the refresh state; the page counters do not
				// move, so the same page is requested next time.
				mHandler.sendEmptyMessage(0);

			}
		}
	}

}
