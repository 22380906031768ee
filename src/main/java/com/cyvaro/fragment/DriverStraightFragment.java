/*
 * Pulls pages of GoodBean items from api/News/List and shows them in a pull-to-refresh list, where
 * pull-down restarts at page 1 and pull-up adds the following page. Lifecycle setup runs
 * findViews, init and setListener in order, and init sends the first request. Replies tagged
 * NEWSTYPE reach onRecvData, which grows listNewsDatas, bumps the static PageIndex, and posts
 * message 0 so mHandler notifies the adapter and completes the refresh indicators. A tapped row
 * opens a detail screen with that row's text form.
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

public class DriverStraightFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

    private View view;
    private Carousel carousel;
    private ListView mNewsListView;
    private View headView;
    private List<GoodBean> listNewsDatas;
    private NewsAdapter mNewsAdapter;
    /**
     * Tag carried by each request; onRecvData handles only replies bearing it.
     */
    private String NEWSTYPE = "NEWSTYPE";
    private List<GoodBean> newListNewsDatas;
    private PullToRefreshListView mNewsPullRefresh;
    /**
     * Static and shared across instances; the 1-based page sent next, reset to 1 on init and on
     * pull-down.
     */
    private static int PageIndex;
    private static int PageSize ;
    /**
     * Given to request as its last argument; true for the first request and false once any reply
     * succeeds.
     */
    private boolean isLoading = true;
    private int Count;//数据总量
    /**
     * Page count times page size for the last page that loaded; with Count it tells
     * onPullUpToRefresh when to stop.
     */
    private int nCount = 0;//用来对比计数的，获取当前获取的总条数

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
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_driver_straight, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init and setListener use mNewsListView, which only findViews assigns, so this order is
        // required.
        findViews();
        init();
        setListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void findViews() {
        mNewsPullRefresh = initPullRefresh(R.id.lv_driver_info3, this);
        mNewsListView = getListView(mNewsPullRefresh);
    }

    /**
     * Sets the placeholder view that onRecvData shows or hides as the list's empty view.
     */
    void addEmptyView() {
        mNewsListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_news6));
    }

    @Override
    public void init() {
        listNewsDatas = new ArrayList<GoodBean>();
        newListNewsDatas = new ArrayList<GoodBean>();
        mNewsAdapter = new NewsAdapter(fa, listNewsDatas);
        mNewsListView.setAdapter(mNewsAdapter);
        mNewsAdapter.notifyDataSetChanged();

        // Resets the shared paging state so the opening request is page 1 of 10 rows.
        PageIndex = 1;
        PageSize = 10;
        sendNewsRequst("15");
    }


    /**
     * Reads PageIndex and PageSize at call time; RegionNO falls back to a fixed code when the
     * application's city region is null or empty.
     */
    private void sendNewsRequst(String s) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("newsId", "63");
        map.put("AppType", "0");
        if ((BaseApplication.mInstance.getCityRegionNO() != null)&&!(BaseApplication.mInstance.getCityRegionNO()).equals("")) {
            map.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
        } else {
            map.put("RegionNO", "030117");
        }
        map.put("sortType", "1");
        map.put("Sortdir", "1");
        map.put("Type", "2");
        map.put("PageIndex", "" + PageIndex);
        map.put("PageSize", "" + PageSize);
        request(Constant.BASE_URL_NEWS_IP + "api/News/List", map, NEWSTYPE, isLoading);
    }

    @Override
    public void setListener() {
        mNewsListView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Drops the loaded rows and redraws at once, then reopens pull-up loading, which a
        // previous no-more-data pull-up may have closed.
        listNewsDatas.clear();
        mNewsAdapter.notifyDataSetChanged();
        PageIndex = 1;
        mNewsPullRefresh.setPullLoadEnabled(true);
        mNewsPullRefresh.setHasMoreData(true);
        sendNewsRequst("15");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // The list from init is empty before any reply, so an early pull-up (size 0 < 10) turns
        // loading off. With Count 32, pages 1 to 3 give nCount 30 and page 4 is requested; a 2-row
        // page 4 then ends loading through the size check.
        if ((newListNewsDatas != null && newListNewsDatas.size() < PageSize) || nCount >= Count) {//上一页不满 或者 已取条数不小于总条数 则没有更多数据
            mNewsPullRefresh.setHasMoreData(false);
            mNewsPullRefresh.setPullLoadEnabled(false);
        } else {
            sendNewsRequst("15");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(fa, NewsDetailActivity.class);
        it.putExtra("flag","15");
        // Sends the row's toString() text plus flag "15" to the detail screen.
        it.putExtra("news_bean", parent.getAdapter().getItem(position).toString());
        startActivity(it);
    }

    @Override
    public void onRecvData(String tag, JSONObject response) {
        if (tag.equals(NEWSTYPE)) {
            if (response.optBoolean("Success")) {
                isLoading =false;
                // 0 when Count is missing, so the next pull-up finds nCount at least Count and
                // disables loading.
                Count = response.optInt("Count");
                // Worked before the increment: the reply to page 3 sets nCount to 30 and PageIndex
                // to 4.
                nCount = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "\u67e5\u8be2\u5b66\u8f66\u76f4\u8003\uff1a" + response);
                String object = response.optString("Object");

                // Converts the Object string into a GoodBean list; a null result switches to the
                // placeholder instead of appending.
                newListNewsDatas = new Gson().fromJson(object, new TypeToken<List<GoodBean>>() {
                }.getType());
                if (newListNewsDatas != null) {
                    listNewsDatas.addAll(newListNewsDatas);
                    mNewsPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_news6).setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    mNewsPullRefresh.setVisibility(View.GONE);
                    fa.findViewById(R.id.ll_emptyview_news6).setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                // Failure keeps data and PageIndex unchanged, so the next pull retries that page;
                // only the indicators are closed.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

}
