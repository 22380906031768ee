/*
 * Shows a three-page full-screen intro pager with a dot indicator that slides as the user swipes,
 * while it loads banner ads and works out the current city in the background. onCreate calls
 * findViews, which reads the cached location or starts a location request, then init, which starts
 * UnZipService, requests ads and builds the pages and dots, then setListener, which measures the
 * dot spacing after layout. Network replies arrive in onRecvData, keyed by request type. A
 * city-list reply fills the static cityId and RegionNO and saves them through BaseApplication, or
 * sends the user to ChangeCityActivity on failure; an ad reply adds matching banners to the
 * application's shared list.
 */
package com.cyvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.adapter.GuideFragmentAdapter;
import com.cyvaro.bean.BannerBean;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.ProvincesCity;
import com.cyvaro.fragment.GuideFragment1;
import com.cyvaro.fragment.GuideFragment2;
import com.cyvaro.fragment.GuideFragment3;
import com.cyvaro.mb.R;
import com.cyvaro.service.UnZipService;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DimenUtils;
import com.cyvaro.utils.LocationUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 引导页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private LinearLayout mPointContainer;
	private View mSeletedPoint;
	/**
	 * Request-type tag; onRecvData compares each reply's type against it to choose the city-list
	 * branch.
	 */
	private static final String CITYID="CITYID";
	/**
	 * Static list that onPageScrolled reads to find the last page index; init replaces it each
	 * time it runs.
	 */
	public static List<Fragment> fragments;
	/**
	 * Left-edge distance between the first two dots minus 7, set once after the first layout pass;
	 * it stays 0 until then, so the indicator does not move before that.
	 */
	private int mPointSpace;
	/**
	 * Filled from the located LocationBean or from the city-list reply, with "1000" used when no
	 * city matches.
	 */
	private static String cityId;
	private static String RegionNO;
	/**
	 * Request-type tag for the ad list, matched in onRecvData.
	 */
	private String getPosType="GETGUIDEPOSTYPE";
	/**当前城市名称*/
	private String cityName;
	private List<ProvincesCity> list;
	/**定位到的当前位置信息*/
	public static LocationBean location;
	private String locationStr;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViews();
		init();
		setListener();
	}

	public void findViews() {
		mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		mPointContainer = (LinearLayout) findViewById(R.id.guide_point_container);
		mSeletedPoint = findViewById(R.id.guide_selected);
		locationStr=BaseApplication.mInstance.getSpInfo("location");
		// A cached "location" entry is parsed into the static location and no fix is requested;
		// only a missing entry starts a new location request.
		if(locationStr==null){
			initLocation();
		}else{
			location=new Gson().fromJson(locationStr, LocationBean.class);
		}
	}
	/**
	 * 定位当前位置，并保存当前位置经纬度和城市名及城市编码
	 * */ 
	private void initLocation() {
		LocationUtil.getLocation(this, new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				String myAddr = bdLocation.getAddrStr();
				double Latitude = bdLocation.getLatitude();
		        double Longitude = bdLocation.getLongitude();
		        // Double.MIN_VALUE prints as "4.9E-324"; when either coordinate has that value,
		        // both are stored as 0.
		        if((Latitude+"").equals("4.9E-324")||(Longitude+"").equals("4.9E-324")){
		        	Latitude=0;
		        	Longitude=0;
		        }
				String cityName = bdLocation.getCity();
				location=new LocationBean(cityName, myAddr, Latitude, Longitude);
				LogUtil.e("####", "定位结果: "+location.toString());
				if (location != null) {
					LogUtil.e("####", "定位的当前城市: " + cityName);
					BaseApplication.mInstance.saveInfoToSp("location", location);//保存当前位置信息
					SPUtils.saveObject(GuideActivity.this, "LastCity", location.getName());
					
					//定位返回的城市编码判断
					if(location.getCode()==null&&location.getName()!=null){
						sendCityNoRequest();
					}else{
						cityId=location.getCode();
						RegionNO=location.getRegionNO();
					}
				} else {
					LogUtil.e("####", "定位失败,进入城市选择页面");
				}
			}

		});
	}
		/**
		 * Sends the province/city list request tagged CITYID; onRecvData resolves the reply
		 * against location's name.
		 */
		private void sendCityNoRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityName", location.getName());
		request(Constant.BASE_URL_JX_IP + "api/Region/GetProvincesCitys", null,
				CITYID,false,false);
	}
	/**
	 * Starts UnZipService and fires the ad request before building the pages; the ad reply is
	 * handled in onRecvData whenever it arrives.
	 */
	public void init() {
		Intent intent=new Intent(GuideActivity.this,UnZipService.class);
		startService(intent);
		requestPos();
		
		fragments = new ArrayList<Fragment>();
			fragments.add(new GuideFragment1());
			fragments.add(new GuideFragment2());
			fragments.add(new GuideFragment3());

		// Adds one dot per fragment, each 16dp by 8dp, with a 16dp left gap on every dot but the
		// first; three fragments give three dots.
		for (int i = 0; i < fragments.size(); i++) {
			View point = new View(this);
			point.setBackgroundResource(R.drawable.default_slider_n);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DimenUtils.dp2px(this, 16), DimenUtils.dp2px(this, 8));
			if (i != 0)
				params.leftMargin = DimenUtils.dp2px(this, 16);
			mPointContainer.addView(point, params);
		}

		mViewPager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager(), fragments));

	}

	public void setListener() {
		mViewPager.setOnPageChangeListener(this);
		// 获取间距
		mSeletedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Needs at least two dots in the container. For example, dots at left 0 and 32 px
				// give mPointSpace 25. The listener removes itself so the spacing is measured only
				// once.
				mPointSpace = mPointContainer.getChildAt(1).getLeft()
						- mPointContainer.getChildAt(0).getLeft() - 7;
				mSeletedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}
	
	private void requestPos(){
		request(Constant.BASE_URL_MK_IP+"api/Ad/GetAll", null, getPosType, false,false);
	}
	
	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onDestroy() {
		// Stops the location client held in LocationUtil, when one exists, before the activity is
		// torn down.
		if (LocationUtil.mlocaLocationClient!=null) {
			LocationUtil.mlocaLocationClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int leftMargin;

		// Example with mPointSpace 25, position 0 and offset 0.4: (int)(10 + 0 + 0.5) = 10. On the
		// last page (position 2 with three fragments) 7 is added back, e.g. (int)(0 + 50 + 0.5) +
		// 7 = 57.
		if (position < fragments.size() - 1) {
			leftMargin = (int) (mPointSpace * positionOffset + mPointSpace
					* position + 0.5f);
		} else {
			leftMargin = (int) (mPointSpace * positionOffset + mPointSpace
					* position + 0.5f) +7;
		}

		// The cast requires the selected dot's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeletedPoint
				.getLayoutParams();
		params.leftMargin = leftMargin;

		mSeletedPoint.setLayoutParams(params);

	}

	@Override
	public void onPageSelected(int arg0) {

	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onRecvData(String type, JSONObject response) {
		if(type.equals(CITYID)){
			if (response.optBoolean("Success")) {
				LogUtil.e("####","返回获取城市编码="+response);
				String Object = response.optString("Object");
				// When Object is the text "null", parsing is skipped and both values fall back to
				// "1000".
				if(Object!=null&&!Object.equals("null")){
					list = new Gson().fromJson(response.optString("Object"),
							new TypeToken<List<ProvincesCity>>() {	}.getType());
					LogUtil.e("####","返回获取城市集合="+list.toString());
					ProvincesCity.Childdrens mChilddrens = getProvincesCity(list, location.getName());
					if(mChilddrens!=null){
						cityId=mChilddrens.Id+"";
						RegionNO=mChilddrens.RegionNO+"";
					}else{
						cityId=1000+"";
						RegionNO=1000+"";
					}
				}else{
					cityId=1000+"";
					RegionNO=1000+"";
				}
				// Both values are saved on every success path, including the fallback.
				BaseApplication.mInstance.saveCityID(cityId);
				BaseApplication.mInstance.saveCityRegionNO(RegionNO);
					
			} else {
				// On failure the server message is shown, Constant.from is set to this screen, and
				// the user is sent to city selection while this activity closes.
				ToastUtil.show(this, response.optString("Message"));
				Constant.from="GuideActivity";
				Intent cityintent=new Intent(this, ChangeCityActivity.class);
				startActivity(cityintent);
				finish();
			}
		}else if(type.equals(getPosType)){//获取广告位返回
			LogUtil.e("pos", "返回获取广告位response="+response);
			if (response.optBoolean("Success") && response.optJSONArray("Object") != null) {
				List<BannerBean> bannerList = new Gson().fromJson(response.optJSONArray("Object").toString(), new TypeToken<List<BannerBean>>() {}.getType());
				
				if(bannerList!=null&&bannerList.size()>0){
					for(BannerBean bean:bannerList){
						// Only banners with ad position id 1001 are appended. The shared list is
						// not cleared here, so each reply adds to what is already there.
						if(bean.getAdPosId()==1001){
							BaseApplication.mInstance.bannerList.add(bean);
						}
					}
				}	
				LogUtil.e("pos", "返回获取广告位response="+bannerList.toString());
			}
		
		}
		
	}
	/**
	 * Walks each province's children in order and returns the first whose Name equals name
	 * exactly; returns null when none matches, which the caller turns into the "1000" fallback.
	 */
	private ProvincesCity.Childdrens getProvincesCity(List<ProvincesCity>list,String name){
		for (ProvincesCity mProvincesCity : list) {
			for(ProvincesCity.Childdrens childdrens:mProvincesCity.Childdren){
				if(name.equals(childdrens.Name)){
					return childdrens;
				}
			}
		}
		return null;
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       // Back exits the whole app through BaseApplication.exit and returns true, so the default
       // handling, which would close only this screen, does not run.
       if (keyCode == KeyEvent.KEYCODE_BACK) {    
       	  BaseApplication.mInstance.exit();
           return true;  
       } else{  
        return super.onKeyDown(keyCode, event);  
       } 
    }
}
