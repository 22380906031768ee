/*
 * Loads a paged list of news videos into a pull-to-refresh list and opens a detail screen when an
 * item is tapped. init and onPullDownToRefresh reset paging and ask for page 1. onPullUpToRefresh
 * asks for the next page until the data runs out. sendVideoRequst builds each request, and
 * onRecvData handles responses whose type matches NEWSVIDEOTYPE. It appends the parsed items to
 * listVideoDatas, which the adapter displays, and advances PageIndex. Every response path then
 * sends message 0 to mHandler, which redraws the list and ends both refresh spinners.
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

public class DriverVideoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView mDriveVideoPullRefresh;
    private ListView mDriveVideoListView;
    private DrivePhotoAdapter mDriveVideoAdapter;
    private List<GoodBean> listVideoDatas;
    private View view;
    //视频
    private List<GoodBean> newListVideoDatas;
    /**
     * Total item count reported by the server in the latest successful response.
     */
    private int Count2;
    /**
     * Static, so the value is shared by every instance of this fragment; init resets it to 10.
     */
    private static int PageSize ;// 加载条目数
    /**
     * Next page to request, starting at 1; also static and shared, and advanced only after a
     * successful response.
     */
    private static int PageIndex ;// 索引值
    private String NEWSVIDEOTYPE = "NEWSVIDEOTYPE";
    /**
     * Items covered so far: PageIndex times PageSize, taken before PageIndex is advanced.
     */
    private int nCount2 ;//新闻的数量
    private View headView3;
    private ViewFlow viewFlow3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "学车新闻视频页面开始");
        view = inflater.inflate(R.layout.fragment_driver_video, container, false);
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
        mDriveVideoPullRefresh = initPullRefresh(R.id.lv_driver_video, this);
        mDriveVideoListView = getListView(mDriveVideoPullRefresh);
    }
    void addEmptyView(){
        // The empty view is looked up in the host activity (fa), not in this fragment's own
        // layout.
        mDriveVideoListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_video));
    }
    @Override
    public void init() {
        listVideoDatas = new ArrayList<GoodBean>();
        newListVideoDatas = new ArrayList<GoodBean>();
        mDriveVideoAdapter = new DrivePhotoAdapter(fa, listVideoDatas, 0);
        mDriveVideoListView.setAdapter(mDriveVideoAdapter);
        mDriveVideoAdapter.notifyDataSetChanged();
        PageIndex = 1;
        PageSize = 10;
        // The first page is requested as soon as the adapter is attached to the empty list.
        sendVideoRequst("19");
    }

    private void sendVideoRequst(String ID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsId", ID);
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("Type", "1");
        // The page sent is whatever PageIndex holds at call time, so no request should be sent
        // before the previous response has advanced it.
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, NEWSVIDEOTYPE, false);
    }

    @Override
    public void setListener() {
        mDriveVideoListView.setOnItemClickListener(this);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // The list is cleared before the request goes out, so page 1 replaces the old rows instead
        // of being appended to them.
        listVideoDatas.clear();
        mDriveVideoAdapter.notifyDataSetChanged();
        PageIndex = 1;
        // Re-enables loading more, which onPullUpToRefresh may have switched off once the last
        // page was reached.
        mDriveVideoPullRefresh.setHasMoreData(true);
        mDriveVideoPullRefresh.setPullLoadEnabled(true);
        sendVideoRequst("19");
    }

    /**
     * 滑动到底部刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // This reads as (last page non-null and short) OR (all items covered). For example, with
        // Count2 = 25 and page 3 received, nCount2 = 3 * 10 = 30 >= 25, so paging stops. A short
        // final page, such as 5 items when PageSize is 10, also stops it.
        if (newListVideoDatas != null && newListVideoDatas.size() < PageSize || nCount2 >= Count2) {
            mDriveVideoPullRefresh.setHasMoreData(false);
            mDriveVideoPullRefresh.setPullLoadEnabled(false);
        } else {
            sendVideoRequst("19");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fa, NewsDetailActivity.class);
        intent.putExtra("flag", "19");
        // The detail screen receives the item's toString() text rather than the object itself.
        intent.putExtra("news_bean", parent.getAdapter().getItem(position).toString());
        startActivity(intent);
    }

    /**
     * 返回的请求数据
     */
    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(NEWSVIDEOTYPE)) {
            if (response.optBoolean("Success")) {
                Count2 = response.optInt("Count");
                // For example, when page 2 arrives, nCount2 = 2 * 10 = 20 and PageIndex becomes 3
                // for the next pull-up.
                nCount2 = PageIndex * PageSize;
                PageIndex++;
                LogUtil.e("####", "查询学车视频：" + response);
                String object = response.optString("Object");
                Gson gson = new Gson();
                newListVideoDatas = gson.fromJson(object, new TypeToken<List<GoodBean>>() {
                }.getType());
                // When parsing yields null, nothing is appended, and the empty view replaces the
                // list only if no earlier page has filled it.
                if (newListVideoDatas!=null) {
                    listVideoDatas.addAll(newListVideoDatas);
                    mDriveVideoPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_video).setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(0);
                }else{
                    if (listVideoDatas.isEmpty()) {
                        mDriveVideoPullRefresh.setVisibility(View.GONE);
                        fa.findViewById(R.id.ll_emptyview_video).setVisibility(View.VISIBLE);
                    }
                    mHandler.sendEmptyMessage(0);
                }
            } else {
                LogUtil.e("####", "查询学车视频失败");
                // The handler is still signalled on failure so the refresh spinners do not stay
                // open.
                mHandler.sendEmptyMessage(0);
            }

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Only message 0 does work. It refreshes the adapter and completes both the pull-down and
        // pull-up states, since the caller does not know which gesture started the request.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDriveVideoAdapter.notifyDataSetChanged();
                    // 关闭刷新
                    mDriveVideoPullRefresh.onPullDownRefreshComplete();
                    // 更新刷新标签
                    mDriveVideoPullRefresh
                            .setLastUpdatedLabel(new Date().toLocaleString());
                    mDriveVideoPullRefresh.onPullUpRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
}
