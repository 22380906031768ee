/*
 * Shows a paged, pull-to-refresh list of coaches fetched from the server, under a banner carousel.
 * Three buttons open one shared popup list for choosing an area, a sort order or a screening
 * filter. Requests go out through the inherited request method tagged GETCOACH or AREA_TYPE;
 * onRecvData routes each response by that tag, and the handler finishes list and area updates. The
 * fields QId, SortBy, SortDir, filter, PageIndex, PageSize and isAdd hold the current query: popup
 * choices, pulls and resumes change them, and sendDriverTeacherRequst reads them all. findViews
 * must run before init and setListener, because both use the views, popup and option lists it
 * creates.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CoachActivity1;
import com.cyvaro.adapter.CoachAdapter;
import com.cyvaro.bean.AreaBean;
import com.cyvaro.bean.AreaBean.ObjectEntity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.MorePopWindow;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

    /**
     * Tag passed with each coach-list request; onRecvData compares the response type against it to
     * choose the coach parsing branch.
     */
    private static final String GETCOACH = "GETCOACH";
    private LocationBean location;
    private CoachAdapter mCoachAdapter;
    /**
     * Sent as the QId parameter. A popup choice sets it to the chosen area's Id, and a city change
     * seen in onResume resets it to "0".
     */
    private String QId = "0";//0-全城;>0-区县
    /**
     * Sent as SortDir on every coach request; nothing shown changes it after initialization.
     */
    private String SortDir = "1";
    /**
     * Popup entries -1, -2, -3 and -4 set this to "2", "4", "5" and "6". The default "6" matches
     * entry -4, which starts checked.
     */
    private String SortBy = "6";// 排序方式
    private Carousel carousel;

    private View headView;
    private LayoutInflater layoutInflater;
    public ListView mCoachListView;
    public PullToRefreshListView mCoachPullRefresh;
    /**
     * Rows parsed from the latest successful coach response. onPullUpToRefresh compares its size
     * with PageSize to decide whether another page exists.
     */
    private List<DriverTeacherBean> newListCoachDatas;
    /**
     * False while the next coach response should replace the rows, true while it should be
     * appended; it is set before each request.
     */
    private boolean isAdd = false;
    private Button coach_refresh_btn;

    /**
     * After a successful answer this holds the index of the next page to ask for, as updated in
     * onRecvData.
     */
    private int PageIndex; //起始页：0开始
    private int PageSize; //每页条数

    private static final String AREA_TYPE = "area_type";
    /**
     * Streets of the current city, parsed from the AREA_TYPE response, with a whole-city entry of
     * Id 0 put at the front by handler message 1. Its entries are shared with mDatas while the
     * area popup is shown.
     */
    private List<AreaBean.ObjectEntity> areaList;
    private Button mRadioButton1;
    private Button mRadioButton3;
    private Button mRadioButton2;
    /**
     * Sent as Filter; popup entries -5, -6, -7 and -8 set it to 1, 2, 3 and 0.
     */
    private int filter = 0;//0-查看全部，1-已认证，2-VIP，3-优秀教练

    private View view;

    /**
     * City id captured by init, so onResume can tell whether the application's city changed since
     * the rows were loaded.
     */
    private String mLoadedCityId;

    /**
     * Message 0 redraws the coach list and closes both pull indicators. Message 1 prepends the
     * whole-city area entry, already checked, at index 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mCoachAdapter.notifyDataSetChanged();
                    mCoachPullRefresh.onPullDownRefreshComplete();
                    mCoachPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
                    mCoachPullRefresh.onPullUpRefreshComplete();
                    // Re-enables pull-up loading, which onPullUpToRefresh turns off once a short
                    // page shows the end of the list.
                    mCoachPullRefresh.setPullLoadEnabled(true);
                    break;
                case 1:
                    ObjectEntity objectEntity = new ObjectEntity();
                    objectEntity.Name = "全城";
                    objectEntity.Id = 0;
                    objectEntity.Checked = true;
                    areaList.add(0, objectEntity);
                    break;
            }
        }
    };

    /**
     * Popup content is inflated once in initFilterWindow1 and handed to every MorePopWindow
     * created in onClick, so its list and close button are shared by the three filter buttons.
     */
    private ListView mPopupListView;
    private View mPopupView;
    /**
     * Holds the most recently opened popup; the close button and the item click handler dismiss
     * whichever one this points to.
     */
    private MorePopWindow morePopWindow;

    private CommonAdapter<ObjectEntity> mPopupAdapter;
    /**
     * Backing list of mPopupAdapter. onClick refills it from areaList, mAutoSrotingList or
     * mScreeningSortingList by copying element references, so Checked changes made on a source
     * list show in the popup.
     */
    private ArrayList<ObjectEntity> mDatas;

    private List<DriverTeacherBean> listCoachDatas;
    /**
     * Fixed option lists built in initSrotingData. Their negative Ids keep them apart from area
     * Ids, which are 0 or above, in the popup item handler.
     */
    private ArrayList<ObjectEntity> mAutoSrotingList;
    private ArrayList<ObjectEntity> mScreeningSortingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "教练页面开始");
        // The inflated root is kept because findViews looks up the three filter buttons in it.
        view = inflater.inflate(R.layout.fragment_coach, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //判断网络是否可用
        if (NetManager.isNetworkConnected(fa)){
            // Order matters here: findViews creates the list, popup and option lists that init and
            // setListener use.
            findViews();
            init();
            setListener();
        }else {
            //网络不可用时显示错误页面
            fa.findViewById(R.id.ll_emptyview_coach_error).setVisibility(View.VISIBLE);
            // On an offline start the error panel replaces the tabs and list and none of the setup
            // runs, so mCoachListView stays null until the refresh button succeeds.
            fa.findViewById(R.id.lv_coach).setVisibility(View.GONE);
            fa.findViewById(R.id.layout_top_tab_coach).setVisibility(View.GONE);
            // The refresh button is handled in onClick, which repeats the skipped setup once the
            // network is available.
            coach_refresh_btn = (Button) fa.findViewById(R.id.coach_refresh_btn);
            coach_refresh_btn.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing was set up yet (offline start), so there is no list to reload.
        if (mCoachListView == null) {
            return;
        }
        //判断是否需要刷新教练界面
        if (BaseApplication.mInstance.isCoachRefresh()) {
            // An application-wide flag requests a full reload; it is cleared afterwards so one
            // request causes one reload.
            init();
            setListener();
            BaseApplication.mInstance.setCoachRefresh(false);
        } else if (BaseApplication.isCityRefresh && !TextUtils.equals(mLoadedCityId, BaseApplication.mInstance.getCityID())) {//在不同城市刷新教练界面
            QId = "0";
            sendAreaRequestByCityId(BaseApplication.mInstance.getCityID());
            init();
            setListener();
        }
    }

    /**
     * 获取页面控件
     */
    @Override
    public void findViews() {
        layoutInflater = (LayoutInflater) fa.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initPullRefresh registers this fragment as the refresh listener, so pulls arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        mCoachPullRefresh = initPullRefresh(R.id.lv_coach, this);
        mCoachListView = getListView(mCoachPullRefresh);

        // The list is given as parent only for layout parameters; addHeaderView then puts the
        // carousel at position 0, ahead of the coach rows.
        headView = layoutInflater.inflate(R.layout.layout_image_slider, mCoachListView, false);
        mCoachListView.addHeaderView(headView);
        mCoachListView.setOnItemClickListener(this);

        mRadioButton1 = (Button) view.findViewById(R.id.btn1);
        mRadioButton2 = (Button) view.findViewById(R.id.btn2);
        mRadioButton3 = (Button) view.findViewById(R.id.btn3);

        // Builds the popup and option lists and, at its end, sends the first street request for
        // the current city.
        initFilterWindow1();

        initControl();
    }

    /**
     * 初始化pop
     */
    private void initFilterWindow1() {
        mPopupView = LayoutInflater.from(fa).inflate(R.layout.filter_popup_sorting_dialog, null);
        mPopupListView = (ListView) mPopupView.findViewById(R.id.lv_sorting);

        mDatas = new ArrayList<>();
        // Draws each option with green text and a visible tick when Checked, otherwise with dark
        // text and the tick hidden but still taking its space.
        mPopupAdapter = new CommonAdapter<ObjectEntity>(getContext(), R.layout.item_filter_popup_sorting, mDatas) {
            @Override
            public void convert(ViewHolder holder, ObjectEntity objectEntity) {

                TextView tvTitle = holder.getView(R.id.tv_sorting_title);
                ImageView iv = holder.getView(R.id.iv_checked);

                if (objectEntity.Checked) {
                    tvTitle.setTextColor(Color.parseColor("#4abf60"));
                    iv.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setTextColor(Color.parseColor("#333333"));
                    iv.setVisibility(View.INVISIBLE);
                }
                tvTitle.setText(objectEntity.Name);
            }
        };

        mPopupListView.setAdapter(mPopupAdapter);

        mPopupView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopWindow.dismiss();
            }
        });

        initSrotingData();
    }

    /**
     * 排序数据
     */
    private void initSrotingData() {

        // The last entry in each list starts checked, matching the defaults SortBy "6" and filter
        // 0.
        mAutoSrotingList = new ArrayList<>();

        ObjectEntity entity = new ObjectEntity();
        entity.Name = "按价格";
        entity.Id = -1;
        mAutoSrotingList.add(entity);

        ObjectEntity entity1 = new ObjectEntity();
        entity1.Name = "按人气";
        entity1.Id = -2;
        mAutoSrotingList.add(entity1);
        ObjectEntity entity2 = new ObjectEntity();
        entity2.Name = "按口碑";
        entity2.Id = -3;
        mAutoSrotingList.add(entity2);

        ObjectEntity entity3 = new ObjectEntity();
        entity3.Name = "智能排序";
        entity3.Id = -4;
        entity3.Checked = true;
        mAutoSrotingList.add(entity3);

        mScreeningSortingList = new ArrayList<>();

        ObjectEntity entity4 = new ObjectEntity();
        entity4.Name = "已认证";
        entity4.Id = -5;
        mScreeningSortingList.add(entity4);

        ObjectEntity entity5 = new ObjectEntity();
        entity5.Name = "VIP";
        entity5.Id = -6;
        mScreeningSortingList.add(entity5);

        ObjectEntity entity6 = new ObjectEntity();
        entity6.Name = "优秀教练";
        entity6.Id = -7;
        mScreeningSortingList.add(entity6);

        ObjectEntity entity7 = new ObjectEntity();
        entity7.Name = "查看全部";
        entity7.Id = -8;
        entity7.Checked = true;
        mScreeningSortingList.add(entity7);

        // Because the street list is requested here, areaList stays null until its response
        // arrives, and the area button does nothing before then.
        sendAreaRequestByCityId(BaseApplication.mInstance.getCityID());
    }

    /**
     * 获取地区数据
     */
    private void sendAreaRequestByCityId(String cityID) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The cityId sent is read from the application's current city. When that is empty the
        // fixed id "247" is used, the same fallback as the coach request.
        if (TextUtils.isEmpty(BaseApplication.mInstance.getCityID())) {//首次默认加载，获取该城市信息
            params.put("cityId", "247");
        } else {
            params.put("cityId", BaseApplication.mInstance.getCityID());
        }
        request(Constant.BASE_URL_JL_IP + "Region/GetStreets", params, AREA_TYPE, true, true);
    }

    //添加空视图
    void addEmptyView() {
        mCoachListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_coach));
    }

    /**
     * 初始化该类
     */
    @Override
    public void init() {
        //初始化适配器
        listCoachDatas = new ArrayList<DriverTeacherBean>();
        // Each call creates a new list and adapter, so rows from any earlier load are dropped and
        // paging starts over.
        mCoachAdapter = new CoachAdapter(fa, listCoachDatas, "CoachFragment");
        mCoachListView.setAdapter(mCoachAdapter);

        // Location and city id are captured here. sendDriverTeacherRequst reads location, so init
        // must run before any coach request.
        location = BaseApplication.mInstance.getLocationInfo();
        mLoadedCityId = BaseApplication.mInstance.getCityID();

        // Pages start at 0 and hold 8 coaches; onPullUpToRefresh treats a page shorter than 8 as
        // the last.
        PageIndex = 0;
        PageSize = 8;
        //获取教练信息
        sendDriverTeacherRequst();
    }

    /**
     * 初始化轮播图
     */
    private void initControl() {
        // The carousel lives in the header inflated in findViews, so this must run after that
        // inflation. A banner tap only shows its id and position in a toast.
        carousel = (Carousel) headView.findViewById(R.id.crs);
        carousel.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        carousel.startup(BaseApplication.mInstance.bannerList);
    }

    /**
     * 请求教练数据
     */
    private void sendDriverTeacherRequst() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PageIndex", PageIndex + "");
        params.put("PageSize", PageSize + "");
        params.put("QId", QId);
        // Latitude goes out as pointX and longitude as pointY.
        params.put("pointX", location.getLatitude() + "");
        params.put("pointY", location.getLongitude() + "");
        params.put("SortBy", SortBy);
        // With no city chosen the request falls back to city id "247".
        if (TextUtils.isEmpty(BaseApplication.mInstance.getCityID())) {
            params.put("CId", "247");//当前不存在地址，使用默认城市
        } else {
            params.put("CId", BaseApplication.mInstance.getCityID());
        }
        CarBean carBean = (CarBean) SPUtils.readObject(fa, "car_selected");

        params.put("SortDir", SortDir);
        params.put("Filter", filter + "");

        request(Constant.BASE_URL_JL_IP + "JlTeacherEx1/GetList2", params, GETCOACH, false, true);

    }

    @Override
    public void setListener() {

        mRadioButton1.setOnClickListener(this);
        mRadioButton2.setOnClickListener(this);
        mRadioButton3.setOnClickListener(this);

        // One handler serves all three popup contents. position indexes mDatas, which holds the
        // shown source list in the same order, so it also indexes that source list.
        mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObjectEntity objectEntity = (ObjectEntity) parent.getAdapter().getItem(position);
                // Tapping the entry that is already checked does nothing and leaves the popup
                // open.
                if (!objectEntity.Checked) {
                    PageIndex = 0;
                    // Ids 0 and above are areas, including the whole-city entry. The tapped area
                    // becomes the only checked one and its Id becomes QId.
                    if (objectEntity.Id >= 0) {
                        areaList.get(position).Checked = true;
                        for (int i = 0; i < areaList.size(); i++) {
                            if (i != position)
                                areaList.get(i).Checked = false;
                        }
                        QId = areaList.get(position).Id + "";
                    } else {
                        // Negative Ids set either the sort key and relabel the middle button, or
                        // the filter and relabel the right button. For example, tapping VIP (Id
                        // -6) sets filter to 2 and the right button's text to VIP.
                        switch (objectEntity.Id) {
                            case -1:
                                mRadioButton2.setText(objectEntity.Name);
                                SortBy = "2";
                                break;
                            case -2:
                                mRadioButton2.setText(objectEntity.Name);
                                SortBy = "4";
                                break;
                            case -3:
                                mRadioButton2.setText(objectEntity.Name);
                                SortBy = "5";
                                break;
                            case -4:
                                mRadioButton2.setText(objectEntity.Name);
                                SortBy = "6";
                                break;
                            case -5:
                                mRadioButton3.setText(objectEntity.Name);
                                filter = 1;
                                break;
                            case -6:
                                mRadioButton3.setText(objectEntity.Name);
                                filter = 2;
                                break;
                            case -7:
                                mRadioButton3.setText(objectEntity.Name);
                                filter = 3;
                                break;
                            case -8:
                                mRadioButton3.setText(objectEntity.Name);
                                filter = 0;
                                break;
                        }

                    }

                    // Check marks move within the list the entry came from: -1 to -4 are sort
                    // options and anything below -4 is a screening option. An area, already
                    // rechecked above, only relabels the left button.
                    if (objectEntity.Id <= -1 && objectEntity.Id >= -4) {
                        mAutoSrotingList.get(position).Checked = true;
                        for (int i = 0; i < mAutoSrotingList.size(); i++) {
                            if (i != position)
                                mAutoSrotingList.get(i).Checked = false;
                        }
                    } else if (objectEntity.Id < -4) {
                        mScreeningSortingList.get(position).Checked = true;
                        for (int i = 0; i < mScreeningSortingList.size(); i++) {
                            if (i != position)
                                mScreeningSortingList.get(i).Checked = false;
                        }

                    } else {
                        mRadioButton1.setText(objectEntity.Name);
                    }

                    // A new choice reloads from page 0 in replace mode; the old rows stay on
                    // screen until the response replaces them.
                    isAdd = false;
                    sendDriverTeacherRequst();
                    morePopWindow.dismiss();
                }
            }
        });

    }

    /**
     * 背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dismiss listeners in onClick call this with 1.0f to restore full window opacity.
        WindowManager.LayoutParams lp = fa.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        fa.getWindow().setAttributes(lp);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        Drawable drawable;
        switch (v.getId()) {
            // Retry after an offline start: it runs the setup skipped in onActivityCreated and
            // swaps the error panel for the tabs and list. When still offline it only shows a
            // toast.
            case R.id.coach_refresh_btn:
                if (NetManager.isNetworkConnected(fa)) {
                    findViews();
                    init();
                    setListener();
                    fa.findViewById(R.id.ll_emptyview_coach_error).setVisibility(View.GONE);
                    fa.findViewById(R.id.layout_top_tab_coach).setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.lv_coach).setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(fa, "请检查网络设置");
                }
                break;
            case R.id.btn1:
                // The area popup opens only after a non-empty street list has arrived.
                if (areaList != null && areaList.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(areaList);
                    mPopupAdapter.notifyDataSetChanged();
                    // Only the tapped button is highlighted; the other two are reset by
                    // setButtonBg.
                    setButtonBg(mRadioButton1, true);
                    setButtonBg(mRadioButton2, false);
                    setButtonBg(mRadioButton3, false);
                    drawable = fa.getResources().getDrawable(R.drawable.ic_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mRadioButton1.setCompoundDrawables(null, null, drawable, null);
                    // A new popup is built around the shared mPopupView on each opening. Its
                    // dismiss listener puts back the closed arrow, full opacity and dark text on
                    // this button.
                    morePopWindow = new MorePopWindow(fa, mPopupView);
                    morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mRadioButton1.setCompoundDrawables(null, null, drawable, null);
                            backgroundAlpha(1.0f);
                            mRadioButton1.setTextColor(Color.parseColor("#2a2a2a"));
                        }
                    });
                    // The popup is given the full screen height and anchored to the tapped button.
                    morePopWindow.setHeight(DialogUtil.getScreenHeight(getContext()));
                    morePopWindow.showPopupWindow(mRadioButton1);

                }
                break;
            // Same steps as the area button, using the sort options. It has no emptiness check
            // because these options exist from initSrotingData onward.
            case R.id.btn2:
                mDatas.clear();
                mDatas.addAll(mAutoSrotingList);
                mPopupAdapter.notifyDataSetChanged();
                setButtonBg(mRadioButton1, false);
                setButtonBg(mRadioButton2, true);
                setButtonBg(mRadioButton3, false);
                drawable = fa.getResources().getDrawable(R.drawable.ic_open);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRadioButton2.setCompoundDrawables(null, null, drawable, null);
                morePopWindow = new MorePopWindow(fa, mPopupView);
                morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mRadioButton2.setCompoundDrawables(null, null, drawable, null);
                        backgroundAlpha(1.0f);
                        mRadioButton2.setTextColor(Color.parseColor("#2a2a2a"));
                    }
                });
                morePopWindow.setHeight(DialogUtil.getScreenHeight(getContext()));
                morePopWindow.showPopupWindow(mRadioButton2);

                break;
            // Same steps again, using the screening options and the right button.
            case R.id.btn3:
                mDatas.clear();
                mDatas.addAll(mScreeningSortingList);
                mPopupAdapter.notifyDataSetChanged();
                setButtonBg(mRadioButton1, false);
                setButtonBg(mRadioButton2, false);
                setButtonBg(mRadioButton3, true);
                drawable = fa.getResources().getDrawable(R.drawable.ic_open);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRadioButton3.setCompoundDrawables(null, null, drawable, null);
                morePopWindow = new MorePopWindow(fa, mPopupView);
                morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mRadioButton3.setCompoundDrawables(null, null, drawable, null);
                        backgroundAlpha(1.0f);
                        mRadioButton3.setTextColor(Color.parseColor("#2a2a2a"));
                    }
                });
                morePopWindow.setHeight(DialogUtil.getScreenHeight(getContext()));
                morePopWindow.showPopupWindow(mRadioButton3);
                break;
            default:
                break;
        }

    }

    /**
     * 设置按钮颜色、背景
     *
     * @param flag true 点击时的状态，false 恢复默认
     */
    @SuppressLint("NewApi")
    private void setButtonBg(Button btn, boolean flag){
        // Highlighting only recolours the text; resetting also clears the background and applies
        // the black colour state list.
        if (flag){
            btn.setTextColor(Color.parseColor("#4abf60"));
        }else{
            btn.setBackground(null);
            ColorStateList csl = fa.getResources().getColorStateList(R.color.black);
            btn.setTextColor(csl);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // Rows are cleared at once, and then page 0 is requested in replace mode.
        listCoachDatas.clear();
        mCoachAdapter.notifyDataSetChanged();
        PageIndex = 0;
        isAdd = false;
        sendDriverTeacherRequst();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // A last page shorter than PageSize ends loading: with 8 per page, a response of 5 rows,
        // or an empty one, turns pull-up off. Before any response, or after a null parse,
        // newListCoachDatas is null and the next page is requested.
        if (newListCoachDatas != null && newListCoachDatas.size() < PageSize) {//最后一页
            mCoachPullRefresh.setPullLoadEnabled(false);
            mCoachPullRefresh.setHasMoreData(false);
        } else {//加载下一页
            isAdd = true;
            sendDriverTeacherRequst();
        }
    }

    @Override
    public void onRecvData(String type, JSONObject response) {
        // Responses are routed by the tag given to request; other tags are ignored.
        if (type.equals(GETCOACH)) {
            // optBoolean yields false when Success is missing, which takes the failure branch.
            if (response.optBoolean("Success")) {
                // After a first page (isAdd false) PageIndex is 1, however many answers to it
                // arrive; each further page advances it. Pull-down and new selections set it to 0.
                PageIndex = isAdd ? PageIndex + 1 : 1;
                LogUtil.e("####", "查询教练列表：" + response);

                // optString gives an empty string when Object is absent, which Gson turns into
                // null, caught by the null check below.
                String object = response.optString("Object");
                newListCoachDatas = new Gson().fromJson(object,
                        new TypeToken<List<DriverTeacherBean>>() {
                        }.getType());
                // An empty or unparsable first page hides the list and shows the empty view instead
                // of keeping old rows. An empty further page keeps the loaded rows.
                if (newListCoachDatas != null && newListCoachDatas.size() > 0) {
                    // In replace mode the old rows go only now, once a non-empty page is ready to
                    // take their place.
                    if (!isAdd) {
                        listCoachDatas.clear();
                    }
                    listCoachDatas.addAll(newListCoachDatas);
                    // An earlier empty first page may have hidden the list; a page with rows shows
                    // it again and hides the empty view.
                    mCoachPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_coach).setVisibility(View.GONE);
                    // Redrawing and closing the pull indicators go through handler message 0.
                    mHandler.sendEmptyMessage(0);
                } else if (isAdd) {
                    // An empty further page only stops the pull-up indicator. Its size 0 is below
                    // PageSize, so the next pull-up turns loading off.
                    mCoachPullRefresh.onPullUpRefreshComplete();
                } else {
                    //数据为空时显示empty页面
                    mCoachPullRefresh.setVisibility(View.GONE);
                    fa.findViewById(R.id.ll_emptyview_coach).setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.e("####", "查询教练列表失败");
                // On failure both indicators are stopped, and the rows and PageIndex are left as
                // they were.
                mCoachPullRefresh.onPullDownRefreshComplete();
                mCoachPullRefresh.onPullUpRefreshComplete();
            }

        } else if (type.equals(AREA_TYPE)) {//地区列表信息
            if (response.optBoolean("Success")) {
                String object = response.optString("Object");
                // A new street list replaces the old one whole, so earlier area checks are lost.
                areaList = new Gson().fromJson(object, new TypeToken<List<ObjectEntity>>() {
                }.getType());
                if (areaList != null && areaList.size() > 0) {
                    // The whole-city entry is added by handler message 1. A null or empty list
                    // gets none, and the area button then opens nothing.
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                try {
                    // getString throws JSONException when Message is missing; it is caught and
                    // printed.
                    LogUtil.e("####", "查询地区列表失败" + response.getString("Message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter() includes the header, whose item is null, so a tap on the carousel
        // row returns below.
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        LogUtil.e("####", "##点击##" + item.toString());
        Intent intent = new Intent(fa, CoachActivity1.class);
        // The coach is passed as the text of its toString(), so CoachActivity1 receives whatever
        // form that method produces.
        intent.putExtra("coach_bean", item.toString());
        startActivity(intent);
    }
}
