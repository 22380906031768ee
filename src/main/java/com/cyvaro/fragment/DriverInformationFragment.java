/*
 * Lists paged news items from api/News/List with pull-down reload and pull-up paging, and opens
 * NewsDetailActivity for a tapped row. The lifecycle callback runs findViews, init and setListener
 * in that order. init makes the first request, and each successful reply in onRecvData appends one
 * page to the adapter's backing list and advances the page counter. Apart from different request
 * values, empty-view id and log text, the flow matches the head-lines list, including the static
 * page fields shared by all instances of this class.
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

public class DriverInformationFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<BaseListView>,
        AdapterView.OnItemClickListener {
    private View view;
    private PullToRefreshListView mNewsPullRefresh;
    private ListView mNewsListView;

    private List<GoodBean> listNewsDatas;
    private List<GoodBean> newListNewsDatas;
    private NewsAdapter mNewsAdapter;
    private static int PageIndex, PageSize;
    /**
     * Count holds the server total from the last successful reply. nCount is the item count
     * covered by pages received so far, for example 20 after page 2 with PageSize 10.
     */
    private int Count, nCount;
    private String NEWSTYPE = "NEWSTYPE";
    private View headView;
    private Carousel carousel;
    /**
     * True only until a reply succeeds, after which every request passes false as the last
     * argument to request.
     */
    private boolean isLoading = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "学车新闻必备页面开始");

        view = inflater.inflate(R.layout.fragment_driver_information, container,
                false);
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
        mNewsPullRefresh = initPullRefresh(R.id.lv_driver_info, this);
        mNewsListView = getListView(mNewsPullRefresh);
    }

    void addEmptyView() {
        mNewsListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_news2));
    }

    @Override
    public void init() {
        listNewsDatas = new ArrayList<GoodBean>();
        newListNewsDatas = new ArrayList<GoodBean>();
        // listNewsDatas is the adapter's own data, so it must stay the same list object and only
        // be filled or cleared.
        mNewsAdapter = new NewsAdapter(fa, listNewsDatas);
        mNewsListView.setAdapter(mNewsAdapter);
        mNewsAdapter.notifyDataSetChanged();
        PageIndex = 1;
        // PageIndex and PageSize must hold values before sendNewsRequst, because they are read
        // into the request parameters.
        PageSize = 10;
        sendNewsRequst("15");

    }

    private void sendNewsRequst(String newsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The newsId and AppType sent are fixed values.
        params.put("newsId", "62");
        params.put("AppType", "0");
        // An empty or missing city region is replaced by a fixed default code.
        if (BaseApplication.mInstance.getCityRegionNO() == null
                || BaseApplication.mInstance.getCityRegionNO().equals("")) {
            params.put("RegionNO", "030117");
        } else {
            params.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
        }
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("Type", "2");
        params.put("PageIndex", PageIndex + "");
        params.put("PageSize", PageSize + "");
        request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, NEWSTYPE,
                isLoading);
    }

    @Override
    public void setListener() {
        mNewsListView.setOnItemClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Redraws the list and then ends both pull states, so the spinner from
                    // whichever gesture started the request is cleared.
                    mNewsAdapter.notifyDataSetChanged();
                    mNewsPullRefresh.onPullDownRefreshComplete();
                    mNewsPullRefresh.setLastUpdatedLabel(new Date()
                            .toLocaleString());
                    mNewsPullRefresh.onPullUpRefreshComplete();
                    break;
            }
        }

        ;
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Clearing before the request lets a reload show only fresh data. PageIndex returns to 1,
        // and load-more is turned back on in case paging had stopped.
        listNewsDatas.clear();
        mNewsAdapter.notifyDataSetChanged();
        PageIndex = 1;
        mNewsPullRefresh.setHasMoreData(true);
        mNewsPullRefresh.setPullLoadEnabled(true);
        sendNewsRequst("15");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // More pages are fetched only while the last page was full and nCount is below Count.
        // Example: Count 12 and PageSize 10; after page 2 the parsed list holds 2 items and 2 <
        // 10, so load-more turns off.
        if ((newListNewsDatas != null && newListNewsDatas.size() < PageSize)
                || nCount >= Count) {
            mNewsPullRefresh.setHasMoreData(false);
            mNewsPullRefresh.setPullLoadEnabled(false);
        } else {
            sendNewsRequst("15");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(fa,
                NewsDetailActivity.class);
        intent.putExtra("flag", "15");
        // Logs the tapped item's text, which is also the exact string sent as the news_bean extra.
        LogUtil.i("twy------------1", parent.getAdapter().getItem(position)
                .toString());
        intent.putExtra("news_bean", parent.getAdapter().getItem(position)
                .toString());
        startActivity(intent);
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(NEWSTYPE)) {
            if (response.optBoolean("Success")) {
                isLoading = false;
                Count = response.optInt("Count");
                // This is computed before PageIndex++, so it reflects the page just received: page
                // 1 gives 10, then PageIndex becomes 2.
                nCount = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "查询学车必备：" + response);
                String object = response.optString("Object");
                Gson gson = new Gson();
                // Gson yields null when Object is missing or empty, which selects the empty-view
                // branch.
                newListNewsDatas = gson.fromJson(object,
                        new TypeToken<List<GoodBean>>() {
                        }.getType());
                if (newListNewsDatas != null) {
                    listNewsDatas.addAll(newListNewsDatas);
                    mNewsPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_news2).setVisibility(
                            View.GONE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    // This path sends no handler message, so both refresh states are ended here
                    // before the list is hidden and the empty view is shown.
                    mNewsPullRefresh.onPullDownRefreshComplete();
                    mNewsPullRefresh.onPullUpRefreshComplete();
                    mNewsPullRefresh.setVisibility(View.GONE);
                    fa.findViewById(R.id.ll_emptyview_news2).setVisibility(
                            View.VISIBLE);
                }
            } else {
                // On failure only the refresh states end; the page counters stay as they were, so
                // a retry asks for the same page.
                LogUtil.e("####", "查询学车优惠失败");
                mNewsPullRefresh.onPullDownRefreshComplete();
                mNewsPullRefresh.onPullUpRefreshComplete();

            }
        }
    }

}
