/*
 * Shows a paged list of driving-school ranking news for the selected city, below a carousel
 * header. init builds a fresh list and adapter, then requests page 1 with news id "21" and the
 * city's RegionNO. Pull-down repeats that, and pull-up requests the next page until the last one
 * has arrived. In onRecvData each branch for this tag posts message 0 to mHandler, so the adapter
 * refreshes and both pull states end; on success the page is appended and PageIndex advances. The
 * title's right text opens ChangeCityActivity, and on return onRestart reloads the list when the
 * application's driver-refresh flag is set, or only restarts the carousel when it is not.
 */
package com.cyvaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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

public class DriverLeagueActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mNewsPullRefresh;
    private ListView mNewsListView;
    private View emptyView;
    private LayoutInflater lif;
    private NewsAdapter mNewsAdapter;
    private List<GoodBean> listNewsDatas;
    private List<GoodBean> newListNewsDatas;

    /**
     * Static, so all instances share these values; init and pull-down reset PageIndex to 1.
     */
    private static int PageSize, PageIndex;
    private int Count, nCount;
    private TextView tv_empty_text;
    /**
     * Tag passed to request and matched in onRecvData.
     */
    private String NEWSTYPE = "NEWSTYPE";
    private View headView;
    private Carousel c;
    /**
     * Passed to request; it is cleared after the first successful response.
     */
    private boolean isLoding = true;
    
    @Override
    protected int  getLayoutId() {
        return R.layout.activity_driver_league;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // init runs after findViews because it needs headView and mNewsListView to exist.
        setListener();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next_tv:
            	Intent cityintent = new Intent(this, ChangeCityActivity.class);
            	// Records this screen as the caller in the shared Constant.from before opening the
            	// city picker.
            	Constant.from = "DriverLeagueActivity";
            	startActivity(cityintent);
                break;
        }       
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Shut down here and started again in onRestart or init.
        c.shutdown();
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Redraws the title so its right text shows any city picked while this screen was stopped.
    	TitleManager.showTitleByLocation(this, null, "驾校排行", "返回",
                BaseApplication.mInstance.getCityName(), this);
    	// When the flag is set, pull-up is re-enabled and init rebuilds the list, which also
    	// restarts the carousel. The flag is then cleared, so later restarts only restart the
    	// carousel.
    	if (BaseApplication.mInstance.isDriverRefresh()) {
			mNewsPullRefresh.setPullLoadEnabled(true);
			mNewsPullRefresh.setHasMoreData(true);
			init();	
			BaseApplication.mInstance.setDriverRefresh(false);
		} else {
			c.startup(BaseApplication.mInstance.bannerList);
		}
    }

    public void findViews() {
        // 设置公共顶部
        TitleManager.showTitleByLocation(this, null, "驾校排行", "返回",
                BaseApplication.mInstance.getCityName(), this);
        lif=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        mNewsPullRefresh = initPullRefresh(R.id.lv_driver_league, this);
        mNewsListView = getListView(mNewsPullRefresh);
        headView = lif.inflate(R.layout.layout_image_slider, mNewsListView,false);
        mNewsListView.addHeaderView(headView);
        mNewsListView.setOnItemClickListener(this);
    }


    void addEmptyView() {
        mNewsListView.setEmptyView(findViewById(R.id.ll_emptyview));
    }


    public void init() {
        initControl();
        // New lists and a new adapter on each call, so a reload after a city change starts from an
        // empty list.
        listNewsDatas = new ArrayList<GoodBean>();
        newListNewsDatas = new ArrayList<GoodBean>();

        mNewsAdapter = new NewsAdapter(DriverLeagueActivity.this, listNewsDatas);
        mNewsListView.setAdapter(mNewsAdapter);

        // Paging on this screen starts at page 1.
        PageIndex = 1;
        PageSize = 10;
        sendNewsRequst("21");
    }

    /**
     * 初始化轮播控件
     */
    private void initControl() {

        c = (Carousel) headView.findViewById(R.id.crs);
        c.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                Toast.makeText(DriverLeagueActivity.this, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        c.startup(BaseApplication.mInstance.bannerList);
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 刷新
                    mNewsAdapter.notifyDataSetChanged();
                    mNewsPullRefresh.onPullDownRefreshComplete();
                    mNewsPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mNewsPullRefresh.onPullUpRefreshComplete();
                    break;
            }
        }
    };

    private void sendNewsRequst(String newsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsId", newsId);
        // Region code of the current city from the application, so the results follow the city
        // choice.
        params.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("Type", "1");
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);

        request(Constant.BASE_URL_NEWS_IP + "api/News/List", params,
                NEWSTYPE, isLoding);
    }


    public void setListener() {
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<BaseListView> refreshView) {
        listNewsDatas.clear();
        mNewsAdapter.notifyDataSetChanged();
        mNewsPullRefresh.setPullLoadEnabled(true);
        mNewsPullRefresh.setHasMoreData(true);
        PageIndex = 1;
        sendNewsRequst("21");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Loading stops when the last page came back short or the pages taken have reached Count.
        // With Count 25, pages 1 and 2 return 10 items each (nCount 10, then 20) and page 3
        // returns 5, so the next pull-up disables loading.
        if ((newListNewsDatas != null && newListNewsDatas.size() < PageSize) || nCount >= Count) {
            mNewsPullRefresh.setHasMoreData(false);
            mNewsPullRefresh.setPullLoadEnabled(false);
        } else {
            sendNewsRequst("21");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the carousel header, whose item data is null, so taps on it return early.
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("flag", "21");
        intent.putExtra("news_bean", item.toString());
        startActivity(intent);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(NEWSTYPE)) {
            if (response.optBoolean("Success") == true) {
            	isLoding = false;
                Count = response.optInt("Count");
                // Taken before the increment, so it counts the items up to and including this
                // page: page 1 gives 10.
                nCount = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "查询驾校排行：" + response);
                String object = response.optString("Object");
                newListNewsDatas = new Gson().fromJson(object,
                        new TypeToken<List<GoodBean>>() {
                        }.getType());
                if (newListNewsDatas != null) {
                    listNewsDatas.addAll(newListNewsDatas);
                    mNewsPullRefresh.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    // When parsing gives null, the list is hidden and the empty view shown; the
                    // handler still ends both pull states.
                    mNewsPullRefresh.setVisibility(View.GONE);
                    findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                LogUtil.e("####", "查询驾校排行失败");
                // On failure the list is kept, and message 0 still notifies the adapter and ends
                // both pull states.
                mHandler.sendEmptyMessage(0);
            }
        }

    }
}
