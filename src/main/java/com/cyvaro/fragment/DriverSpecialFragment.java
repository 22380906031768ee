/*
 * Shows a paged list of NewsSpecialBean items from api/ZhuanTi/zts, using the same reload and
 * append flow as the news fragments in this package. onActivityCreated calls findViews, init and
 * setListener. init resets the shared static page counters and sends page 1. Each reply tagged
 * NEWSSpecialTYPE arrives in onRecvData, which parses it, appends it to listNewsSpecialDatas and
 * posts message 0 so mHandler redraws the list and ends the pull animations. Taps open a detail
 * screen with the chosen item as text.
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
import com.cyvaro.activity.NewsSpecialDetailActivity;
import com.cyvaro.adapter.NewsSpecialAdapter;
import com.cyvaro.bean.NewsSpecialBean;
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

/**
 * 学车专题
 */

public class DriverSpecialFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

    private View view;
    private ViewFlow viewFlow4;
    private ListView mNewsSpecialListView;
    private View headView4;
    private List<NewsSpecialBean> listNewsSpecialDatas;
    private NewsSpecialAdapter mNewsSpecialAdapter;
    /**
     * Tag matched in onRecvData so that only replies to this fragment's request are handled.
     */
    private String NEWSSpecialTYPE = "NEWSSpecialTYPE";
    /**
     * Most recent parsed page; it stays null until the first successful reply, and
     * onPullUpToRefresh uses its size to spot a short last page.
     */
    private List<NewsSpecialBean> newListNewsSpecialDatas;
    private PullToRefreshListView mNewsSpecialPullRefresh;
    /**
     * Static, so every instance shares the paging position; it is the 1-based page sent next.
     */
    private static int PageIndex;
    private static int PageSize;
    private int Count2;//数据总量
    /**
     * Equals PageIndex*PageSize of the last successful page and is compared with Count2 to decide
     * whether more pages exist.
     */
    private int nCount2;//用来对比计数的，获取当前获取的总条数

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mNewsSpecialAdapter.notifyDataSetChanged();
                    mNewsSpecialPullRefresh.onPullDownRefreshComplete();
                    mNewsSpecialPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mNewsSpecialPullRefresh.onPullUpRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment","\u5b66\u8f66\u65b0\u95fb\u4e13\u9898\u9875\u9762\u5f00\u59cb");
        view = inflater.inflate(R.layout.fragment_driver_special, container, false);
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
        mNewsSpecialPullRefresh = initPullRefresh(R.id.lv_driver_special, this);
        mNewsSpecialListView = getListView(mNewsSpecialPullRefresh);
        // The placeholder is attached as the empty view here; onRecvData later toggles its
        // visibility directly as well.
        mNewsSpecialListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_special));
    }

    @Override
    public void init() {
        listNewsSpecialDatas = new ArrayList<NewsSpecialBean>();
        mNewsSpecialAdapter = new NewsSpecialAdapter(fa, listNewsSpecialDatas);
        mNewsSpecialListView.setAdapter(mNewsSpecialAdapter);
        mNewsSpecialAdapter.notifyDataSetChanged();

        // Counters go back to page 1 with 10 rows before the first call, since a previous instance
        // may have left them advanced.
        PageIndex = 1;
        PageSize = 10;
        sendSpecialRequst();
    }

    /**
     * Sends only sort and paging fields, with no region; the last argument of request is always
     * false here.
     */
    private void sendSpecialRequst() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sortType", "1");//排序类型
        map.put("Sortdir", "1");//排序方式
        map.put("PageIndex", "" + PageIndex);//页码
        map.put("PageSize", "" + PageSize);//页容量
        request(Constant.BASE_URL_NEWS_IP + "api/ZhuanTi/zts", map, NEWSSpecialTYPE, false);
    }

    @Override
    public void setListener() {
        mNewsSpecialListView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Empties the list and redraws it before asking for page 1 again, and re-enables pull-up
        // in case an earlier pull-up had switched it off.
        listNewsSpecialDatas.clear();
        mNewsSpecialAdapter.notifyDataSetChanged();
        PageIndex = 1;
        mNewsSpecialPullRefresh.setHasMoreData(true);
        mNewsSpecialPullRefresh.setPullLoadEnabled(true);
        sendSpecialRequst();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Before any reply the page list is null and both counters are 0, so 0 >= 0 makes a
        // pull-up report no more data. Later, with Count2 15 and PageSize 10, page 2 is fetched
        // (nCount2 10), after which nCount2 is 20 and loading stops.
        if ((newListNewsSpecialDatas != null && newListNewsSpecialDatas.size() < PageSize) || nCount2 >= Count2) {//上一页不满 或者 已取条数不小于总条数 则没有更多数据
            mNewsSpecialPullRefresh.setHasMoreData(false);
            mNewsSpecialPullRefresh.setPullLoadEnabled(false);
        } else {
            sendSpecialRequst();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(fa, NewsSpecialDetailActivity.class);
        // Passes the tapped item's toString() text rather than the object itself.
        it.putExtra("news_special_bean", parent.getAdapter().getItem(position).toString());
        startActivity(it);
    }

    @Override
    public void onRecvData(String tag, JSONObject response) {
        if (tag.equals(NEWSSpecialTYPE)) {
            if (response.optBoolean("Success")) {
                Count2 = response.optInt("Count");
                // Taken before PageIndex grows: the reply to page 2 sets nCount2 to 20 and
                // PageIndex to 3.
                nCount2 = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "\u67e5\u8be2\u5b66\u8f66\u4e13\u9898\uff1a" + response);
                String object = response.optString("Object");

                // Gson reads Object as a JSON array of NewsSpecialBean; when it returns null, the
                // list is hidden and the placeholder shown, leaving the counters already advanced.
                newListNewsSpecialDatas = new Gson().fromJson(object, new TypeToken<List<NewsSpecialBean>>() {
                }.getType());
                if (newListNewsSpecialDatas != null) {
                    listNewsSpecialDatas.addAll(newListNewsSpecialDatas);
                    mNewsSpecialPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_special).setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(0);
                } else {
                    mNewsSpecialPullRefresh.setVisibility(View.GONE);
                    fa.findViewById(R.id.ll_emptyview_special).setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                // A failed reply leaves the data and PageIndex as they were, so the next pull
                // repeats that page; the handler message still stops the spinners.
                LogUtil.e("####", "\u67e5\u8be2\u5b66\u8f66\u4e13\u9898\u5931\u8d25");
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
