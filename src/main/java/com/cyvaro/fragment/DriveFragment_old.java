/*
 * Shows a paged list of driving schools under an image carousel, fetched from the server in one of
 * several sort orders. The tabs btn1 and btn2 pick sort codes "4" and "5". The tab btn3 opens a
 * popup whose two rows pick sort "2" with direction "2" or "1". Each sort change resets PageIndex
 * to 0, clears the shared row list and sends a request. onRecvData appends the returned page,
 * advances PageIndex and posts message 0 to mHandler, which refreshes the adapter and ends the
 * pull animations. findViews must run before init and setListener, because both use the views it
 * finds.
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
import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.adapter.DriverSchoolAdapter;
import com.cyvaro.bean.CarBean;
import com.cyvaro.bean.DriverSchoolBean;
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
 * 驾校
 */
@SuppressLint("NewApi")
public class DriveFragment_old extends BaseFragment implements PullToRefreshBase.OnRefreshListener<BaseListView>, AdapterView.OnItemClickListener {

	/**
	 * The three top tabs; each click calls setButtonBg on all three so that exactly one looks
	 * selected.
	 */
	private Button mRadioButton1, mRadioButton2, mRadioButton3;
	private PullToRefreshListView mDriverPullRefresh;
	private ListView mDriverListView;
	private View headView;
	private Button driver_refresh_btn;

	// 请求参数
	private String SortDir;
	/**
	 * Static, so it is shared by every instance of this fragment; init resets it to "4".
	 */
	private static String SortBy;
	/**
	 * Zero-based index of the next page to request: reset to 0 on every sort change or pull-down,
	 * raised by one after each successful response.
	 */
	private int PageIndex;
	private int PageSize;

	/**
	 * Tag passed to request and matched in onRecvData to pick out school-list responses.
	 */
	private String SCHOOL_DISTANCE_TYPE = "school_distance_type";

	private Carousel c;
	
	private DriverSchoolAdapter mDriverSchoolAdapter;
	/**
	 * Holds only the last page received; onPullUpToRefresh reads its size to detect the final
	 * page.
	 */
	private List<DriverSchoolBean> newListDriverSchoolDatas;
	/**
	 * The accumulated rows the adapter shows; init replaces it together with the adapter so the
	 * two stay paired.
	 */
	private List<DriverSchoolBean> listDriverSchoolDatas;
	
	private LayoutInflater lif;

	private View view;
	/**
	 * A new popup is built on every btn3 click; the rl_renqi and rl_koubei handlers dismiss it, so
	 * they rely on btn3 having been clicked first.
	 */
	private MorePopWindow morePopWindow;
	/**
	 * Inflated once in initFilterWindow and reused as the content of every MorePopWindow.
	 */
	private View conentView;
	private RelativeLayout rl_koubei, rl_renqi;
	private ImageView ivKoubei, ivRenqi;
	private TextView tv_koubei, tv_renqi;
	// 判断是否从前往后展示顺序
	private boolean isUp2Down = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mDriverSchoolAdapter.notifyDataSetChanged();
				mDriverPullRefresh.onPullDownRefreshComplete();
				mDriverPullRefresh.setLastUpdatedLabel(new Date().toLocaleString());
				mDriverPullRefresh.onPullUpRefreshComplete();
				mDriverPullRefresh.setPullLoadEnabled(true);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("BaseFragment", "驾校页面开始");
		view = inflater.inflate(R.layout.fragment_driver, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are found and the first request is sent only when online. Offline, the
		// net-error view replaces the list and tabs, and the retry button's click is handled in
		// onClick.
		if (NetManager.isNetworkConnected(fa)) {
			findViews();
			init();
			setListener();
		} else {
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
		// Offline, the views are not set up yet. The retry button builds them.
		if (mDriverListView == null) {
			return;
		}
		// The application-wide flag asks for a full reload and is cleared afterwards, so it fires
		// once; isCityRefresh is not cleared in this class, so each resume while it is set reloads
		// again.
		if (BaseApplication.mInstance.isDriverRefresh()) {
			init();
			setListener();
			BaseApplication.mInstance.setDriverRefresh(false);
		}
		
		if (BaseApplication.isCityRefresh) {
			init();
			setListener();
		}
	}

	@Override
	public void findViews() {
		lif = (LayoutInflater) fa.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The header is added here, before init calls setAdapter, which older ListView versions
		// require; it occupies list position 0.
		mDriverPullRefresh = initPullRefresh(R.id.lv_driver, this);
		mDriverListView = getListView(mDriverPullRefresh);
		headView = lif.inflate(R.layout.layout_image_slider, mDriverListView, false);
		mDriverListView.addHeaderView(headView);
		mDriverListView.setOnItemClickListener(this);
		
		mRadioButton1 = (Button) view.findViewById(R.id.btn1);
		mRadioButton2 = (Button) view.findViewById(R.id.btn2);
		mRadioButton3 = (Button) view.findViewById(R.id.btn3);
		
		initFilterWindow();
		initControl();
	}

	/**
	 * 初始化筛选框
	 */

	private void initFilterWindow() {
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
		// Sends nothing itself: it leaves page 0, size 10 and sort "4" ready, and the performClick
		// in setListener issues the first request.
		listDriverSchoolDatas = new ArrayList<DriverSchoolBean>();
		mDriverSchoolAdapter = new DriverSchoolAdapter(fa, listDriverSchoolDatas,"DriveFragment");
		mDriverListView.setAdapter(mDriverSchoolAdapter);
		PageIndex = 0;
		PageSize = 10;
		SortBy = "4";
	}
	
	private void initControl() {
		c = (Carousel) headView.findViewById(R.id.crs);
		c.setCallback(new Carousel.ClickCallback() {
			@Override
			public void perform(int id, int position) {
				// A carousel click only shows a toast with the banner id and position.
				Toast.makeText(fa, "id:" + id + "position" + position, Toast.LENGTH_LONG).show();
			}
		});
		c.startup(BaseApplication.mInstance.bannerList);				
	}

	void addEmptyView() {
		mDriverListView.setEmptyView(fa.findViewById(R.id.ll_emptyview_driver));
	}

	/**
	 * Sends page, size, longitude as pointX, latitude as pointY, city id and the sort code, with
	 * direction fixed at "1"; the reply comes back through onRecvData under SCHOOL_DISTANCE_TYPE.
	 */
	private void sendSchoolRquest(String SortBy) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);

