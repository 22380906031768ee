/*
 * Shows a paged list of discount news for the selected city, with an image carousel as the list
 * header. Pages start at 1 and hold 10 rows each. Every reply is appended to the shared list, and
 * the handler then redraws it and stops the pull indicators. Pull-up loads more until the last
 * page came back short or the total Count is reached. Coming back to the screen refreshes the city
 * title and restarts the carousel. It reloads from page 1 when the application's refresh flag is
 * set.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.NewsAdapter;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.TitleManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 学车优惠，新闻列表显示
 */
public class DriverDiscountActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {
	/**
	 * Header carousel, fed from the application's banner list. It is stopped in onStop and started
	 * again in onRestart.
	 */
	private Carousel c;

	private View headView;

	private PullToRefreshListView mNewsPullRefresh;

	private NewsAdapter mNewsAdapter;

	private List<GoodBean> listNewsDatas;
	/**
	 * The latest page only; its size feeds the end-of-data test in onPullUpToRefresh.
	 */
	private List<GoodBean> newListNewsDatas;
	private ListView mNewsListView;

	/**
	 * These are static, so every instance of this activity shares them. PageIndex is 1-based and
	 * names the next page to request.
	 */
	private static int PageIndex;
	private static int PageSize;
	private String DiscountYPE = "Discount_type";

	/**
	 * Passed as the last argument to request. It is true until the first successful reply.
	 */
	private boolean isLoading = true;
	/**
	 * Count is the server's total. nCount is the number of rows covered through the page just
	 * received, used to stop pull-up.
	 */
	private int Count;
	private int nCount;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mNewsAdapter.notifyDataSetChanged();
				mNewsPullRefresh.onPullDownRefreshComplete();
				mNewsPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mNewsPullRefresh.onPullUpRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_driver_discound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews adds the list header before init calls setAdapter. Older ListView versions
		// require this order.
		findViews();
		setListener();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_ll:
			finish();
			break;
		case R.id.title_next_tv:
			Intent cityintent = new Intent(this, ChangeCityActivity.class);
			// Records which screen opened the city picker.
			Constant.from = "DriverDiscountActivity";
			startActivity(cityintent);
			break;

		default:
			break;
		}
	}

	public void findViews() {
		TitleManager.showTitleByLocation(this, null,
				R.string.tv_discount_title, "返回", BaseApplication.mInstance
						.getCityName(), this);

		LayoutInflater lif = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNewsPullRefresh = initPullRefresh(R.id.lv_driver_discound, this);
		mNewsListView = getListView(mNewsPullRefresh);
		// Inflated against the list for layout params, but not attached, because addHeaderView
		// attaches it.
		headView = lif.inflate(R.layout.layout_image_slider, mNewsListView,
				false);
		// 给listview添加一个头部
		mNewsListView.addHeaderView(headView);
		mNewsListView.setOnItemClickListener(this);
		initControl();
	}

	@SuppressWarnings("deprecation")
	public void init() {
		listNewsDatas = new ArrayList<GoodBean>();
		mNewsAdapter = new NewsAdapter(this, listNewsDatas);
		mNewsListView.setAdapter(mNewsAdapter);
		PageIndex = 1;
		PageSize = 10;
		sendDiscountRequst();
	}

	private void initControl() {
		c = (Carousel) headView.findViewById(R.id.crs);
		c.setCallback(new Carousel.ClickCallback() {
			@Override
			public void perform(int id, int position) {
				Toast.makeText(DriverDiscountActivity.this,
						"id:" + id + "position" + position, Toast.LENGTH_LONG)
						.show();
			}
		});

		// Starts the carousel with the application's banner list.
		c.startup(BaseApplication.mInstance.bannerList);
	}

	void addEmptyView() {
		mNewsListView.setEmptyView(findViewById(R.id.ll_emptyview));
	}

	/**
	 * 发送网络请求
	 */
	private void sendDiscountRequst() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The detail screen gets the same "29" value as its flag extra.
		params.put("newsId", "29");
		params.put("RegionNO",
				BaseApplication.mInstance.getCityRegionNO());
		params.put("sortType", "1");
		params.put("Sortdir", "1");
		params.put("Type", "1");
		// PageIndex and PageSize choose which slice of the news list is returned.
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);
		request(Constant.BASE_URL_NEWS_IP + "api/News/List", params,
				DiscountYPE, isLoading);
	}

	public void setListener() {

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the carousel while the screen is hidden; onRestart starts it again.
		c.shutdown();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The title is rebuilt because the city may have changed in ChangeCityActivity.
		TitleManager.showTitleByLocation(this, null,
				R.string.tv_discount_title, "返回", BaseApplication.mInstance
						.getCityName(), this);

		c.startup(BaseApplication.mInstance.bannerList);

		// When the application flag is set, init rebuilds the list and adapter and reloads page 1.
		// The flag is then cleared so this happens only once.
		if (BaseApplication.mInstance.isDriverDiscountRefresh) {
			mNewsPullRefresh.setHasMoreData(true);
			mNewsPullRefresh.setPullLoadEnabled(true);
			init();
			BaseApplication.mInstance.isDriverDiscountRefresh = false;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Clears and redraws first, restarts at page 1, and re-enables pull-up that an earlier end
		// of data turned off.
		listNewsDatas.clear();
		mNewsAdapter.notifyDataSetChanged();
		PageIndex = 1;
		mNewsPullRefresh.setHasMoreData(true);
		mNewsPullRefresh.setPullLoadEnabled(true);
		sendDiscountRequst();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// With Count 25, page 3 sets nCount to 30. Since 30 >= 25, pull-up stops even if a full
		// page came back.
		if (newListNewsDatas == null || newListNewsDatas.size() < PageSize || nCount>=Count) {
			mNewsPullRefresh.setHasMoreData(false);
			mNewsPullRefresh.setPullLoadEnabled(false);
		} else {
			sendDiscountRequst();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returned here includes the header. The header row was added with no data, so
		// its item is null and the click is ignored.
		Object item = parent.getAdapter().getItem(position);
		if (item == null) {
			return;
		}
		Intent intent = new Intent(DriverDiscountActivity.this,
				NewsDetailActivity.class);
		intent.putExtra("flag", "29");
		intent.putExtra("news_bean", item.toString());
		startActivity(intent);
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(DiscountYPE)) {
			if (response.optBoolean("Success")) {
				isLoading = false;
				Count=response.optInt("Count");
				// nCount is computed before PageIndex advances, so it counts rows through the page
				// just received.
				nCount=PageIndex*PageSize;
				PageIndex++;

				LogUtil.e("####", "查询学车优惠：" + response);
				String object = response.optString("Object");
				newListNewsDatas = new Gson().fromJson(object,
						new TypeToken<List<GoodBean>>() {
						}.getType());
				// A null list hides the list and shows the empty view. Count and PageIndex have
				// already been updated.
				if (newListNewsDatas != null) {
					listNewsDatas.addAll(newListNewsDatas);
					mNewsPullRefresh.setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
					mHandler.sendEmptyMessage(0);
				} else {
					mNewsPullRefresh.setVisibility(View.GONE);
					findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(0);
				}
			} else {
				// On failure the list is left as it is, and only the indicators are stopped.
				LogUtil.e("####", "查询学车优惠失败");
				mHandler.sendEmptyMessage(0);
			}
		}
	}
}
