/*
 * Shows a paged, sortable list of driving coaches under a banner carousel header and loads each
 * page from the server. When the network is up, onActivityCreated calls findViews, init and
 * setListener in that order: views are built first, then the list, page and sort state are reset,
 * and finally the tab buttons are wired and the first tab is clicked, which sends the first
 * request. Each tab or filter choice clears the list, sets PageIndex to 0 and sends a GETCOACH
 * request. onRecvData appends the parsed page, advances PageIndex and posts message 0 so the
 * handler refreshes the adapter and ends the pull refresh. Pulling down restarts at page 0, and
 * pulling up asks for the next page until a page shorter than PageSize arrives.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CoachActivity1;
import com.cyvaro.adapter.CoachAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.view.pullrefresh.PullToRefreshBase;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.BaseListView;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.MorePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 教练页面
 */
public class CoachFragment_old extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {
	private View view;
	private Button mRadioButton1, mRadioButton2, mRadioButton3;
	public ListView mCoachListView;
	private CoachAdapter mCoachAdapter;
	/**
	 * Backing list shared with mCoachAdapter; clearing it and then calling notifyDataSetChanged
	 * empties the screen before a new sort loads.
	 */
	private List<DriverTeacherBean> listCoachDatas;
	/**
	 * Last page parsed in onRecvData; onPullUpToRefresh checks its size to decide whether more
	 * pages exist, and it is null until the first successful response.
	 */
	private List<DriverTeacherBean> newListCoachDatas;
	public PullToRefreshListView mCoachPullRefresh;
	/**
	 * Sort code sent to the server: "4" for distance, "5" for popularity, and "2" together with
	 * SortDir for the two filter window rows; it is static, so all instances of this class share
	 * it.
	 */
	private static String SortBy;
	/**
	 * Set only by the filter window rows and read only while SortBy is "2".
	 */
	private String SortDir;
	private static final String GETCOACH = "GETCOACH";
	private View headView;
	private LayoutInflater lif;
	/**
	 * PageIndex is zero-based and advances only on a successful response; init fixes PageSize at
	 * 8.
	 */
	private int PageIndex, PageSize;
	private LocationBean location;
	private Button coach_refresh_btn;
	private Carousel c;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				mCoachAdapter.notifyDataSetChanged();
				// 更新数据
				// 更新完后调用该方法结束刷新
				mCoachPullRefresh.onPullDownRefreshComplete();
				// 设置最近更新的时间
				mCoachPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mCoachPullRefresh.onPullUpRefreshComplete();
				// Turns load-more back on after onPullUpToRefresh switched it off before sending
				// its request.
				mCoachPullRefresh.setPullLoadEnabled(true);
				break;
			}
			}
		};
	};
	/**
	 * Filter popup content, inflated once in initFilterWindow and reused by every MorePopWindow
	 * created in onClick.
	 */
	private View conentView;
	private RelativeLayout rl_renqi;
	private RelativeLayout rl_koubei;
	private ImageView ivRenqi;
	private ImageView ivKoubei;
	private TextView tv_renqi;
	private TextView tv_koubei;
	private MorePopWindow morePopWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("BaseFragment", "教练页面开始");

		view = inflater.inflate(R.layout.fragment_coach, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When offline the views are never built, so mCoachListView stays null; onResume relies on
		// that to skip reloading.
		if (NetManager.isNetworkConnected(fa)) { // 如果有网络连接
			findViews();
			init();
			setListener();

		} else {
			fa.findViewById(R.id.ll_emptyview_coach_error).setVisibility(View.VISIBLE);
			fa.findViewById(R.id.lv_coach).setVisibility(View.GONE);
			fa.findViewById(R.id.layout_top_tab_coach).setVisibility(View.GONE);
			coach_refresh_btn = (Button) fa.findViewById(R.id.coach_refresh_btn);
			// The coach_refresh_btn case in onClick builds the views later, once a connection
			// exists.
			coach_refresh_btn.setOnClickListener(this);
		}
	}

	/**
	 * 上次选择筛选条件重新刷新界面 由于切换城市需要刷新界面 所以也写在这里
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mCoachListView == null) {
			return;
		}
		// App-wide flag that is cleared after one reload, so later resumes do not fetch again.
		if (BaseApplication.mInstance.isCoachRefresh()) {
			init();
			setListener();
			BaseApplication.mInstance.setCoachRefresh(false);
		}
		// isCityRefresh is not reset here, so every resume reloads while it stays set.
		if (BaseApplication.isCityRefresh) { // 切换城市后刷新
			init();
			setListener();
		}

	}

	@Override
	public void findViews() {
		lif = (LayoutInflater) fa.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The fragment itself is the refresh listener, so pull gestures call onPullDownToRefresh
		// and onPullUpToRefresh.
		mCoachPullRefresh = initPullRefresh(R.id.lv_coach, this);
		mCoachListView = getListView(mCoachPullRefresh);
		headView = lif.inflate(R.layout.layout_image_slider, mCoachListView, false);
		// The header is added before init sets the adapter, and it shifts every list position by
		// one; onItemClick accounts for this by reading items through parent.getAdapter().
		mCoachListView.addHeaderView(headView);
		mCoachListView.setOnItemClickListener(this);
		mRadioButton1 = (Button) view.findViewById(R.id.btn1);
		mRadioButton2 = (Button) view.findViewById(R.id.btn2);
		mRadioButton3 = (Button) view.findViewById(R.id.btn3);
		// Builds the filter views now because the renqi and koubei cases in onClick change them
		// directly.
		initFilterWindow();
		initControl();
	}

	/**
	 * 添加空的view
	 */
	void addEmptyView() {
		mCoachListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_coach));
	}

	/**
	 * 筛选弹窗的初始化
	 *
	 */
	private void initFilterWindow() {
		// 示例化popview界面
		conentView = LayoutInflater.from(fa).inflate(R.layout.filter_popup_dialog, null);
		rl_renqi = (RelativeLayout) conentView.findViewById(R.id.rl_renqi);
		rl_renqi.setOnClickListener(this);
		rl_koubei = (RelativeLayout) conentView.findViewById(R.id.rl_koubei);
		rl_koubei.setOnClickListener(this);
		ivRenqi = (ImageView) conentView.findViewById(R.id.iv_renqi);
		ivRenqi.setOnClickListener(this);
		ivKoubei = (ImageView) conentView.findViewById(R.id.iv_koubei);
		ivKoubei.setOnClickListener(this);
		tv_renqi = (TextView) conentView.findViewById(R.id.tv_renqi);
		tv_koubei = (TextView) conentView.findViewById(R.id.tv_koubei);

	}

	@Override
	public void init() {
		// A new list and a new adapter are created on every call, so a reload drops the old rows
		// instead of appending to them.
		listCoachDatas = new ArrayList<DriverTeacherBean>();
		mCoachAdapter = new CoachAdapter(fa, listCoachDatas, "CoachFragment");
		mCoachListView.setAdapter(mCoachAdapter);
		location = BaseApplication.mInstance.getLocationInfo();
		// These values match the btn1 state that setListener selects right after.
		PageIndex = 0;
		PageSize = 8;
		SortBy = "4"; // 默认按照距离排序
	}

	/**
	 * Fills the carousel from BaseApplication's bannerList; a tap only shows a toast with the
	 * item's id and position.
	 */
	private void initControl() {
		c = (Carousel) headView.findViewById(R.id.crs);
		c.setCallback(new Carousel.ClickCallback() {

			@Override
			public void perform(int id, int position) {
				Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
			}
		});
		c.startup(BaseApplication.mInstance.bannerList);
	}

	// 发送查询请求
	private void sendDriverTeacherRequst(String SortBy) {
		// 获取参数
		HashMap<String, String> params = new HashMap<String, String>();
		// 参数示例
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);
		// pointX carries the latitude and pointY carries the longitude.
		params.put("pointX", "" + location.getLatitude());
		params.put("pointY", "" + location.getLongitude());
		params.put("SortBy", SortBy);
		params.put("CId", BaseApplication.mInstance.getCityID());

		// 这里的值可以是默认值、也可以是从上一次保存的选项zhong
		CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");
		params.put("SortDir", "1");
		request(Constant.BASE_URL_XCT_IP + "api/JlTeacherEx1/GetList2", params, GETCOACH, false, false);
	}

	// 发送查询请求
	private void sendDriverTeacherRequst(String SortBy, String SortDir) {
		// 获取参数
		HashMap<String, String> params = new HashMap<String, String>();
		// 参数示例
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);
		params.put("pointX", "" + location.getLatitude());
		params.put("pointY", "" + location.getLongitude());
		params.put("SortBy", SortBy);
		params.put("CId", BaseApplication.mInstance.getCityID());

		// 这里的值可以是默认值、也可以是从上一次保存的选项zhong
		CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");
		params.put("SortDir", SortDir);
		request(Constant.BASE_URL_XCT_IP + "api/JlTeacherEx1/GetList2", params, GETCOACH, false, false);
	}

	@Override
	public void setListener() {
		mRadioButton1.setOnClickListener(this);
		mRadioButton2.setOnClickListener(this);
		mRadioButton3.setOnClickListener(this);
		// performClick runs the btn1 case in onClick, which sends the first page request, so this
		// call is what starts loading.
		mRadioButton1.performClick();
	}

	/**
	 * 给弹窗设置背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window to 0.5 while the filter popup is open; the popup's
		// onDismiss restores it to 1.
		WindowManager.LayoutParams lp = fa.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		fa.getWindow().setAttributes(lp);
	}

	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_renqi:

			/**
			 * 查询人气高的教练
			 */
			PageIndex = 0;
			listCoachDatas.clear();
			mCoachAdapter.notifyDataSetChanged();
			SortBy = "2"; // 按照教练排序类型
			// SortDir is stored so that later pull refreshes reuse the same direction.
			SortDir = "2";
			sendDriverTeacherRequst(SortBy, "2");

			/**
			 * 人气高亮
			 */
			morePopWindow.dismiss();
			ivRenqi.setVisibility(View.VISIBLE);
			ivKoubei.setVisibility(View.GONE);
			tv_renqi.setTextColor(0xFF259A3B);
			tv_koubei.setTextColor(0xFF434343);
			
			break;
		case R.id.rl_koubei:
			/**
			 * 查询口碑高的教练
			 */
			PageIndex = 0;
			listCoachDatas.clear();
			mCoachAdapter.notifyDataSetChanged();
			SortBy = "2"; // 按照教练排序类型
			SortDir = "1";
			sendDriverTeacherRequst(SortBy, "1");
			/**
			 * 口碑高亮
			 */
			morePopWindow.dismiss();
			ivKoubei.setVisibility(View.VISIBLE);
			tv_koubei.setTextColor(0xFF259A3B);
			tv_renqi.setTextColor(0xFF434343);
			ivRenqi.setVisibility(View.GONE);
			break;
		case R.id.coach_refresh_btn:
			if (NetManager.isNetworkConnected(fa)) {
				// 重新刷新数据
				// 更新数据
				// 更新完后调用该方法结束刷新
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
			// 按照离我距离最近优先
			setButtonBg(mRadioButton1, true);
			setButtonBg(mRadioButton2, false);
			setButtonBg(mRadioButton3, false);
			PageIndex = 0;
			listCoachDatas.clear();
			mCoachAdapter.notifyDataSetChanged();
			SortBy = "4"; // 按照教练距离排序
			sendDriverTeacherRequst(SortBy);
			break;
		case R.id.btn2:
			// 按照人气排序
			setButtonBg(mRadioButton1, false);
			setButtonBg(mRadioButton2, true);
			setButtonBg(mRadioButton3, false);
			PageIndex = 0;
			listCoachDatas.clear();
			mCoachAdapter.notifyDataSetChanged();
			SortBy = "5"; // 按照教练人气排序
			sendDriverTeacherRequst(SortBy);
			break;
		// 打开筛选弹窗
		case R.id.btn3:
			setButtonBg(mRadioButton1, false);
			setButtonBg(mRadioButton2, false);
			setButtonBg(mRadioButton3, true);
			// 设置箭头
			Drawable drawable = fa.getResources().getDrawable(R.drawable.tab_arrow_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mRadioButton3.setCompoundDrawables(null, null, drawable, null);
			// A new popup is built on each open, and each one reuses the same conentView.
			morePopWindow = new MorePopWindow(fa, conentView);
			morePopWindow.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.5f);
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Drawable drawable = fa.getResources().getDrawable(R.drawable.tab_arrow_n);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mRadioButton3.setCompoundDrawables(null, null, drawable, null);
					backgroundAlpha(1f);
				}
			});
			morePopWindow.showPopupWindow(mRadioButton3);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setButtonBg(Button btn, boolean flag) {
		if (flag) {
			// 按钮位选种样式
			btn.setBackgroundResource(R.drawable.selector_top_tab_bg);
			ColorStateList csl = fa.getResources().getColorStateList(R.color.white);
			btn.setTextColor(csl);
		} else {
			// 按钮位未选中样式
			btn.setBackground(null);
			ColorStateList csl = fa.getResources().getColorStateList(R.color.black);
			btn.setTextColor(csl);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {

		listCoachDatas.clear();
		mCoachAdapter.notifyDataSetChanged();
		PageIndex = 0;
		// The reference comparison works only because SortBy is always assigned string literals,
		// which are interned.
		if (SortBy == "2") {
			sendDriverTeacherRequst(SortBy, SortDir);
		} else {
			sendDriverTeacherRequst(SortBy);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// A short page marks the end of the data: with PageSize 8, a last page of 5 rows stops
		// loading, while a full page of 8 sends one more request that may come back empty.
		if (newListCoachDatas != null && newListCoachDatas.size() < PageSize) {
			// 所有数据已完全加载完，没有需要要加载数据
			mCoachPullRefresh.setPullLoadEnabled(false);
			mCoachPullRefresh.setHasMoreData(false);
		} else {
			if (SortBy == "2") {
				sendDriverTeacherRequst(SortBy, SortDir);
			} else {
				sendDriverTeacherRequst(SortBy);
				// Load-more stays off until the handler's message 0 turns it back on.
				mCoachPullRefresh.setPullLoadEnabled(false);
			}
		}

	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(GETCOACH)) {
			// 查询教练请求 回调
			if (response.optBoolean("Success")) {
				// PageIndex advances even when the page is empty; on failure it stays the same, so
				// the next pull-up asks for the same page again.
				PageIndex++;
				LogUtil.e("####", "查询教练列表：" + response);
				String object = response.optString("Object"); // 数据
				// Gson reads the Object string as a list and can return null, which the next check
				// covers.
				newListCoachDatas = new Gson().fromJson(object, new TypeToken<List<DriverTeacherBean>>() {
				}.getType());
				// An empty or null page hides the whole pull-refresh list and shows the empty
				// view only when no earlier page has filled it.
				if (newListCoachDatas != null && newListCoachDatas.size() > 0) {
					listCoachDatas.addAll(newListCoachDatas);
					mCoachPullRefresh.setVisibility(View.VISIBLE);
					fa.findViewById(R.id.ll_emptyview_coach).setVisibility(View.GONE);
					mHandler.sendEmptyMessage(0);
				} else {
					if (listCoachDatas.isEmpty()) {
						mCoachPullRefresh.setVisibility(View.GONE);
						fa.findViewById(R.id.ll_emptyview_coach).setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessage(0);
				}
			} else {
				LogUtil.e("####", "查询教练列表失败" );
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// At position 0 the header wrapper returns null because the carousel header carries no
		// data, so a tap there does nothing.
		Object item = parent.getAdapter().getItem(position);
		if (item == null) {
			return;
		}
		LogUtil.e("####", "##点击##" + item.toString());
		Intent intent = new Intent(fa, CoachActivity1.class);
		// Passes the bean's toString text, so CoachActivity1 must read the coach back from that
		// format.
		intent.putExtra("coach_bean", parent.getAdapter().getItem(position).toString());
		startActivity(intent);

	}
}