		params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
		params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
		params.put("CId", BaseApplication.mInstance.getCityID());

		CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");

		params.put("SortBy", SortBy);

		params.put("SortDir", "1");

		String url = Constant.BASE_URL_XCT_IP + "api/JxSchoolEx1/GetList2";
		request(url, params, SCHOOL_DISTANCE_TYPE, false, false);

	}

	/**
	 * Same request but with a caller-chosen direction; it is reached only for sort "2", set by the
	 * popup rows.
	 */
	private void sendSchoolRquest(String SortBy, String SortDir) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PageIndex", "" + PageIndex);
		params.put("PageSize", "" + PageSize);

		params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
		params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
		params.put("CId", BaseApplication.mInstance.getCityID());

		CarBean bean = (CarBean) SPUtils.readObject(fa, "car_selected");

		params.put("SortBy", SortBy);

		params.put("SortDir", SortDir);

		String url = Constant.BASE_URL_XCT_IP + "api/JxSchoolEx1/GetList2";
		request(url, params, SCHOOL_DISTANCE_TYPE, false, false);

	}

	@Override
	public void setListener() {

		mRadioButton1.setOnClickListener(this);
		mRadioButton2.setOnClickListener(this);
		mRadioButton3.setOnClickListener(this);

		// Runs the btn1 branch of onClick: it highlights the first tab, clears the rows and
		// requests page 0 sorted by "4".
		mRadioButton1.performClick();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// Restarts at page 0 with the current sort; for sort "2" it also resends the SortDir
		// stored by the popup row.
		listDriverSchoolDatas.clear();
		mDriverSchoolAdapter.notifyDataSetChanged();
		PageIndex = 0;
		
		if (SortBy == "2") {
			sendSchoolRquest(SortBy, SortDir);
		} else {
			sendSchoolRquest(SortBy);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
		// A page shorter than PageSize (for example 7 rows of 10) means no more data, so pull-up
		// is switched off; before the first response the list is null, so a pull-up then sends a
		// request.
		if (newListDriverSchoolDatas != null && newListDriverSchoolDatas.size() < PageSize) {
			mDriverPullRefresh.setPullLoadEnabled(false);
			mDriverPullRefresh.setHasMoreData(false);
		} else {
			if (SortBy == "2") {
				sendSchoolRquest(SortBy, SortDir);
			} else {
				sendSchoolRquest(SortBy);
				// For sorts other than "2", pull-up stays off until mHandler turns it back on
				// after the response arrives.
				mDriverPullRefresh.setPullLoadEnabled(false);
			}
		}
	}

	@Override
	public void onRecvData(String type, JSONObject response) {
		if (type.equals(SCHOOL_DISTANCE_TYPE)) {
			if (response.optBoolean("Success")) {
				// Advanced only on success; for example, the first reply moves 0 to 1, so the next
				// pull-up asks for page 1.
				PageIndex ++;
				
				LogUtil.e("####", "查询驾校列表：" + response);

				String object = response.optString("Object");

				// Parses the Object string as a JSON array of DriverSchoolBean; the check below
				// treats a null or empty result as an empty page.
				newListDriverSchoolDatas = new Gson().fromJson(object, new TypeToken<List<DriverSchoolBean>>() {
				}.getType());
				
				// An empty page hides the list and shows the empty view only when no rows have
				// been shown yet.
				if (newListDriverSchoolDatas == null || newListDriverSchoolDatas.size() <= 0) {
					if (listDriverSchoolDatas.isEmpty()) {
						mDriverPullRefresh.setVisibility(View.GONE);
						fa.findViewById(R.id.ll_emptyview_driver).setVisibility(View.VISIBLE);
					}
				} else {
					listDriverSchoolDatas.addAll(newListDriverSchoolDatas);
					mDriverPullRefresh.setVisibility(View.VISIBLE);
					fa.findViewById(R.id.ll_emptyview_driver).setVisibility(View.GONE);
				}
			} else {
				LogUtil.e("####", "查询驾校列表失败");
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The carousel header at position 0 carries no data item, so a tap on it yields null and
		// is ignored.
		Object item = parent.getAdapter().getItem(position);
		if (item == null) {
			return;
		}
		LogUtil.e("####", "##点击##" + item.toString());

		Intent intent = new Intent(fa, DriverSchoolActivity1.class);
		// The bean travels as its toString text under "driver_school_bean", with "from" marking
		// this list as the source.
		intent.putExtra("driver_school_bean", item.toString());
		intent.putExtra("from", "DriveFragment");
		startActivity(intent);

	}

	/**
	 * Dims the whole activity window behind the popup: 0.5 when btn3 opens it and 1 again when it
	 * is dismissed.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = fa.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		fa.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Popup row with sort "2" and direction "2". SortDir is stored so that later pull-downs
		// and pull-ups send the same direction. The chosen row's icon is shown and its text gets
		// the highlight color, while the other row reverts.
		case R.id.rl_renqi:
			PageIndex = 0;
			listDriverSchoolDatas.clear();
			mDriverSchoolAdapter.notifyDataSetChanged();
			SortBy = "2";
			isUp2Down = false;
			SortDir = "2";
			sendSchoolRquest(SortBy, "2");
			morePopWindow.dismiss();
			ivRenqi.setVisibility(View.VISIBLE);
			ivKoubei.setVisibility(View.GONE);
			tv_renqi.setTextColor(0xFF259A3B);
			tv_koubei.setTextColor(0xFF434343);
			break;
		// Popup row with sort "2" and direction "1", mirroring the row above.
		case R.id.rl_koubei:
			PageIndex = 0;
			listDriverSchoolDatas.clear();
			mDriverSchoolAdapter.notifyDataSetChanged();
			SortBy = "2";
			SortDir = "1";
			sendSchoolRquest(SortBy, "1");
			morePopWindow.dismiss();
			ivKoubei.setVisibility(View.VISIBLE);
			ivRenqi.setVisibility(View.GONE);
			tv_koubei.setTextColor(0xFF259A3B);
			tv_renqi.setTextColor(0xFF434343);
			break;
		case R.id.driver_refresh_btn:
			// Builds the views and sends the first request only if the network is up now, then
			// swaps the net-error view for the list and tabs.
			if (NetManager.isNetworkConnected(fa)) {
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
			setButtonBg(mRadioButton1, true);
			setButtonBg(mRadioButton2, false);
			setButtonBg(mRadioButton3, false);
			PageIndex = 0;
			listDriverSchoolDatas.clear();
			mDriverSchoolAdapter.notifyDataSetChanged();
			SortBy = "4";
			sendSchoolRquest(SortBy);
			break;
		case R.id.btn2:
			setButtonBg(mRadioButton1, false);
			setButtonBg(mRadioButton2, true);
			setButtonBg(mRadioButton3, false);
			PageIndex = 0;
			listDriverSchoolDatas.clear();
			mDriverSchoolAdapter.notifyDataSetChanged();
			SortBy = "5";
			sendSchoolRquest(SortBy);
			break;
		case R.id.btn3:
			setButtonBg(mRadioButton1, false);
			setButtonBg(mRadioButton2, false);
			setButtonBg(mRadioButton3, true);
			// Swaps in the pressed arrow icon; setBounds is needed because setCompoundDrawables
			// draws the drawable with its bounds as given. This tab sends no request: the order
			// changes only when a popup row is picked.
			Drawable drawable = fa.getResources().getDrawable(R.drawable.tab_arrow_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			mRadioButton3.setCompoundDrawables(null, null, drawable, null);
			morePopWindow = new MorePopWindow(fa, conentView);
			morePopWindow.setBackgroundDrawable(new BitmapDrawable());
			backgroundAlpha(0.5f);
			morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// On dismiss, restores the normal arrow icon and the full window brightness.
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

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The selected tab gets the selector background and white text; the others lose their
	 * background and get black text.
	 */
	private void setButtonBg(Button btn, boolean flag) {
		if (flag) {
			btn.setBackgroundResource(R.drawable.selector_top_tab_bg);
			ColorStateList csl = fa.getResources().getColorStateList(R.color.white);
			btn.setTextColor(csl);
		} else {
			btn.setBackground(null);
			ColorStateList csl = fa.getResources().getColorStateList(R.color.black);
			btn.setTextColor(csl);
		}
	}
}
