/*
 * Shows a paged list of group-buy items for the city stored in BaseApplication. init resets the
 * adapter and paging and asks for page 0; pull-down clears the rows and restarts from page 0, and
 * pull-up asks for the next page unless the last page came back short. onRecvData parses the
 * response's Object array with Gson, appends it to listDatas, advances PageIndex and, through
 * mHandler, refreshes the adapter and closes the pull indicators. PageIndex and PageSize are
 * static, so all instances of this activity share them. onRestart rebuilds the screen when an
 * application-level refresh flag is set.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.GroupBuyAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用途：团购首页Activity
 */
public class GroupBuyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>,
		AdapterView.OnItemClickListener {
	private ListView mGroupBuyListView;
	private TextView tv_empty_text;
	private PullToRefreshListView mGroupBuyPullRefresh;
	/**
	 * listDatas is the list the adapter wraps, so outside init it is only changed in place;
	 * newListDatas holds the last page received, which onPullUpToRefresh uses to decide whether
	 * more pages exist.
	 */
	private List<GoodBean> listDatas;
	private List<GoodBean> newListDatas;

	private GroupBuyAdapter mGroupBuyAdapter;

	private View emptyView;
	private String GOODTYPE = "good_type";
	/**
	 * PageIndex counts successful loads from 0 and is sent as-is, so the first request asks for
	 * page 0, the second for page 1.
	 */
	private static int PageIndex;
	private static int PageSize;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 0 closes both the pull-down and pull-up indicators together, because the same
		// response may answer either gesture.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGroupBuyAdapter.notifyDataSetChanged();
				mGroupBuyPullRefresh.onPullDownRefreshComplete();
				// 设置上次更新时间的label
				mGroupBuyPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mGroupBuyPullRefresh.onPullUpRefreshComplete();

				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_buy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		// 显示标题及位置
		TitleManager.showTitleByLocation(this, null, R.string.txt_group_buy_title, "返回",
				BaseApplication.mInstance.getCityName(), this);
		mGroupBuyPullRefresh = initPullRefresh(R.id.lv_group_buy, this);
		mGroupBuyListView = getListView(mGroupBuyPullRefresh);
	}

	void addEmptyView() {
		mGroupBuyListView.setEmptyView(findViewById(R.id.ll_emptyview));
	}

	public void init() {
		listDatas = new ArrayList<>();
		newListDatas = new ArrayList<>();
		mGroupBuyAdapter = new GroupBuyAdapter(this, listDatas);
		mGroupBuyListView.setAdapter(mGroupBuyAdapter);
		// init also runs from onRestart, so a forced rebuild starts paging again from page 0 with
		// a fresh list and adapter.
		PageIndex = 0;
		PageSize = 10;
		// 请求数据
		sendGoodsRquest();
	}

	public void setListener() {
		mGroupBuyListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_ll:
			this.finish();
			break;
		case R.id.title_next_tv:
			// 实现城市选择
			Intent cityintent = new Intent(this, ChangeCityActivity.class);
			Constant.from = "GroupBuyActivity";
			startActivity(cityintent);
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each flag is cleared after its own rebuild, so later restarts skip the reload until
		// something sets the flag again.
		if (BaseApplication.mInstance.isDriverRefresh()) {
			findViews();
			init();
			setListener();
			BaseApplication.mInstance.setDriverRefresh(false);
		}
		if (BaseApplication.mInstance.isGroupBuyListRefresh()) {
			findViews();
			init();
			setListener();
			BaseApplication.mInstance.setGroupBuyListRefresh(false);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转至详情页
		Intent intent = new Intent(this, GroupBuyDetailActivity.class);
		// 传值
		intent.putExtra("group_buy_bean", parent.getAdapter().getItem(position).toString());
		startActivity(intent);
	}

	/**
	 * 发送请求
	 */
	private void sendGoodsRquest() {
		HashMap<String, String> params = new HashMap<>();
		// 27 团购
		params.put("newsId", "27");
		// 请求地点数据
		if (BaseApplication.mInstance.getCityRegionNO() != null
				&& !BaseApplication.mInstance.getCityRegionNO().equals("")) {
			params.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
		} else {
			// 默认城市
			params.put("RegionNO", "030117");
		}
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("Type", "1");
		params.put("PageIndex", PageIndex + "");
		params.put("PageSize", PageSize + "");
		params.put("clientID", "4");

		request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, GOODTYPE, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// 下拉刷新
		listDatas.clear();
		mGroupBuyAdapter.notifyDataSetChanged();
		PageIndex = 0;
		mGroupBuyPullRefresh.setPullLoadEnabled(true);
		mGroupBuyPullRefresh.setHasMoreData(true);
		sendGoodsRquest();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// 上拉加载
		if (newListDatas != null && newListDatas.size() < PageSize) {
			mGroupBuyPullRefresh.setHasMoreData(false);
			mGroupBuyPullRefresh.setPullLoadEnabled(false);
		} else {
			// 请求数据
			sendGoodsRquest();
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(GOODTYPE)) {
			if (response.optBoolean("Success")) {
				// PullToRefreshListView 接受成功后增加index
				PageIndex++;
				LogUtil.e("####", "查询推荐团购：" + response);
				String object = response.optString("Object");
				// Gson can yield null, for example when Object is absent; a null result and an
				// empty list both take the else branch.
				newListDatas = new Gson().fromJson(object, new TypeToken<List<GoodBean>>() {
				}.getType());
				if (newListDatas != null && newListDatas.size() > 0) {
					listDatas.addAll(newListDatas);
					mGroupBuyPullRefresh.setVisibility(View.VISIBLE);
					// Run now, not queued: its footer reset must come before the short-page rule
					// below marks the footer 没有更多数据了.
					mHandler.dispatchMessage(mHandler.obtainMessage(0));
					if (newListDatas.size() < PageSize) {
						mGroupBuyPullRefresh.setHasMoreData(false);
						mGroupBuyPullRefresh.setPullLoadEnabled(false);
					}
				} else {
					mHandler.dispatchMessage(mHandler.obtainMessage(0));
					// An empty result with no rows loaded shows the empty view; once rows exist it
					// only stops further loading.
					if (listDatas.isEmpty()) {
						// 暂无数据
						mGroupBuyPullRefresh.setVisibility(View.GONE);
						findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
					} else {
						mGroupBuyPullRefresh.setHasMoreData(false);
						mGroupBuyPullRefresh.setPullLoadEnabled(false);
					}

				}
			} else {
				LogUtil.e("####", "查询推荐团购失败");
				// On failure only the indicators are closed, and both the rows and the page number
				// stay as they were.
				mGroupBuyPullRefresh.onPullDownRefreshComplete();
				mGroupBuyPullRefresh.onPullUpRefreshComplete();
			}
		}
	}
}
