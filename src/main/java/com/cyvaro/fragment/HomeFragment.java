/*
 * Builds the home screen: a banner carousel, a grid of feature shortcuts, three promo images and
 * four server-filled sections (driving schools, coaches, one group buy and a news list). When the
 * network is up in onActivityCreated, it runs findViews, init, setListener and then the request
 * chain, in that order, because init needs the views and the chain fills the lists that init
 * creates. Without a network it shows an error panel instead, whose refresh button repeats that
 * sequence. Requests are chained through onRecvData: a successful school response asks for
 * coaches, coaches ask for group buys and group buys ask for news, so a failed step stops every
 * section after it. Each response refills a shared list and posts a message to mHandler, which
 * shows or hides the section; onResume reruns parts of the chain when application-wide flags ask
 * for it.
 */
package com.cyvaro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.CoachActivity1;
import com.cyvaro.activity.CoachListActivity;
import com.cyvaro.activity.DriveListActivity;
import com.cyvaro.activity.DriverDiscountActivity;
import com.cyvaro.activity.DriverGuideActivity;
import com.cyvaro.activity.DriverLeagueActivity;
import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.activity.GroupBuyActivity;
import com.cyvaro.activity.GroupBuyDetailActivity;
import com.cyvaro.activity.LearnCarNewsActivity;
import com.cyvaro.activity.LoadHtmlActivity;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.activity.RecommendCourteousActivity;
import com.cyvaro.activity.RecommendEarnCashActivity;
import com.cyvaro.adapter.CoachAdapter;
import com.cyvaro.adapter.ColumnGridAdapter;
import com.cyvaro.adapter.DriverSchoolAdapter;
import com.cyvaro.adapter.GroupPayAdapter;
import com.cyvaro.adapter.NewsAdapter;
import com.cyvaro.bean.ColumnBean;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.bean.GoodBean;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.DateUtils;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.FontType;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.JsonUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.SpanUtils;
import com.cyvaro.utils.StringUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.Carousel;
import com.cyvaro.views.CustomButton;
import com.cyvaro.views.ListViewForScrollView;
import com.cyvaro.views.NestScrollView;
import com.cyvaro.views.ScrollGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click and item-click listener, so a single onClick and a single onItemClick
 * dispatch on view id for every control registered in findViews and setListener.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Root inflated in onCreateView; findViews looks up most controls inside it, while the
	 * carousel, the scroll view and the error panel are looked up through the host activity fa.
	 */
	private View view;

	private Carousel c;
	private NestScrollView mNestScrollView;
	private TextView tvDriverBest, tvCoachBest, tvGroupBest;
	private ListViewForScrollView homedriverSchoolList, homecoachBestList,
			mHomeNewsBestList;
	private ImageView mIv_tuangou_head;
	private TextView mTv_tuangou_price, mTv_tuangou_sign_num;
	private Button btn_load_more_jx, btn_load_more_coach,
			btn_load_more_groupbuy, mBtn_load_more_news, refresh_btn;

	private LinearLayout mLl_group, mLl_coast, mLl_driver_school,
			mLl_news_best;

	private ImageView mIvKitchenWindowOne, mIvKitchenWindowTwo,
			mIvKitchenWindowThree;
	private ScrollGridView mScrollGridView;

	/**
	 * Inflated in onCreateView but only attached in findViews, beside their lists; each becomes a
	 * list's empty view on the first successful response for that list. The news list uses
	 * groupBuyEmptyView.
	 */
	private View schoolEmptyView, coachEmptyView, groupBuyEmptyView;
	private ColumnGridAdapter mAdapter;
	private List<ColumnBean> listDatas;
	private List<DriverSchoolBean> listSchoolDatas;
	private List<DriverTeacherBean> listCoachDatas;
	/**
	 * Holds only group buys that have not ended; it has no adapter, and only its first element is
	 * shown, through the header image and the two texts.
	 */
	private List<GoodBean> listGroupDatas;
	private List<GoodBean> mListNewsBestDatas;
	private DriverSchoolAdapter mSchoolAdapter;
	private CoachAdapter mCoachAdapter;
	private NewsAdapter mNewsBestAdapter;
	private GroupPayAdapter mGroupPayAdapter;

	
	private String HOMETYP = "hometype";
	private String HOMEJXTYP = "homejxtype";
	/**
	 * Tags passed to request and matched again in onRecvData to tell which response has arrived,
	 * so each must stay distinct from the others.
	 */
	private String HOMEJLTYP = "homejltype";
	private String GOODTYPE = "good_type";
	private String NEWSTYPE = "news_best";

	private String token;
	/**
	 * Filled by refreshUserInfo on every resume; it is null whenever the stored token is empty.
	 */
	private UserBean mUserInfo;
	private CustomButton mBtDriverProcess, mBtSelfStudyExamStraigth, mBtAppointment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("BaseFragment", "首页页面开始");
		// Only inflates here; the lookups wait for findViews after onActivityCreated, because
		// several views are found through the activity.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		schoolEmptyView = inflater.inflate(R.layout.list_school_empty_view,
				container, false);
		coachEmptyView = inflater.inflate(R.layout.list_coach_empty_view,
				container, false);
		groupBuyEmptyView = inflater.inflate(R.layout.list_groupbuy_empty_view,
				container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All setup is skipped without a network, so the list and adapter fields stay null until
		// refresh_btn succeeds.
		if (NetManager.isNetworkConnected(fa)) {
			findViews();
			init();
			setListener();
			sendHomeRquest();
		} else {
			fa.findViewById(R.id.ll_emptyview_not_error)
					.setVisibility(View.VISIBLE);
			fa.findViewById(R.id.ll_content).setVisibility(View.GONE);
			// refresh_btn is wired only on this path; its handler in onClick reruns the setup and
			// swaps the two panels back.
			refresh_btn = (Button) fa.findViewById(R.id.refresh_btn);
			refresh_btn.setOnClickListener(this);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("####", "##HomeFragment onResume##");
		//是否需要刷新首页
		if(BaseApplication.mInstance.isHomeRefresh()){
			sendHomeRquest();
			BaseApplication.mInstance.setHomeRefresh(false);
		}
		//是否需要刷新团购 fragment
		if(BaseApplication.mInstance.isGroupBuyRefresh()){
			sendGoodsRquest();
			BaseApplication.mInstance.setGroupBuyRefresh(false);
			BaseApplication.mInstance.setGroupBuyListRefresh(false);
		}
		//是否需要按城市刷新首页全部数据
		if(BaseApplication.isCityRefresh){
			LogUtil.e("####", "##刷新HomeFragment onResume##");
			sendHomeRquest();
			sendGoodsRquest();
			sendNewsRequest();
		}
		//是否需要刷新头脑风暴
		if (BaseApplication.mInstance.isNewsBestRefresh()) {
			sendNewsRequest();
			BaseApplication.mInstance.setIsNewsBestRefresh(false);
		}
		// Reread on every resume, so the fields match whatever token is stored at that moment.
		refreshUserInfo();
	}

	/**
	 * 更新用户信息
	 */
	private void refreshUserInfo() {
		// A null or empty token counts as no user and clears mUserInfo; otherwise the saved
		// user_info object is read back.
		token = (String) SPUtils.get(fa, "token", "");
		if (token != null && !token.equals("")) {
			mUserInfo = (UserBean) SPUtils.readObject(fa, "user_info");
		} else {
			mUserInfo = null;
		}
	}

	/**
	 * 头脑风暴
	 */
	private void sendNewsRequest() {
		// Last link of the chain: asks api/News/List for the first page of up to 10 items with
		// Type 0. The group-buy request uses the same endpoint with Type 1 and PageSize 3, and
		// this response returns to onRecvData under NEWSTYPE.
		HashMap<String, String> params = new HashMap<>();
		params.put("newsId", "0");
		params.put("AppType", "1");
		params.put("sortType", "1");

		params.put("Sortdir", "1");
		params.put("Type", "0");
		params.put("PageIndex", "0");
		params.put("PageSize", "10");
		request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, NEWSTYPE,
				true, false);
	}

	/**
	 * Set by the host through setCallBackListener; it may be null, which callBackMainActivity
	 * checks before calling it.
	 */
	private MainCallBackListener listener;

	/**
	 * Lets the host react to taps the fragment does not handle itself; in this class callBack is
	 * only called with 1, from the 模考学习 grid item.
	 */
	public interface MainCallBackListener {
		public void callBack(int flag);
	}

	public void setCallBackListener(MainCallBackListener listener) {
		this.listener = listener;
	}

	@Override
	public void findViews() {
		// The carousel is started from the application's banner list before any request here is
		// made, so it shows whatever banners were loaded earlier.
		initControl();
		mNestScrollView = (NestScrollView) fa.findViewById(R.id.mNestScrollView);
		mScrollGridView = (ScrollGridView) view.findViewById(R.id.mGridView);
		mScrollGridView.setOnItemClickListener(this);
		mScrollGridView.setFocusable(false);

		// Each list's empty view is added to that list's own parent here; the setEmptyView calls
		// in onRecvData then let the list toggle it by adapter count.
		homedriverSchoolList = (ListViewForScrollView) view
				.findViewById(R.id.homelstViewDriverSchool);
		homedriverSchoolList.setOnItemClickListener(this);
		// The grid and the lists sit inside a scroll view and are made non-focusable, so they do
		// not take focus from it.
		homedriverSchoolList.setFocusable(false);
		((ViewGroup) homedriverSchoolList.getParent())
				.addView(schoolEmptyView);

		homecoachBestList = (ListViewForScrollView) view
				.findViewById(R.id.homelstViewCoachBest);
		homecoachBestList.setOnItemClickListener(this);
		homecoachBestList.setFocusable(false);
		((ViewGroup) homecoachBestList.getParent()).addView(coachEmptyView);

		mIv_tuangou_head = (ImageView) view.findViewById(R.id.iv_head);
		mIv_tuangou_head.setOnClickListener(this);
		mTv_tuangou_price = (TextView) view.findViewById(R.id.tv_tuangou_price);
		mTv_tuangou_sign_num = (TextView) view
				.findViewById(R.id.tv_tuangou_sign_num);
		tvDriverBest = (TextView) view.findViewById(R.id.tv_driver_best);
		StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvDriverBest);

		tvCoachBest = (TextView) view.findViewById(R.id.tv_coach_best);
		StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvCoachBest);

		tvGroupBest = (TextView) view.findViewById(R.id.tv_group_best);
		StringUtils.setTextTypeface(FontType.XIYUAN, fa, tvGroupBest);

		btn_load_more_jx = (Button) view.findViewById(R.id.btn_load_more_jx);
		StringUtils.setButtonTypeface(FontType.XIYUAN, fa, btn_load_more_jx);

		btn_load_more_coach = (Button) view
				.findViewById(R.id.btn_load_more_coach);
		StringUtils
				.setButtonTypeface(FontType.XIYUAN, fa, btn_load_more_coach);

		btn_load_more_groupbuy = (Button) view
				.findViewById(R.id.btn_load_more_groupbuy);
		StringUtils.setButtonTypeface(FontType.XIYUAN, fa,
				btn_load_more_groupbuy);

		mLl_group = (LinearLayout) view.findViewById(R.id.ll_group_best);
		mLl_coast = (LinearLayout) view.findViewById(R.id.ll_coach_best);
		mLl_driver_school = (LinearLayout) view
				.findViewById(R.id.ll_driver_school);
		mLl_news_best = (LinearLayout) view.findViewById(R.id.ll_news_best);
		mIvKitchenWindowOne = (ImageView) view
				.findViewById(R.id.iv_kitchen_window_one);
		mIvKitchenWindowTwo = (ImageView) view
				.findViewById(R.id.iv_kitchen_window_two);
		mIvKitchenWindowThree = (ImageView) view
				.findViewById(R.id.iv_kitchen_window_three);

		mBtn_load_more_news = (Button) view
				.findViewById(R.id.btn_load_more_news);

		mHomeNewsBestList = (ListViewForScrollView) view
				.findViewById(R.id.homelstViewNewsBest);
		mHomeNewsBestList.setOnItemClickListener(this);
		mHomeNewsBestList.setFocusable(false);
		((ViewGroup) mHomeNewsBestList.getParent()).addView(groupBuyEmptyView);

		// Must follow the three image lookups above, since it edits their layout params.
		initKitchenWindow();
		mBtDriverProcess = (CustomButton) view.findViewById(R.id.btn_driver_process);
		mBtSelfStudyExamStraigth = (CustomButton) view.findViewById(R.id.btn_self_study_exam_straight);
		mBtAppointment = (CustomButton) view.findViewById(R.id.btn_appointment);
	}

	/**
	 * Sizes the promo images from the screen width: the first is a square of half the width, the
	 * other two are half the width by a quarter of it. On a 1080-pixel-wide screen that gives 540
	 * by 540 and two of 540 by 270, so the two small ones together are as tall as the large one.
	 */
	private void initKitchenWindow() {
		ViewGroup.LayoutParams layoutParams1 = mIvKitchenWindowOne.getLayoutParams();
		layoutParams1.width = DimenUtils.getScreenWidth(getContext()) / 2;
		layoutParams1.height = DimenUtils.getScreenWidth(getContext()) / 2;

		ViewGroup.LayoutParams layoutParams2 = mIvKitchenWindowTwo.getLayoutParams();
		layoutParams2.width = DimenUtils.getScreenWidth(getContext()) / 2;
		layoutParams2.height = DimenUtils.getScreenWidth(getContext()) / 4;

		ViewGroup.LayoutParams layoutParams3 = mIvKitchenWindowThree.getLayoutParams();
		layoutParams3.width = DimenUtils.getScreenWidth(getContext()) / 2;
		layoutParams3.height = DimenUtils.getScreenWidth(getContext()) / 4;
	}

	private void initControl() {
		c = (Carousel) fa.findViewById(R.id.crs);
		// A banner tap only shows a toast with the banner id and its position.
		c.setCallback(new Carousel.ClickCallback() {
			@Override
			public void perform(int id, int position) {
				Toast.makeText(fa, "id:" + id + "position" + position,
						Toast.LENGTH_LONG).show();
			}

		});
		LogUtil.e("####", "广告图片集合"+BaseApplication.mInstance.bannerList);
		c.startup(BaseApplication.mInstance.bannerList);
	}

	@Override
	public void init() {
		// Grid labels come from DataControl, and onItemClick routes on these names, so a label
		// that matches none of the names there is not routed anywhere.
		listDatas = DataControl.getHomeColumnList();
		mAdapter = new ColumnGridAdapter(fa, listDatas);
		mScrollGridView.setAdapter(mAdapter);

		// These lists are the adapters' backing data; onRecvData clears and refills the same
		// instances instead of replacing them, so the adapters keep seeing the current rows.
		listSchoolDatas = new ArrayList<DriverSchoolBean>();
		mSchoolAdapter = new DriverSchoolAdapter(fa, listSchoolDatas,"HomeFragment");
		homedriverSchoolList.setAdapter(mSchoolAdapter);

		listCoachDatas = new ArrayList<DriverTeacherBean>();
		mCoachAdapter = new CoachAdapter(fa, listCoachDatas,"HomeFragment");
		homecoachBestList.setAdapter(mCoachAdapter);

		listGroupDatas = new ArrayList<GoodBean>();
		mListNewsBestDatas = new ArrayList<GoodBean>();
		mNewsBestAdapter = new NewsAdapter(fa, mListNewsBestDatas);
		mHomeNewsBestList.setAdapter(mNewsBestAdapter);

		btn_load_more_jx.setText("更多");
		btn_load_more_coach.setText("更多");
		btn_load_more_groupbuy.setText("更多");
		mBtn_load_more_news.setText("更多");

	}

	@Override
	public void setListener() {
		// The refresh path calls setListener again after findViews, which sets the same listeners
		// on the newly looked-up views.
		btn_load_more_groupbuy.setOnClickListener(this);
		btn_load_more_jx.setOnClickListener(this);
		btn_load_more_coach.setOnClickListener(this);
		mBtn_load_more_news.setOnClickListener(this);
		mScrollGridView.setOnItemClickListener(this);

		mIvKitchenWindowOne.setOnClickListener(this);
		mIvKitchenWindowTwo.setOnClickListener(this);
		mIvKitchenWindowThree.setOnClickListener(this);
		mBtDriverProcess.setOnClickListener(this);
		mBtAppointment.setOnClickListener(this);
		mBtSelfStudyExamStraigth.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid and all three lists share this handler, so the branch is chosen by the id of
		// the AdapterView that was tapped.
		switch (parent.getId()) {
		case R.id.mGridView:
			// Routes by label text: a tap on the item named 团购 opens GroupBuyActivity, and 模考学习
			// goes to the host through the callback with 1.
			if (listDatas.get(position).name.equals("资讯")) {
				Intent intent = new Intent(fa, LearnCarNewsActivity.class);
				startActivity(intent);
			} else if (listDatas.get(position).name.equals("团购")) {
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
			} else if (listDatas.get(position).name.equals("驾校")) {
				Intent intent = new Intent(fa, DriveListActivity.class);
				startActivity(intent);
			} else if (listDatas.get(position).name.equals("教练")) {
				Intent intent = new Intent(fa, CoachListActivity.class);
				startActivity(intent);
			}
			else if(listDatas.get(position).name.equals("模考学习")){
				/*模考学习页面*/
				callBackMainActivity(1);
			}
			break;
		case R.id.homelstViewDriverSchool:
			// Lists pass the tapped item as the string its toString() returns, not as the object
			// itself.
			Intent intent1 = new Intent(fa, DriverSchoolActivity1.class);
			intent1.putExtra("driver_school_bean", parent.getAdapter()
					.getItem(position).toString());
			intent1.putExtra("from", "HomeFragment");
			startActivity(intent1);
			break;
		case R.id.homelstViewCoachBest:
			Intent intent2 = new Intent(fa, CoachActivity1.class);
			intent2.putExtra("coach_bean", parent.getAdapter().getItem(position)
					.toString());
			startActivity(intent2);
			break;
		case R.id.homelstViewNewsBest:
			Intent i = new Intent(fa, NewsDetailActivity.class);
			i.putExtra("flag", "15");
			i.putExtra("news_bean", parent.getAdapter().getItem(position)
					.toString());
			startActivity(i);
			break;
		}
	}

	/**
	 * Forwards to the host only if a listener was set; without one the tap does nothing.
	 */
	private void callBackMainActivity(int position) {
		if (listener != null) {
			listener.callBack(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the first group buy; this reads listGroupDatas.get(0), so it needs at least one
		// unexpired group buy to have been loaded.
		case R.id.iv_head:
			Intent intent3 = new Intent(fa, GroupBuyDetailActivity.class);
			intent3.putExtra("group_buy_bean", listGroupDatas.get(0)
					.toString());
			startActivity(intent3);
			break;
			/*广告*/
		case R.id.iv_kitchen_window_one:
			// Each LoadHtmlActivity entry differs from the others only by its title extra.
			Intent intentBTXC = new Intent(fa, LoadHtmlActivity.class);
			intentBTXC.putExtra("title", "白条学车");
			startActivity(intentBTXC);
			break;
		case R.id.iv_kitchen_window_two:
			startActivity(new Intent(fa, RecommendEarnCashActivity.class));
			break;
		case R.id.iv_kitchen_window_three:
			startActivity(new Intent(fa, RecommendCourteousActivity.class));
			break;
		case R.id.btn_driver_process:
			Intent intentDriverProcess = new Intent(getContext(), LoadHtmlActivity.class);
			intentDriverProcess.putExtra("title", "学车流程");
			startActivity(intentDriverProcess);
			break;
		case R.id.btn_self_study_exam_straight:
			Intent intentSelf = new Intent(getContext(), LoadHtmlActivity.class);
			intentSelf.putExtra("title", "自学直考");
			startActivity(intentSelf);
			break;
		case R.id.btn_appointment:
			Intent intentAppointMent = new Intent(getContext(), LoadHtmlActivity.class);
			intentAppointMent.putExtra("title", "预约考试");
			startActivity(intentAppointMent);
			break;
		case R.id.btn_load_more_groupbuy:
			Intent intent = new Intent(fa, GroupBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_load_more_jx:
			Intent intent4 = new Intent(fa, DriveListActivity.class);
			startActivity(intent4);
			break;
		case R.id.btn_load_more_coach:
			Intent intent5 = new Intent(fa, CoachListActivity.class);
			startActivity(intent5);
			break;
		case R.id.btn_load_more_news:
			Intent intent6 = new Intent(fa, LearnCarNewsActivity.class);
			startActivity(intent6);
			break;
		case R.id.refresh_btn:
			// Same sequence as onActivityCreated; the panels are swapped only when the network
			// check passes, otherwise a toast asks the user to check the network settings.
			if (NetManager.isNetworkConnected(fa)) {
				findViews();
				init();
				setListener();
				sendHomeRquest();
				fa.findViewById(R.id.ll_emptyview_not_error)
						.setVisibility(View.GONE);
				fa.findViewById(R.id.ll_content)
						.setVisibility(View.VISIBLE);
			}else {
				ToastUtil.show(fa, "请检查网络设置");
			}
			break;
		}
	}


	/**
	 * Starts the chain at schools; coaches, goods and news follow one by one from onRecvData.
	 */
	private void sendHomeRquest() {
		sendHomeJXRquest();
	}

	/*查询驾校信息*/
	private void sendHomeJXRquest() {
		// Asks for the top 3 schools near the user; cityId falls back to "247" when the app has no
		// city set, and pointX carries the longitude while pointY carries the latitude.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topCount", "3");
		if(TextUtils.isEmpty(BaseApplication.mInstance.getCityID())){
			params.put("cityId", "247");
		}else {
			params.put("cityId", BaseApplication.mInstance.getCityID());
		}
		params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
		params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
		request(Constant.BASE_URL_JX_IP + "api/Home/GetJxHome", params,
				HOMEJXTYP, true, false);
	}

	/**
	 * Called only from onRecvData after a successful school response; it uses the same city
	 * fallback and coordinates against a different host and path.
	 */
	private void sendHomeJLRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("topCount", "3");
		if(TextUtils.isEmpty(BaseApplication.mInstance.getCityID())){
			params.put("cityId", "247");
		}else {
			params.put("cityId", BaseApplication.mInstance.getCityID());
		}
		params.put("pointX", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLongitude()));
		params.put("pointY", String.valueOf(BaseApplication.mInstance.getLocationInfo().getLatitude()));
		request(Constant.BASE_URL_JL_IP + "Home/GetJlHome", params, HOMEJLTYP,
				true, false);
	}

	/*团购*/
	private void sendGoodsRquest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the region number instead of a city id, falling back to "030117" when it is null or
		// empty, and asks for one page of 3 items of Type 1.
		params.put("newsId", "27");

		if(BaseApplication.mInstance.getCityRegionNO() != null && !BaseApplication.mInstance.getCityRegionNO().equals("")){
			params.put("RegionNO", BaseApplication.mInstance.getCityRegionNO());
		}else{
			params.put("RegionNO", "030117");
		}
		params.put("sortType", "1");

		params.put("Sortdir", "1");
		params.put("Type", "1");
		params.put("PageIndex", "0");
		params.put("PageSize", "3");
		params.put("clientID", "4");
		request(Constant.BASE_URL_NEWS_IP + "api/News/List", params, GOODTYPE,
				true, false);

	}

	/**
	 * Each successful response first fires the next request, then refills its list and posts a
	 * message; the view changes themselves are left to mHandler. A response whose Success is false
	 * stops the chain, and that section keeps its previous rows.
	 */
	@Override
	public void onRecvData(String type, JSONObject response) {
		String object;
		if (type.equals(HOMEJXTYP)) {
			if (response.optBoolean("Success")) {
				sendHomeJLRquest();
				LogUtil.e("####", "##查询首页驾校和教练##" + response.toString());
				listSchoolDatas.clear();
				List<DriverSchoolBean> newListGroupSchoolDatas = JsonUtil.getHomeschoollist(response
						.optString("Object"));
				listSchoolDatas.addAll(newListGroupSchoolDatas);
				homedriverSchoolList.setEmptyView(schoolEmptyView);
				mHandler.sendEmptyMessage(1);
			}
		} else if (type.equals(HOMEJLTYP)) {
			if (response.optBoolean("Success")) {
				sendGoodsRquest();
				listCoachDatas.clear();
				LogUtil.i("HOMEJLTYP",response.toString());
				object = response.optString("Object");
				List<DriverTeacherBean> newListGroupCoachDatas = JsonUtil.getHomeCoachList(object);
				listCoachDatas.addAll(newListGroupCoachDatas);
				homecoachBestList.setEmptyView(coachEmptyView);
				mHandler.sendEmptyMessage(2);
			}
		} else if (type.equals(GOODTYPE)) {
			if (response.optBoolean("Success")) {
				sendNewsRequest();
				LogUtil.e("####", "##查询首页团购##" + response.toString());
				object = response.optString("Object");
				// optString gives "" when Object is missing, and Gson returns null for empty
				// input, which the null check below covers.
				List<GoodBean> newListGroupDatas = new Gson().fromJson(object,
						new TypeToken<List<GoodBean>>() {
						}.getType());
				listGroupDatas.clear();
				if (newListGroupDatas!=null) {
					// 只保留未过期的团购
					for(GoodBean g : newListGroupDatas){
						// Keeps an item when the parsed end_time minus the parsed current date is
						// zero or more, so an item ending on the current date is kept and one that
						// ended earlier is dropped.
						if((DateUtils.getStringToDate(g.end_time) - DateUtils.getStringToDate(DateUtils.getCurrentDate())) >=0){
							listGroupDatas.add(g);
						}
					}
				}
				// Sent even when every item was filtered out, so the handler can hide the section.
				mHandler.sendEmptyMessage(0);
			} else {
				LogUtil.e("####", "查询推荐团购失败");
			}
		} else if (type.equals(NEWSTYPE)) {
			if (response.optBoolean("Success")) {
				LogUtil.e("####", "##查询首页团购##" + response.toString());
				object = response.optString("Object");
				List<GoodBean> newListGroupDatas = new Gson().fromJson(object,
						new TypeToken<List<GoodBean>>() {
						}.getType());
				mListNewsBestDatas.clear();
				if (newListGroupDatas != null) {
					mListNewsBestDatas.addAll(newListGroupDatas);
				}
				mHomeNewsBestList.setEmptyView(groupBuyEmptyView);
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Messages 0 to 3 map to group buy, schools, coaches and news; each case shows or hides its
	 * section by list size, and the list cases also notify their adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Only the first group buy is shown, and the section is hidden when none survived
				// the date filter.
				if (listGroupDatas != null && listGroupDatas.size() > 0) {
					mLl_group.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							listGroupDatas.get(0).img_url, mIv_tuangou_head,
							ImageManager.getGroupBuyOptions());
					// "0.00" always gives two decimals, for example 99 becomes "99.00" and 0.5
					// becomes "0.50". sell_price must parse as a double, because the parse below
					// is outside any try.
					DecimalFormat df = new DecimalFormat("0.00");
					String price = df.format(Double.parseDouble(listGroupDatas.get(0).sell_price));
					String tugouPrice = "团购价" + "\u0020" + "￥"
							+ price;
					SpannableString keyWordSpan = null;
					try {
						// The pattern needs a decimal part, which the two-decimal price always
						// has: for 团购价 ￥99.00 the span colours 99.00. If the helper throws,
						// keyWordSpan stays null and the price text is set to null.
						keyWordSpan = SpanUtils.getKeyWordSpan(Color.parseColor("#ff7467"), tugouPrice, "\\d+(\\.\\d+)");
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTv_tuangou_price.setText(keyWordSpan);

					// An is_pay of 1 shows the sold count, and any other value shows the sign-up
					// count with 人, for example 已售 12 or 已报名 30人; the [0-9]+ pattern then colours
					// the digits.
					String tungouNum=listGroupDatas.get(0).is_pay==1?
							"已售"+" "+listGroupDatas.get(0).sold_count:"已报名"+" "+listGroupDatas.get(0).BmCount+"人";
					try {
						keyWordSpan = SpanUtils.getKeyWordSpan(Color.parseColor("#4abf60"), tungouNum, "[0-9]+");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						keyWordSpan = SpanUtils.getKeyWordSpan(Color.parseColor("#4abf60"), tungouNum, "[0-9]+");
					} catch (Exception e) {
						e.printStackTrace();
					}
					mTv_tuangou_sign_num.setText(keyWordSpan);
				} else {
					mLl_group.setVisibility(View.GONE);
				}
				break;
			case 1:
				// The adapter is notified whether or not the list is empty, so an empty response
				// also removes the rows from an earlier response.
				if (listSchoolDatas != null && listSchoolDatas.size() > 0) {
					mLl_driver_school.setVisibility(View.VISIBLE);
				} else {
					mLl_driver_school.setVisibility(View.GONE);
				}
				mSchoolAdapter.notifyDataSetChanged();
				break;
			case 2:
				if (listCoachDatas != null && listCoachDatas.size() > 0) {
					mLl_coast.setVisibility(View.VISIBLE);
				} else {
					mLl_coast.setVisibility(View.GONE);
				}
				mCoachAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (mListNewsBestDatas != null && mListNewsBestDatas.size() > 0) {
					mLl_news_best.setVisibility(View.VISIBLE);
				} else {
					mLl_news_best.setVisibility(View.GONE);
				}
				mNewsBestAdapter.notifyDataSetChanged();
				break;

			}
		};
	};

	@Override
	public void onStop() {
		super.onStop();
	}
}
