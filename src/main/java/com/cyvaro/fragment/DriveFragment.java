/*
 * Shows a paged list of driving schools near the device's location for the current city, with a
 * banner carousel as the list header and three top buttons that open one shared popup list for
 * area, sort order and filter. Requests go out through request() with a type tag, and onRecvData
 * routes each answer by that tag: school pages fill listDriverSchoolDatas and mHandler redraws the
 * list, while the street answer replaces areaList and mHandler puts an all-city entry at its
 * front. A popup choice updates QId, SortBy or filter, resets paging and reloads page 0; pull-down
 * reloads page 0 and pull-up asks for the next page. Setup must run findViews, then init, then
 * setListener, since each step uses views or lists the earlier one creates.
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
import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.adapter.DriverSchoolAdapter;
import com.cyvaro.bean.AreaBean;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.DriverSchoolBean;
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

/**
 * 驾校列表
 *
 */

@SuppressLint("NewApi")
public class DriveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener
         {
    private View conentView;
    private ListView mPopupListView;
    /**
     * Tag passed to request() and matched in onRecvData to tell the street-list answer from a
     * school page.
     */
    private static final String AREA_TYPE = "area_type";
    private String SCHOOL_DISTANCE_TYPE = "school_distance_type";
    private boolean isUp2Down = false;// 位置距离组件的上下方
    /**
     * Area id sent as QId with every school page; "0" matches the all-city entry that mHandler
     * inserts with Id 0, so the default and that checked entry agree.
     */
    private String QId = "0";
    /**
     * City id for which init last built the list; onResume compares it with the current city to
     * decide whether a reload is needed.
     */
    private String mLoadedCityId;
    /**
     * SortDir stays "1" in this class. SortBy starts at "6", the key the popup's checked default
     * sort entry (Id -5) also maps to.
     */
    private String SortDir = "1";
    private String SortBy = "6";

    private Button mRadioButton1, mRadioButton2, mRadioButton3;
    private View view;
    private Button driver_refresh_btn;
    private PullToRefreshListView mDriverPullRefresh;
    private ListView mDriverListView; // 驾校列表ListView
    private List<DriverSchoolBean> listDriverSchoolDatas;
    /**
     * Last page decoded in onRecvData, kept apart from the shown list so onPullUpToRefresh can
     * tell from its size whether another page may exist.
     */
    private List<DriverSchoolBean> newListDriverSchoolDatas;
    private DriverSchoolAdapter mDriverSchoolAdapter;

    private LayoutInflater layoutInflater;
    private View headView;
    private Carousel carousel;
    /**
     * True while the pending request is a further page whose rows are appended; false when the
     * answer replaces the list and sets PageIndex to 1.
     */
    private boolean isAdd = false;
    /**
     * Zero-based page number sent to the server. init and popup choices set it to 0, and each
     * successful answer moves it to the next page to ask for: 0 is sent, the answer sets 1, a
     * pull-up sends 1, its answer sets 2.
     */
    private int PageIndex;
    private int PageSize;
    /**
     * 分页异步加载更新
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler uses the Looper of the thread that built the fragment, so this work runs
            // after onRecvData has returned. Message 0 redraws the list after a page arrived and
            // ends both refresh indicators; message 1 puts an all-city entry with Id 0, already
            // checked, at the front of the new areaList.
            switch (msg.what) {
                case 0:
                    mDriverSchoolAdapter.notifyDataSetChanged();
                    mDriverPullRefresh.onPullDownRefreshComplete();
                    mDriverPullRefresh.setLastUpdatedLabel(new Date()
                            .toLocaleString());
                    // Call onRefreshComplete when the list has been refreshed.
                    mDriverPullRefresh.onPullUpRefreshComplete();
                    // Pull-up loading is switched back on after each delivered page, because
                    // onPullUpToRefresh turns it off once a short page has been seen.
                    mDriverPullRefresh.setPullLoadEnabled(true);// 设置是否支持滚动加载
                    break;
                case 1:
                    AreaBean.ObjectEntity ao = new AreaBean.ObjectEntity();
                    ao.Name = "全城";
                    ao.Id = 0;
                    ao.Checked = true;
                    // Inserted at index 0 so popup positions line up with areaList indexes; the
                    // area branch of the popup click handler marks and reads entries by that
                    // position.
                    areaList.add(0, ao);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private CommonAdapter mPopupAdapter;
    private View mPopupView;

    private MorePopWindow morePopWindow;
    /**
     * Five sort choices and four filter choices are built in initSrotingData; their Ids are
     * negative so the popup click handler can tell them from area entries, whose Ids are 0 or
     * more.
     */
    private List<AreaBean.ObjectEntity> mAutoSrotingList;
    private List<AreaBean.ObjectEntity> mScreeningSortingList;
    /**
     * Backing list of the shared popup adapter. Each top button refills it with the same entry
     * objects as one of the three lists, so setting Checked through a list index changes what the
     * popup draws.
     */
    private List<AreaBean.ObjectEntity> mDatas;
    private List<AreaBean.ObjectEntity> areaList;
    /**
     * Filter code sent as "Filter": 0 shows all, and 1 to 3 are the three screening choices picked
     * in the popup.
     */
    private int filter = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseFragment", "驾校页面开始");
        view = inflater.inflate(R.layout.fragment_driver, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network at start, only the error view and its refresh button are wired;
        // findViews never runs, so mDriverListView stays null and onResume returns early until
        // onClick sets everything up.
        if (NetManager.isNetworkConnected(fa)) {// 判断网络是否连接
            findViews();
            init();
            setListener();
        } else {
            // 显示网络异常
            fa.findViewById(R.id.ll_emptyview_net_error).setVisibility(View.VISIBLE);
            fa.findViewById(R.id.lv_driver).setVisibility(View.GONE);
            fa.findViewById(R.id.layout_top_tab_school).setVisibility(View.GONE);
            driver_refresh_btn = (Button) fa.findViewById(R.id.driver_refresh_btn);
            driver_refresh_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("####", "##DriveFragment onResume##");
        // Null until findViews has run, which is the case after an offline start.
        if (mDriverListView == null) {
            return;
        }
        // The driver refresh flag is cleared after one reload. isCityRefresh is not cleared here,
        // so the list reloads only when the city differs from the one loaded.
        if (BaseApplication.mInstance.isDriverRefresh()) {
            // Reloads both the street list and the school list; init also builds a new adapter,
            // resets PageIndex to 0 and records the loaded city, so the next onResume sees no city
            // change.
            QId = "0";
            init();
            setListener();
            sendAreaRequestByCityId(BaseApplication.mInstance.getCityID());
            BaseApplication.mInstance.setDriverRefresh(false);
        } else if (BaseApplication.isCityRefresh && !TextUtils.equals(mLoadedCityId, BaseApplication.mInstance.getCityID())) {
            // QId goes back to "0" so an area picked in the old city is not sent with the new city
            // id.
            QId = "0";
            sendAreaRequestByCityId(BaseApplication.mInstance.getCityID());
            init();
            setListener();
        }
    }


    @Override
    public void findViews() {
        layoutInflater = (LayoutInflater) fa.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initPullRefresh and getListView come from the base class; the inner ListView is the one
        // that gets the header, the item click listener and the adapter.
        mDriverPullRefresh = initPullRefresh(R.id.lv_driver, this);
        mDriverListView = getListView(mDriverPullRefresh);// 驾校列表ListView

        // The banner header is the first row, so list positions are shifted by one; onItemClick
        // reads rows through parent.getAdapter(), the header-aware wrapper, which handles that
        // shift.
        headView = layoutInflater.inflate(R.layout.layout_image_slider, mDriverListView, false);
        mDriverListView.addHeaderView(headView);
        mDriverListView.setOnItemClickListener(this);

        // Layout
        mRadioButton1 = (Button) view.findViewById(R.id.btn1);
        // The three buttons open the area, sort and filter popups in that order.
        mRadioButton2 = (Button) view.findViewById(R.id.btn2);
        mRadioButton3 = (Button) view.findViewById(R.id.btn3);

        // Building the popup also starts the street-list request, through initSrotingData.
        initFilterWindow1();
        initControl();
    }


    private void initFilterWindow1() {
        // One popup view and list serve all three top buttons; only the data in mDatas changes
        // between them.
        mPopupView = LayoutInflater.from(fa).inflate(
                R.layout.filter_popup_sorting_dialog, null);
        mPopupListView = (ListView) mPopupView.findViewById(R.id.lv_sorting);
        mDatas = new ArrayList<>();
        mPopupAdapter = new CommonAdapter<AreaBean.ObjectEntity>(getContext(),
                R.layout.item_filter_popup_sorting, mDatas) {
            @Override
            public void convert(ViewHolder holder, AreaBean.ObjectEntity objectEntity) {
                TextView tvTitle = holder.getView(R.id.tv_sorting_title);
                ImageView iv = holder.getView(R.id.iv_checked);
                // Checked entries draw in green with a tick; others draw in dark grey with the
                // tick hidden but still taking space, so titles stay aligned.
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
                // morePopWindow is created in onClick before it is shown, so this close button
                // only runs while a popup exists.
                morePopWindow.dismiss();
            }
        });

        initSrotingData();
    }

    private void initSrotingData() {

        mAutoSrotingList = new ArrayList<>();
        AreaBean.ObjectEntity sortItem = new AreaBean.ObjectEntity();
        sortItem.Name = "离我最近";
        sortItem.Id = -4;
        mAutoSrotingList.add(sortItem);
        AreaBean.ObjectEntity sortItem1 = new AreaBean.ObjectEntity();
        sortItem1.Name = "按价格";
        sortItem1.Id = -1;
        mAutoSrotingList.add(sortItem1);
        AreaBean.ObjectEntity sortItem2 = new AreaBean.ObjectEntity();
        sortItem2.Name = "按人气";
        sortItem2.Id = -2;
        mAutoSrotingList.add(sortItem2);
        AreaBean.ObjectEntity sortItem3 = new AreaBean.ObjectEntity();
        sortItem3.Name = "按口碑";
        sortItem3.Id = -3;
        mAutoSrotingList.add(sortItem3);
        AreaBean.ObjectEntity sortItem4 = new AreaBean.ObjectEntity();
        sortItem4.Name = "智能排序";
        sortItem4.Id = -5;
        // Checked by default to match the starting SortBy of "6".
        sortItem4.Checked = true;
        mAutoSrotingList.add(sortItem4);

        mScreeningSortingList = new ArrayList<>();
        AreaBean.ObjectEntity sortItem5 = new AreaBean.ObjectEntity();
        sortItem5.Name = "已认证";
        sortItem5.Id = -6;
        mScreeningSortingList.add(sortItem5);
        AreaBean.ObjectEntity sortItem6 = new AreaBean.ObjectEntity();
        sortItem6.Name = "VIP";
        sortItem6.Id = -7;
        mScreeningSortingList.add(sortItem6);
        AreaBean.ObjectEntity sortItem7 = new AreaBean.ObjectEntity();
        sortItem7.Name = "优秀驾校";
        sortItem7.Id = -8;
        mScreeningSortingList.add(sortItem7);
        AreaBean.ObjectEntity sortItem8 = new AreaBean.ObjectEntity();
        sortItem8.Name = "查看全部";
        sortItem8.Id = -9;
        // Checked by default to match the starting filter of 0.
        sortItem8.Checked = true;
        mScreeningSortingList.add(sortItem8);
        // The street request goes out while the popup is being built, so areaList may still be
        // null when a button is first tapped; the btn1 case checks for that.
        sendAreaRequestByCityId(BaseApplication.mInstance.getCityID());
    }


    @Override
    public void init() {
        // A new list and adapter replace the old ones on every call, so loaded pages are dropped;
        // mHandler and onRecvData read these fields and so always work on the newest instances.
        listDriverSchoolDatas = new ArrayList<>();
        mDriverSchoolAdapter = new DriverSchoolAdapter(fa, listDriverSchoolDatas, "DriveFragment");
        mDriverListView.setAdapter(mDriverSchoolAdapter);
        mLoadedCityId = BaseApplication.mInstance.getCityID();
        PageIndex = 0;
        // Page size 10 is also the limit onPullUpToRefresh compares the last page against.
        PageSize = 10;
        // The first page goes out with PageIndex 0 and isAdd unchanged, so its answer replaces the
        // list only while isAdd is false.
        sendSchoolRquest();
    }

    private void initControl() {
        // Taps on a banner only show a toast with the banner id and position.
        carousel = (Carousel) headView.findViewById(R.id.crs);
        carousel.setCallback(new Carousel.ClickCallback() {
            @Override
            public void perform(int id, int position) {
                Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
            }
        });
        // Banners come from the list held by BaseApplication.
        carousel.startup(BaseApplication.mInstance.bannerList);
    }

    void addEmptyView() {
        mDriverListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_driver));
    }

    /**
     * 根据坐标获取周围驾校
     */
    private void sendSchoolRquest(String SortBy) {
        // This overload sends the given sort key, a fixed SortDir of "1" and the current city id,
        // but no QId or Filter.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
        params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
        params.put("CId", BaseApplication.mInstance.getCityID());
        CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");

        params.put("SortBy", SortBy);
        params.put("SortDir", "1");
        request(Constant.BASE_URL_JX_IP + "api/JxSchoolEx1/GetList2", params,
                SCHOOL_DISTANCE_TYPE, false, false);
    }

    /**
     * 根据坐标获取周围驾校
     */
    private void sendSchoolRquest(String SortBy, String SortDir) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
        params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
        // This overload sends the city id "261" and the given sort key and direction, but no QId
        // or Filter.
        params.put("CId", "261");
        CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");

        params.put("SortBy", SortBy);
        params.put("SortDir", SortDir);
        request(Constant.BASE_URL_JX_IP + "api/JxSchoolEx1/GetList2", params,
                SCHOOL_DISTANCE_TYPE, false, false);
    }

    /**
     * 根据坐标获取周围驾校
     */
    private void sendSchoolRquest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PageIndex", "" + PageIndex);
        params.put("PageSize", "" + PageSize);
        // QId, SortBy, SortDir and filter come from fields the popup click handler sets, so every
        // reload keeps the current area, sort and filter choices.
        params.put("QId", QId);
        params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
        params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
        // 无城市id时使用默认值
        if (TextUtils.isEmpty(BaseApplication.mInstance.getCityID())) {
            // An empty or null city id falls back to "247"; the street request uses the same
            // fallback, so both lists refer to one city.
            params.put("CId", "247");
        } else {
            params.put("CId", BaseApplication.mInstance.getCityID());
        }
        CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");

        params.put("SortBy", SortBy);
        params.put("SortDir", SortDir);
        params.put("Filter", filter + "");
        request(Constant.BASE_URL_JX_IP + "api/JxSchoolEx1/GetList2", params,
                SCHOOL_DISTANCE_TYPE, false, true);
    }

    /**
     * 根据城市id获取地区列表
     *
     * @param cityId
     */
    private void sendAreaRequestByCityId(String cityId) {
        // The id sent is read from BaseApplication, not from the cityId argument; the callers in
        // this class pass that same value.
        HashMap<String, String> params = new HashMap<String, String>();
        // 无城市id时使用默认值
        if (TextUtils.isEmpty(BaseApplication.mInstance.getCityID())) {
            params.put("cityId", "247");
        } else {
            params.put("cityId", BaseApplication.mInstance.getCityID());
        }
        request(Constant.BASE_URL_JL_IP + "Region/GetStreets", params,
                AREA_TYPE, true, true);
    }

    /**
     * Wires the three top buttons to onClick, which tells them apart by view id, and sets the
     * popup's item handler; running it again replaces the earlier handler, as a ListView keeps one
     * item click listener.
     */
    @Override
    public void setListener() {
        // 绑定下拉事件
        mRadioButton1.setOnClickListener(this);
        mRadioButton2.setOnClickListener(this);
        mRadioButton3.setOnClickListener(this);

        mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AreaBean.ObjectEntity ao = (AreaBean.ObjectEntity) parent.getAdapter().getItem(position);
                // Tapping the already-checked entry returns without a reload and leaves the popup
                // open.
                if (ao.Checked) {
                    return;
                }
                // Any new choice restarts paging; isAdd is cleared below so the answer replaces
                // the list.
                PageIndex = 0;
                // 地区
                if (ao.Id >= 0) {
                    // Position indexes areaList directly, since mDatas was filled from areaList in
                    // the same order when btn1 opened the popup.
                    areaList.get(position).Checked = true;
                    for (int i = 0; i < areaList.size(); i++) {
                        if (i != position) {
                            areaList.get(i).Checked = false;
                        }
                    }
                    QId = areaList.get(position).Id + "";
                } else {
                    // 排序与筛选
                    switch (ao.Id) {
                        // Sort choices map to server keys -4 to "1", -1 to "2", -2 to "4", -3 to
                        // "5" and -5 to "6"; filter choices map -6 to 1, -7 to 2, -8 to 3 and -9
                        // to 0. The chosen name replaces the text of the matching button.
                        case -1:
                            mRadioButton2.setText(ao.Name);
                            SortBy = "2";
                            break;
                        case -2:
                            mRadioButton2.setText(ao.Name);
                            SortBy = "4";
                            break;
                        case -3:
                            mRadioButton2.setText(ao.Name);
                            SortBy = "5";
                            break;
                        case -4:
                            mRadioButton2.setText(ao.Name);
                            SortBy = "1";
                            break;
                        case -5:
                            mRadioButton2.setText(ao.Name);
                            SortBy = "6";
                            break;
                        case -6:
                            mRadioButton3.setText(ao.Name);
                            filter = 1;
                            break;
                        case -7:
                            mRadioButton3.setText(ao.Name);
                            filter = 2;
                            break;
                        case -8:
                            mRadioButton3.setText(ao.Name);
                            filter = 3;
                            break;
                        case -9:
                            mRadioButton3.setText(ao.Name);
                            filter = 0;
                            break;
                    }
                }
                // Marks the choice in whichever list the popup was showing, picked again by Id
                // range; area entries were marked above, so the last branch only renames the first
                // button. Picking the price entry (Id -1, position 1) sets SortBy "2", checks
                // mAutoSrotingList item 1, unchecks the other four and reloads page 0.
                if (ao.Id <= -1 && ao.Id >= -5) {
                    mAutoSrotingList.get(position).Checked = true;
                    for (int i = 0; i < mAutoSrotingList.size(); i++) {
                        if (i != position) {
                            mAutoSrotingList.get(i).Checked = false;
                        }
                    }
                } else if (ao.Id < -5) {
                    mScreeningSortingList.get(position).Checked = true;
                    for (int i = 0; i < mScreeningSortingList.size(); i++) {
                        if (i != position) {
                            mScreeningSortingList.get(i).Checked = false;
                        }
                    }
                } else {
                    mRadioButton1.setText(ao.Name);
                }
                isAdd = false;
                // Reloads from page 0 with the updated QId, SortBy or filter before the popup
                // closes.
                sendSchoolRquest();
                morePopWindow.dismiss();
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // 下拉刷新
        listDriverSchoolDatas.clear();
        // The list is emptied and redrawn at once, before the answer arrives, so old rows vanish
        // during the reload.
        mDriverSchoolAdapter.notifyDataSetChanged();
        PageIndex = 0;
        isAdd = false;
        sendSchoolRquest();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
        // 上拉加载
        if (newListDriverSchoolDatas == null || newListDriverSchoolDatas.size() >= PageSize) {
            // Reached while no page has been decoded yet or the last one was full. With PageSize
            // 10, a last page of 10 rows asks again; a page of 7 turns pull-up loading off until
            // mHandler re-enables it after the next delivered page.
            isAdd = true;
            sendSchoolRquest();
        } else {
            mDriverPullRefresh.setPullLoadEnabled(false);
            mDriverPullRefresh.setHasMoreData(false);// 没有加载更多数据了
        }
    }


    @Override
    public void onRecvData(String type, JSONObject response) {

        // type is the tag passed to request(); answers are told apart only by it.
        if (type.equals(SCHOOL_DISTANCE_TYPE)) {
            if (response.optBoolean("Success")) {
                // A first page (isAdd false) leaves PageIndex at 1, however many answers to it
                // arrive; each further page moves it forward, even an empty one.
                PageIndex = isAdd ? PageIndex + 1 : 1;
                LogUtil.e("####", "查询驾校列表：" + response);
                // "Object" holds the JSON array of schools; optString gives an empty string when
                // it is absent, which Gson decodes to null, and the check below covers that.
                String object = response.optString("Object");
                newListDriverSchoolDatas = new Gson().fromJson(object,
                        new TypeToken<List<DriverSchoolBean>>() {
                        }.getType());
                if (newListDriverSchoolDatas != null
                        && newListDriverSchoolDatas.size() > 0) {
                    if (!isAdd) {
                        listDriverSchoolDatas.clear();
                    }
                    listDriverSchoolDatas.addAll(newListDriverSchoolDatas);
                    mDriverPullRefresh.setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.ll_emptyview_driver).setVisibility(View.GONE);
                    // Adapter refresh and completion of the refresh indicators go through mHandler
                    // message 0.
                    mHandler.sendEmptyMessage(0);
                } else if (isAdd) {
                    // End of data for paging: the indicator stops and the footer shows that no
                    // more data exists, with PageIndex already moved on.
                    mDriverPullRefresh.onPullUpRefreshComplete();
                    mDriverPullRefresh.setHasMoreData(false);// 没有加载更多数据了
                } else {
                    // An empty result for a first page hides the whole pull-refresh list and shows
                    // the empty view.
                    mDriverPullRefresh.setVisibility(View.GONE);
                    fa.findViewById(R.id.ll_emptyview_driver).setVisibility(View.VISIBLE);
                }
            } else {
                LogUtil.e("####", "查询驾校列表失败");
                // On failure both indicators stop, and PageIndex, isAdd and the shown list stay as
                // they were, so a later pull repeats the same page.
                mDriverPullRefresh.onPullDownRefreshComplete();
                mDriverPullRefresh.onPullUpRefreshComplete();
            }
        } else if (type.equals(AREA_TYPE)) {
            if (response.optBoolean("Success")) {
                String object = response.optString("Object");
                // areaList is replaced outright; mHandler then puts the all-city entry at its
                // front, so the popup shows that entry only after the message runs.
                areaList = new Gson().fromJson(object, new TypeToken<List<AreaBean.ObjectEntity>>() {
                }.getType());
                if (areaList != null && areaList.size() > 0) {
                    // An empty or missing list gets no all-city entry, so btn1 will not open the
                    // popup.
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                try {
                    // getString throws when "Message" is absent; the catch only prints the stack
                    // trace.
                    LogUtil.e("####", "查询地区列表失败" + response.getString("Message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows added with addHeaderView(view) carry null data, so a tap on the banner
        // returns here.
        Object item = parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        LogUtil.e("####", "##点击##" + item.toString());
        Intent intent = new Intent(fa, DriverSchoolActivity1.class);
        // The school is passed as its toString() text under "driver_school_bean", with "from"
        // naming this fragment.
        intent.putExtra("driver_school_bean", item.toString());
        intent.putExtra("from", "DriveFragment");
        startActivity(intent);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // An alpha of 1 is fully opaque; the dismiss listeners below set it back to 1.
        WindowManager.LayoutParams lp = fa.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        fa.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs the same setup as a connected start, then swaps the error view for the list and
            // tabs; while still offline it only shows a toast and keeps the error view.
            case R.id.driver_refresh_btn:
                if (NetManager.isNetworkConnected(fa)) {// 判断网络是否连接
                    findViews();
                    init();
                    setListener();
                    fa.findViewById(R.id.ll_emptyview_net_error).setVisibility(View.GONE);
                    fa.findViewById(R.id.layout_top_tab_school).setVisibility(View.VISIBLE);
                    fa.findViewById(R.id.lv_driver).setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(fa, "请检查网络设置");
                }
                break;
            case R.id.btn1:
                // The area popup opens only once the street list has arrived with at least one
                // entry.
                if (areaList != null && areaList.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(areaList);
                    mPopupAdapter.notifyDataSetChanged();
                    setButtonBg(mRadioButton1, true);
                    setButtonBg(mRadioButton2, false);
                    setButtonBg(mRadioButton3, false);
                    //将drawable改变(xxdpi像素)
                    Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mRadioButton1.setCompoundDrawables(null, null, drawable, null);
                    // A new popup window wraps the same mPopupView on each tap, and morePopWindow
                    // refers to the latest one, which the close button and item clicks dismiss.
                    morePopWindow = new MorePopWindow(fa, mPopupView);
                    // On dismiss the button's arrow goes back to the closed icon, the window is
                    // made fully opaque again and the text color is reset.
                    morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mRadioButton1.setCompoundDrawables(null, null, drawable, null);
                            backgroundAlpha(1f);
                            mRadioButton1.setTextColor(Color.parseColor("#2a2a2a"));
                        }
                    });
                    // Height is set to the screen height reported by DialogUtil before the popup
                    // is shown at the button.
                    morePopWindow.setHeight(DialogUtil.getScreenHeight(getContext()));
                    morePopWindow.showPopupWindow(mRadioButton1);
                }
                break;
            case R.id.btn2:
                // The sort popup always opens, as its entries are built locally rather than
                // fetched.
                mDatas.clear();
                mDatas.addAll(mAutoSrotingList);
                mPopupAdapter.notifyDataSetChanged();
                setButtonBg(mRadioButton1, false);
                setButtonBg(mRadioButton2, true);
                setButtonBg(mRadioButton3, false);
                //将drawable改变(xxdpi像素)
                Drawable drawable2 = fa.getResources().getDrawable(R.drawable.ic_open);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                mRadioButton2.setCompoundDrawables(null, null, drawable2, null);
                morePopWindow = new MorePopWindow(fa, mPopupView);
                morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mRadioButton2.setCompoundDrawables(null, null, drawable, null);
                        backgroundAlpha(1f);
                        mRadioButton2.setTextColor(Color.parseColor("#2a2a2a"));
                    }
                });
                morePopWindow.setHeight(DialogUtil.getScreenHeight(getContext()));
                morePopWindow.showPopupWindow(mRadioButton2);
                break;
            case R.id.btn3:
                mDatas.clear();
                mDatas.addAll(mScreeningSortingList);
                mPopupAdapter.notifyDataSetChanged();
                setButtonBg(mRadioButton1, false);
                setButtonBg(mRadioButton2, false);
                setButtonBg(mRadioButton3, true);
                //将drawable改变(xxdpi像素)
                Drawable drawable3 = fa.getResources().getDrawable(R.drawable.ic_open);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                mRadioButton3.setCompoundDrawables(null, null, drawable3, null);
                morePopWindow = new MorePopWindow(fa, mPopupView);
                morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = fa.getResources().getDrawable(R.drawable.ic_close);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mRadioButton3.setCompoundDrawables(null, null, drawable, null);
                        backgroundAlpha(1f);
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

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * true colors the text green and leaves the background alone; false removes the background and
     * applies the black color state list.
     */
    private void setButtonBg(Button btn, boolean flag) {
        if (flag) {
            btn.setTextColor(Color.parseColor("#4abf60"));
        } else {
            btn.setBackground(null);
            ColorStateList csl = fa.getResources().getColorStateList(R.color.black);
            btn.setTextColor(csl);
        }
    }


}
