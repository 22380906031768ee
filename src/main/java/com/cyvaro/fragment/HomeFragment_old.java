/*
 * Drives the app's home screen: a banner carousel, a grid of shortcut columns, and three short
 * lists of driving schools, coaches and group-buy goods. On start, if the network is up, views are
 * looked up, adapters are built over empty lists, listeners are set and the home request is sent,
 * in that order, since each step uses what the one before it created. A successful home response
 * fills the school and coach lists and then sends the goods request, whose response fills the
 * group-buy list. Each response clears and refills the list that its adapter already holds, then
 * posts a message to mHandler, which notifies the matching adapters. Taps either start an activity
 * or pass a tab index to the host through MainCallBackListener, and onResume resends requests when
 * flags on BaseApplication ask for it.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CoachActivity1;
import com.cyvaro.activity.DriverDiscountActivity;
import com.cyvaro.activity.DriverGuideActivity;
import com.cyvaro.activity.DriverLeagueActivity;
import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.activity.GroupBuyActivity;
import com.cyvaro.activity.LearnCarNewsActivity;
import com.cyvaro.adapter.CoachAdapter;
import com.cyvaro.adapter.ColumnGridAdapter;
import com.cyvaro.adapter.DriverSchoolAdapter;
import com.cyvaro.adapter.GroupPayAdapter;
import com.cyvaro.bean.ColumnBean;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.JsonUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.NestScrollView;
import com.cyvaro.views.ScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment_old extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * HOMETYP and GOODTYPE are passed to request and come back as the type argument of onRecvData,
     * which picks its branch by comparing against them, so the two values must differ.
     */
    private String HOMETYP = "hometype";
    private String GOODTYPE = "good_type";
    /**
     * Root view inflated in onCreateView; the lists and buttons are found through it, while the
     * carousel, scroll view and error panels are found through fa.
     */
    private View view;

    private ListViewForScrollView homedriverSchoolList;
    private TextView tvDriverBest;
    private TextView tvCoachBest;
    private TextView tvGroupBest;
    private DriverSchoolAdapter mSchoolAdapter;
    private List<DriverSchoolBean> listSchoolDatas;
    private ListViewForScrollView homecoachBestList;
    private CoachAdapter mCoachAdapter;
    private ListViewForScrollView homegroupBestList;
    private GroupPayAdapter mGroupPayAdapter;
    private List<GoodBean> listGroupDatas;
    private ScrollGridView mScrollGridView;
    private ColumnGridAdapter mAdapter;
    private List<ColumnBean> listDatas;
    private List<DriverTeacherBean> listCoachDatas;
    private Button btn_load_more_jx;
    private Button btn_load_more_coach;
    private Button btn_load_more_groupbuy;
    private Button refresh_btn;
    private NestScrollView mNestScrollView;
    /**
     * These empty views are created in onCreateView, added beside their lists in findViews, and
     * only registered with setEmptyView once a successful response arrives.
     */
    private View schoolEmptyView;
    private View coachEmptyView;
    private View groupBuyEmptyView;
    private Carousel c;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "首页页面开始");
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Inflated with attachToRoot false, so they take their layout params from container but
        // are not attached to it here.
        schoolEmptyView = inflater.inflate(R.layout.list_school_empty_view, container, false);
        coachEmptyView = inflater.inflate(R.layout.list_coach_empty_view, container, false);
        groupBuyEmptyView = inflater.inflate(R.layout.list_groupbuy_empty_view, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network, only the error panel and the refresh button are set up; the lists,
        // adapters and listeners stay null until the refresh_btn branch of onClick runs the same
        // sequence.
        if (NetManager.isNetworkConnected(fa)) {
            findViews();
            init();
            setListener();
            sendHomeRquest();
        } else {
            (fa.findViewById(R.id.ll_emptyview_not_error)).setVisibility(View.VISIBLE);
            (fa.findViewById(R.id.ll_content)).setVisibility(View.GONE);
            refresh_btn = (Button) fa.findViewById(R.id.refresh_btn);
            refresh_btn.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.e("####", "##HomeFragment onResume##");
        // Resetting the flag after sending means a later resume does not repeat the home request
        // unless the flag is set again.
        if (BaseApplication.mInstance.isHomeRefresh()) {
            sendHomeRquest();
            BaseApplication.mInstance.setHomeRefresh(false);
        }
        // 刷新团购
        if (BaseApplication.mInstance.isGroupBuyRefresh()) {
            // Both group-buy flags are cleared after one goods request from this screen.
            sendGoodsRquest();
            BaseApplication.mInstance.setGroupBuyRefresh(false);
            BaseApplication.mInstance.setGroupBuyListRefresh(false);
        }
        // A city change reloads both sections; this method does not change isCityRefresh.
        if (BaseApplication.isCityRefresh) {
            LogUtil.e("####", "##刷新HomeFragment onResume##");
            sendHomeRquest();
            sendGoodsRquest();
        }
    }

    /**
     * Supplied by the host; while it is null the tab shortcuts and the school and coach buttons do
     * nothing.
     */
    private MainCallBackListener listener;

    public void setCallBackListener(MainCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a tab index; this class sends 1, 2 or 3.
     */
    public interface MainCallBackListener {
        public void callBack(int id);
    }

    @Override
    public void findViews() {
        // The carousel is started first, with whatever bannerList holds at this moment.
        initControl();
        mNestScrollView = (NestScrollView) fa.findViewById(R.id.mNestScrollView);
        mScrollGridView = (ScrollGridView) view.findViewById(R.id.mGridView);
        mScrollGridView.setOnItemClickListener(this);
        // Turning off focus on the grid and lists stops them from taking focus after layout, which
        // would pull the enclosing scroll view toward them.
        mScrollGridView.setFocusable(false);

        homedriverSchoolList = (ListViewForScrollView) view.findViewById(R.id.homelstViewDriverSchool);
        homedriverSchoolList.setOnItemClickListener(this);
        homedriverSchoolList.setFocusable(false);
        ((ViewGroup) homedriverSchoolList.getParent()).addView(schoolEmptyView);
        homecoachBestList = (ListViewForScrollView) view.findViewById(R.id.homelstViewCoachBest);
        homecoachBestList.setOnItemClickListener(this);
        homecoachBestList.setFocusable(false);
        ((ViewGroup) homecoachBestList.getParent()).addView(coachEmptyView);
        // This list gets no item click listener, so onItemClick never sees group-buy rows.
        homegroupBestList = (ListViewForScrollView) view.findViewById(R.id.homelstViewGroupBest);
        ((ViewGroup) homegroupBestList.getParent()).addView(groupBuyEmptyView);
        tvDriverBest = (TextView) view.findViewById(R.id.tv_driver_best);
        StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvDriverBest);

        tvCoachBest = (TextView) view.findViewById(R.id.tv_coach_best);
        StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvCoachBest);
        tvGroupBest = (TextView) view.findViewById(R.id.tv_group_best);
        StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvGroupBest);

        btn_load_more_jx = (Button) view.findViewById(R.id.btn_load_more_jx);
        StringUtils.setButtonTypeface(FontType.XIYUAN, fa, btn_load_more_jx);
        btn_load_more_coach = (Button) view.findViewById(R.id.btn_load_more_coach);
        StringUtils.setButtonTypeface(FontType.XIYUAN, fa, btn_load_more_coach);
        btn_load_more_groupbuy = (Button) view.findViewById(R.id.btn_load_more_groupbuy);
        StringUtils.setButtonTypeface(FontType.XIYUAN, fa, btn_load_more_groupbuy);
    }

    private void initControl() {
        c = (Carousel) fa.findViewById(R.id.crs);
        // A carousel tap only shows a toast with the banner id and position.
        c.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(final int id, final int position) {
                Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        LogUtil.e("####", "广告图片集合" + BaseApplication.mInstance.bannerList);
        c.startup(BaseApplication.mInstance.bannerList);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mGroupPayAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    mSchoolAdapter.notifyDataSetChanged();
                    mCoachAdapter.notifyDataSetChanged();
                    break;

            }
        }

    };

    @Override
    public void init() {
        // The grid labels loaded here are the strings onItemClick compares against.
        listDatas = DataControl.getHomeColumnList();
        mAdapter = new ColumnGridAdapter(fa, listDatas);
        mScrollGridView.setAdapter(mAdapter);

        // Each adapter keeps this list instance; onRecvData clears and refills it in place, so
        // assigning a new list would leave the adapter showing the old one.
        listSchoolDatas = new ArrayList<DriverSchoolBean>();
        mSchoolAdapter = new DriverSchoolAdapter(fa, listSchoolDatas, "HomeFragment");
        homedriverSchoolList.setAdapter(mSchoolAdapter);
        listCoachDatas = new ArrayList<DriverTeacherBean>();
        mCoachAdapter = new CoachAdapter(fa, listCoachDatas, "HomeFragment");
        homecoachBestList.setAdapter(mCoachAdapter);
        listGroupDatas = new ArrayList<GoodBean>();
        mGroupPayAdapter = new GroupPayAdapter(fa, listGroupDatas);
        homegroupBestList.setAdapter(mGroupPayAdapter);
        btn_load_more_jx.setText("查看更多");
        btn_load_more_coach.setText("查看更多");
        btn_load_more_groupbuy.setText("查看更多");
    }

    @Override
    public void setListener() {
        btn_load_more_groupbuy.setOnClickListener(this);
        btn_load_more_jx.setOnClickListener(this);
        btn_load_more_coach.setOnClickListener(this);
        mScrollGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // One listener serves the grid and both lists, so the parent's id picks the branch.
        switch (parent.getId()) {
            case R.id.mGridView:
                // Columns are matched by their label text; a label that matches none of these
                // branches is ignored, and a label changed in DataControl but not here stops that
                // column from working.
                if (listDatas.get(position).name.equals("学车新闻")) {
                    Intent intent = new Intent(fa, LearnCarNewsActivity.class);
                    startActivity(intent);
                } else if (listDatas.get(position).name.equals("学车团购")) {
                    Intent intent = new Intent(fa, GroupBuyActivity.class);
                    startActivity(intent);
                } else if (listDatas.get(position).name.equals("学车攻略")) {
                    Intent intent = new Intent(fa, DriverGuideActivity.class);
                    startActivity(intent);
                } else if (listDatas.get(position).name.equals("优惠信息")) {
                    Intent intent = new Intent(fa, DriverDiscountActivity.class);
                    startActivity(intent);
                } else if (listDatas.get(position).name.equals("驾校排行")) {
                    Intent intent = new Intent(fa, DriverLeagueActivity.class);
                    startActivity(intent);
                } else if (listDatas.get(position).name.equals("找驾校")) {
                    // Tab switches go to the host instead of starting an activity: 2 and 3 here, 1
                    // for the study column.
                    callBackMainActivity(2);
                } else if (listDatas.get(position).name.equals("找教练")) {
                    callBackMainActivity(3);
                } else if (listDatas.get(position).name.equals("模考学习")) {
                    callBackMainActivity(1);

                }
                break;
            case R.id.homelstViewDriverSchool:

                Intent intent = new Intent(fa, DriverSchoolActivity1.class);
                // The row's item is passed as its toString() result, so the receiving activity
                // must read it in whatever form that method produces.
                intent.putExtra("driver_school_bean", parent.getAdapter().getItem(position).toString());
                intent.putExtra("from", "HomeFragment");
                startActivity(intent);

                break;
            case R.id.homelstViewCoachBest:
                Intent intent1 = new Intent(fa, CoachActivity1.class);
                intent1.putExtra("coach_bean", parent.getAdapter().getItem(position).toString());
                startActivity(intent1);

                break;
        }
    }

    /**
     * Null check keeps taps harmless when no host listener has been set.
     */
    private void callBackMainActivity(int id) {
        if (listener != null) {
            listener.callBack(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_load_more_groupbuy:
                Intent intent = new Intent(fa, GroupBuyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_load_more_jx:
                callBackMainActivity(2);
                break;
            case R.id.btn_load_more_coach:
                callBackMainActivity(3);
                break;
            case R.id.refresh_btn:
                // Retry runs the same setup as onActivityCreated, and swaps the panels only when
                // the network is up.
                if (NetManager.isNetworkConnected(fa)) {
                    findViews();
                    init();
                    setListener();
                    sendHomeRquest();

                    (fa.findViewById(R.id.ll_emptyview_not_error)).setVisibility(View.GONE);
                    (fa.findViewById(R.id.ll_content)).setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(fa, "请检查网络设置");
                }
                break;
        }
    }

    /**
     * 请求首页网络数据
     */
    private void sendHomeRquest() {
        // Asks for the top 3 entries for the chosen city, falling back to a fixed cityId when no
        // city is stored (null or empty).
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("topCount", "3");
        if (TextUtils.isEmpty(BaseApplication.mInstance.getCityID())) {
            params.put("cityId", "247");
        } else {
            params.put("cityId", BaseApplication.mInstance.getCityID());
        }

        // The HOMETYP tag sends the response to the first branch of onRecvData.
        request(Constant.BASE_URL_XCT_IP + "api/Home/GetHome", params, HOMETYP, true, false);

    }

    private void sendGoodsRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("newsId", "27");
        // RegionNO falls back to a fixed code when the stored one is null or empty.
        if (BaseApplication.mInstance.getCityRegionNO() != null && !BaseApplication.mInstance.getCityRegionNO().equals("")) {
            params.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
        } else {
            params.put("RegionNO", "030103");
        }
        params.put("sortType", "1");
        params.put("Sortdir", "1");
        params.put("Type", "1");
        // Page index 0 with page size 3 asks for the first three goods only.
        params.put("PageIndex", "0");
        params.put("PageSize", "3");
        request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, GOODTYPE, true, false);

    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        if (type.equals(HOMETYP)) {
            // A response without Success true is ignored, leaving the school and coach lists as
            // they were and sending no goods request.
            if (response.optBoolean("Success")) {// 成功
                // The goods request is chained here, so on first load the group-buy list fills
                // only after the home request succeeds.
                sendGoodsRquest();
                LogUtil.e("####", "##查询首页驾校和教练##" + response.toString());
                listSchoolDatas.clear();

                // Both parsers read the same Object string; JsonUtil extracts schools from it here
                // and coaches below.
                List<DriverSchoolBean> newListGroupSchoolDatas = JsonUtil.getHomeschoollist(response.optString("Object"));
                listSchoolDatas.addAll(newListGroupSchoolDatas);

                listCoachDatas.clear();
                String object = response.optString("Object");
                List<DriverTeacherBean> newListGroupCoachDatas = JsonUtil.getHomeCoachList(object);
                listCoachDatas.addAll(newListGroupCoachDatas);

                // Registering the empty views only now means an empty result shows them after a
                // successful reply.
                homedriverSchoolList.setEmptyView(schoolEmptyView);
                homecoachBestList.setEmptyView(coachEmptyView);

                mHandler.sendEmptyMessage(1);
            }
        } else if (type.equals(GOODTYPE)) {
            if (response.optBoolean("Success")) {// 成功
                LogUtil.e("####", "##查询首页团购##" + response.toString());
                String object = response.optString("Object");
                // Gson returns null for an empty Object string, which optString gives when the key
                // is missing; the check below then leaves the list empty, so its empty view shows.
                List<GoodBean> newListGroupDatas = new Gson().fromJson(object, new TypeToken<List<GoodBean>>() {
                }.getType());
                listGroupDatas.clear();
                if (newListGroupDatas != null) {
                    listGroupDatas.addAll(newListGroupDatas);
                }
                // Message 0 then notifies the group-buy adapter on the handler's thread.
                homegroupBestList.setEmptyView(groupBuyEmptyView);
                mHandler.sendEmptyMessage(0);
            } else {// 失败
                LogUtil.e("####", "查询推荐团购失败");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
