/*
 * Shows a paged list of news items from the news endpoint and opens a detail screen when one is
 * tapped. init creates the list and adapter and requests page 1. onRecvData appends each page,
 * records the server's total Count and the rows covered so far, advances PageIndex, and posts
 * message 0 so mHandler refreshes the adapter and ends the pull animations. A pull-down restarts
 * at page 1 and a pull-up stops once a page is short or Count is reached.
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
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.adapter.NewsAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.Carousel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DriverAgreementFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mNewsPullRefresh;
	private ListView mNewsListView;

	private Carousel c;

	private View headView;

	private NewsAdapter mNewsAdapter;
	private List<GoodBean> newListNewsDatas;
	private List<GoodBean> listNewsDatas;

	private String NEWSTYPE = "NEWSTYPE";

	/**
	 * Static, so shared by every instance; one-based, reset to 1 by init and by each pull-down.
	 */
	private static int PageIndex;
	private static int PageSize;

	private View view;

	/**
	 * Count is the total reported by the server; nCount is the number of rows covered through the
	 * page just loaded.
	 */
	private int Count;
	private int nCount;

	/**
	 * Passed to request; it is true only until the first successful response, and false for every
	 * later request.
	 */
	private boolean isLoading = true;

	/**
	 * Once onPullUpToRefresh disables pull-up, only a pull-down turns it back on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 0 is posted after each response, success or failure; it stops both pull
		// animations but does not re-enable pull-up loading.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mNewsAdapter.notifyDataSetChanged();
				mNewsPullRefresh.onPullDownRefreshComplete();
				mNewsPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mNewsPullRefresh.onPullUpRefreshComplete();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_driver_agreement, container, false);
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
		switch (v.getId()) {
		}
	}

	@Override
	public void findViews() {
		mNewsPullRefresh = initPullRefresh(R.id.lv_driver_info4, this);
		mNewsListView = getListView(mNewsPullRefresh);
	}

	void addEmptyView() {
		mNewsListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_news7));
	}

	@Override
	public void init() {
		listNewsDatas = new ArrayList<GoodBean>();
		// Starts empty rather than null, so a pull-up before any reply sees size 0 < 10 and
		// switches loading off until a pull-down.
		newListNewsDatas = new ArrayList<GoodBean>();
		mNewsAdapter = new NewsAdapter(fa, listNewsDatas);
		mNewsListView.setAdapter(mNewsAdapter);
		mNewsAdapter.notifyDataSetChanged();
		PageIndex = 1;
		PageSize = 10;

		sendNewsRequst("15");
	}

	private void sendNewsRequst(String newsId) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("newsId", "92");
		params.put("AppType", "0");
		// Uses the app's region number when it is non-null and non-empty, otherwise a fixed
		// default region code; the other params are fixed apart from paging.
		if ((BaseApplication.mInstance.getCityRegionNO() != null) && (!(BaseApplication.mInstance.getCityRegionNO().equals("")))) {
			params.put("RegionNO", (BaseApplication.mInstance.getCityRegionNO()));
		} else {
			params.put("RegionNO", "030117");
		}

		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("Type", "2");
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);
		String url = Constant.BASE_URL_NEWS_IP + "api/News/List";
		request(url, params, NEWSTYPE, isLoading);
	}

	@Override
	public void setListener() {
		mNewsListView.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		listNewsDatas.clear();
		mNewsAdapter.notifyDataSetChanged();
		mNewsPullRefresh.setHasMoreData(true);
		mNewsPullRefresh.setPullLoadEnabled(true);
		PageIndex = 1;
		sendNewsRequst("15");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Example with Count 25: after page 2, nCount is 20, so a full page requests page 3; after
		// page 3, nCount is 30 ≥ 25, so loading stops.
		if ((newListNewsDatas != null && newListNewsDatas.size() < PageSize) || nCount >= Count) {
			mNewsPullRefresh.setHasMoreData(false);
			mNewsPullRefresh.setPullLoadEnabled(false);
		} else {
			sendNewsRequst("15");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fa, NewsDetailActivity.class);
		intent.putExtra("flag", "15");
		// The item's toString text is passed as "news_bean", with flag "15".
		intent.putExtra("news_bean", parent.getAdapter().getItem(position).toString());
		startActivity(intent);
	}

	// 加载数据
	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(NEWSTYPE)) {
			if (response.optBoolean("Success")) {
				isLoading = false;
				Count = response.optInt("Count");
				// Computed before the increment, so page 1 gives 10, page 2 gives 20, and so on.
				nCount = PageIndex * PageSize;
				PageIndex += 1;
				LogUtil.e("####", "查询学车约考：" + response);

				String object = response.optString("Object");
				newListNewsDatas = new Gson().fromJson(object, new TypeToken<List<GoodBean>>() {
				}.getType());
				// Only a null result shows the empty view; an empty array keeps the list visible
				// even with no rows.
				if (newListNewsDatas != null) {
					listNewsDatas.addAll(newListNewsDatas);
					mNewsPullRefresh.setVisibility(View.VISIBLE);
					fa.findViewById(R.id.ll_emptyview_news7).setVisibility(View.GONE);
					mHandler.sendEmptyMessage(0);
				} else {
					mNewsPullRefresh.setVisibility(View.GONE);
					fa.findViewById(R.id.ll_emptyview_news7).setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(0);
				}
			} else {
				LogUtil.e("####", "查询学车优惠失败");
				mHandler.sendEmptyMessage(0);
			}
		}
	}

}
