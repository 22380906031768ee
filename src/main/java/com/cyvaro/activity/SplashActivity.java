/*
 * Runs the launch screen. On every start it checks a fixed set of runtime permissions. Once all
 * are held, it either sends the user to the guide screen (on first entry or a newer app version)
 * or builds the splash layout a single time. Building the layout starts a location lookup, and the
 * city name found is sent to a server to get city and region codes. When online, it also requests
 * the ad list that supplies the splash image and the home-page banners. A message posted with a
 * 3000 ms delay then opens the main screen, unless the user skips, taps the ad, or a failed city
 * lookup finishes the activity first.
 */
package com.cyvaro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvaro.BaseActivity;
import com.cyvaro.BaseApplication;
import com.cyvaro.bean.BannerBean;
import com.cyvaro.bean.ProvincesCity;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.ImageManager;
import com.cyvaro.utils.LocationUtil;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.NetManager;
import com.cyvaro.utils.PreferenceUtils;
import com.cyvaro.utils.SPUtils;
import com.cyvaro.utils.ToastUtil;
import com.cyvaro.views.StatusBarUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the permission callbacks so that EasyPermissions can report the result of the request
 * made in requestCodePermissions.
 */
@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	/**
	 * What-value of the delayed message that ends the splash; it shares the switch in mHandler
	 * with the value 1, which shows the ad image.
	 */
	private static final int SPLASH_DISPLAY_TIMEOUT_GOTO_NEXT = 0;
	public static final String KEY_FIRST_ENTER = "first_enter";
	public static final String TAG = "SplashActivity";
	private ImageView iv_splash;
	private List<ProvincesCity> list;
	/**
	 * Set when the splash ad is tapped, so the still-pending timeout message does not also open
	 * the main screen after the ad page has started.
	 */
	private boolean isExterMainActivity;
	/**
	 * Guards the layout setup in requestCodePermissions, which runs from every onStart, so
	 * returning to this screen does not inflate the layout, start location or post the timeout
	 * again.
	 */
	private boolean splashStarted;
	private BannerBean bannerBean;
	/**
	 * Static, so the codes parsed from the city lookup outlive this instance; they are also copied
	 * to BaseApplication.
	 */
	private static String cityId, RegionNO;
	private final static String CITYID = "CITYID";
	private TextView mBtn;
	/**
	 * Delay in milliseconds before the timeout message opens the main screen.
	 */
	private static final int SPLASH_DISPLAY_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明
		StatusBarUtil.setTransparent(this);
	}

	/**
	 * Called once from requestCodePermissions after the layout is set; besides binding views it
	 * starts the location lookup, so the city request goes out as soon as the screen is built.
	 */
	public void findViews() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		mBtn = (TextView) findViewById(R.id.btn_skip);
		initLocation();
	}

	private void initLocation() {
		LocationUtil.getLocation(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				double Latitude = location.getLatitude();
				double Longitude = location.getLongitude();
				// 检查定位是否返回无效坐标
				if (!("" + Latitude).equals("4.9E-324") && ("" + Longitude).equals("4.9E-324")) {

				}
				// Only a non-null city name updates the application's current city and triggers
				// the city-code request; otherwise the location result is dropped.
				String cityName = location.getCity();
				if (cityName != null) {
					BaseApplication.CurentCity = cityName;
					sendCityNoRequest(cityName);
					LogUtil.e("####", "##定位的城市##" + cityName);
				}
			}
		});
	}

	/**
	 * Trims the city name before sending it; the reply arrives in onRecvData under the CITYID
	 * type.
	 */
	private void sendCityNoRequest(String name) {
		HashMap<String, String> params = new HashMap<>();
		params.put("cityName", name.trim() );
		request(Constant.BASE_URL_JL_IP + "Region/GetByCityName", params, CITYID, false, false);
	}

	/**
	 * Online, the ad request decides the splash image through onRecvData and the handler; offline,
	 * the bundled splash drawable is shown at once.
	 */
	public void init() {
		/* 判断是否有网络 */
		if (NetManager.isNetworkConnected(this)) {
			requestPos();
		} else {
			//离线情况下加载本地图片
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.splash_bg, iv_splash, ImageManager.getSplashOptions());
		}
	}

	public void setListener() {
		mBtn.setOnClickListener(this);
		iv_splash.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending timeout and any ad message so neither starts a screen or touches views
		// after this activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		// Stops the shared location client so it no longer delivers fixes to the listener
		// registered in initLocation.
		if (LocationUtil.mlocaLocationClient != null) {
			LocationUtil.mlocaLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view == mBtn) {
			clickButton();
		} else if (view == iv_splash) {
			// A tap on the image only acts when an ad with a target URL was received.
			if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getTargetUrl())) {
				isExterMainActivity = true;
				Intent webintent_rules = new Intent(this, LoadZTWebViewActivity.class);
				webintent_rules.putExtra("titleStr", bannerBean.getAdName());
				webintent_rules.putExtra("adPath", bannerBean.getTargetUrl());
				webintent_rules.putExtra("path", "splash");
				startActivity(webintent_rules);
				finish();
			}
		}
	}

	/*点击跳过按钮*/
	private void clickButton() {
		// Removing the timeout first keeps the handler from launching a second main screen after
		// the skip.
		mHandler.removeMessages(SPLASH_DISPLAY_TIMEOUT_GOTO_NEXT);
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in, R.anim.out);
		finish();
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SPLASH_DISPLAY_TIMEOUT_GOTO_NEXT:
					if (!isExterMainActivity) {
						Intent intent = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.in, R.anim.out);
						finish();
					}
					break;
				// Sent only right after bannerBean is assigned in onRecvData, so it is non-null
				// here; a null image URL falls back to the bundled drawable.
				case 1:
					LogUtil.e("####", "启动页广告=" + bannerBean.toString());

					if (bannerBean.getImgUrl() != null) {
						ImageLoader.getInstance().displayImage(bannerBean.getImgUrl(), iv_splash, ImageManager.getSplashOptions());
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.splash_bg, iv_splash, ImageManager.getSplashOptions());
					}
					break;
			}
		}
	};
	private String getPosType = "GETPOSTYPE";

	@Override
	public void onRecvData(String type, JSONObject response) {
		// Ad list reply: the application-wide banner list is cleared and refilled from this
		// response, replacing what was loaded from DataControl at startup.
		if (type.equals(getPosType)) {
			LogUtil.e("pos", "返回获取广告位response=" + response);
			boolean Success = response.optBoolean("Success");
			if (Success && response.optJSONArray("Object") != null) {
				/*清空首页广告*/
				List<BannerBean> bannerList = new Gson().fromJson(response.optJSONArray("Object").toString(), new TypeToken<List<BannerBean>>() {
				}.getType());
				BaseApplication.mInstance.bannerList.clear();
				if (bannerList != null && bannerList.size() > 0) {
					// Each entry is routed by its position id; if several entries carry the splash
					// id, the last one stays in bannerBean, though each sends its own show
					// message.
					for (BannerBean bean : bannerList) {
						//启动页广告
						if (bean.getAdPosId() == 1000) {
							bannerBean = bean;
							mHandler.sendEmptyMessage(1);
							//首页广告
						} else if (bean.getAdPosId() == 1001) {
							BaseApplication.mInstance.bannerList.add(bean);
						}
					}
				}
				// With no splash entry in the list, the bundled drawable is shown.
				if (bannerBean == null) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.splash_bg, iv_splash, ImageManager.getSplashOptions());
				}
				LogUtil.e("####", "返回获取首页广告位response=" + BaseApplication.mInstance.bannerList.toString());
			} else {
				LogUtil.e("pos", "返回获取广告位response=" + response);
			}
		} else if (type.equals(CITYID)) {
			boolean Success = response.optBoolean("Success");
			if (Success) {
				LogUtil.e("####", "返回获取城市编码=sssss" + response);
				String Object1 = response.optString("Object");
				// The literal text null is treated as no match, and the fixed code 1000 is then
				// stored for city, region and province; fields missing inside a present object
				// fall back to 10000 instead.
				if (Object1 != null  && !Object1.equals("null")) {
					cityId = response.optJSONObject("Object").optString("Id", "10000");
					RegionNO = response.optJSONObject("Object").optString("RegionNO", "10000");
					BaseApplication.provinceId = response.optJSONObject("Object").optString("ProvinceId", "10000");

				} else {
					cityId = "1000";
					RegionNO = "1000";
					BaseApplication.provinceId = "1000";
				}

				// Whichever branch ran, the codes are published to BaseApplication's static fields
				// and persisted through its save methods.
				BaseApplication.cityId = cityId;
				BaseApplication.RegionNO = RegionNO;
				BaseApplication.mInstance.saveCityID(cityId);
				BaseApplication.mInstance.saveCityRegionNO(RegionNO);

			} else {
				// A failed lookup shows the server message, records this screen as the origin in
				// Constant.from and hands the user to manual city selection.
				ToastUtil.show(this, response.optString("Message"));
				Constant.from = "SplashActivity";
				Intent cityintent = new Intent(this, ChangeCityActivity.class);
				startActivity(cityintent);
				finish();
			}
		}
	}

	/**
	 * Scans each province's children in order and returns the first whose Name equals name, or
	 * null; name must be non-null since equals is called on it.
	 */
	private ProvincesCity.Childdrens getProvincesCity(List<ProvincesCity> list,
													  String name) {
		for (ProvincesCity mProvincesCity : list) {
			for (ProvincesCity.Childdrens childdrens : mProvincesCity.Childdren) {
				if (name.equals(childdrens.Name)) {
					return childdrens;
				}
			}
		}
		return null;
	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	private int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			String pkgName = ctx.getPackageName();
			versionCode = ctx.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private static final String KEY_VERSION = "versioncode";

	// 获取引导页引导广告位
	private void requestPos() {
		// Sent with no parameters; the reply is handled in onRecvData under getPosType.
		request(Constant.BASE_URL_MK_IP + "api/Ad/GetAll", null, getPosType, false, false);
	}

	//EasyPermissions 权限的回调
	private static final int PERMISSON_REQUESTCODE = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the system result so EasyPermissions can call onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Recreating the activity runs onStart again, where requestCodePermissions rechecks the
		// full set and, once all are held, continues to the guide or the splash.
		this.recreate();

	}


	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		showMissingPermissionDialog();
	}
	/**
	 * 显示提示信息
	 *
	 */
	private void showMissingPermissionDialog() {
		// The dialog cannot be dismissed without a choice, so the user either leaves this screen
		// or goes to settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");
		// 拒绝, 退出应用
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAppSettings();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	/**
	 * 启动应用的设置
	 */
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// Opens this app's own details page in system settings, where permissions can be granted
		// by hand.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}

	/**
	 * All seven must be held before the splash proceeds; if only some are granted, the request is
	 * made again.
	 */
	protected String[] needPermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after returning from settings or the permission dialog,
		// so the check repeats until everything is granted.
		requestCodePermissions();
	}

	private void requestCodePermissions() {
		if (!EasyPermissions.hasPermissions(this, needPermissions)) {
			EasyPermissions.requestPermissions(this, "应用需要这些权限", PERMISSON_REQUESTCODE, needPermissions);
		} else {
			boolean flag = PreferenceUtils.getBoolean(getApplicationContext(), KEY_FIRST_ENTER, true);
			int versionCode = getVersionCode(SplashActivity.this);
			// A missing stored version reads as 1. For example, versionCode 5 with nothing stored
			// gives 5 > 1, so the guide is shown and 5 is saved; on the next start 5 > 5 is false
			// and the splash runs if flag is false.
			int spVersionCode = (int) SPUtils.get(SplashActivity.this, KEY_VERSION, 1);
			if (flag || versionCode > spVersionCode) {
				SPUtils.put(SplashActivity.this, KEY_VERSION, versionCode);
				// This activity is not finished here, so coming back to it runs onStart and this
				// check again.
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
			} else if (!splashStarted) {
				splashStarted = true;
				setContentView(R.layout.activity_splash_bypos);
				findViews();
				init();
				setListener();
				// The banner list is seeded from DataControl before the ad reply can replace it;
				// the timeout is then posted.
				BaseApplication.mInstance.bannerList = DataControl.getBannerBean();
				mHandler.sendEmptyMessageDelayed(SPLASH_DISPLAY_TIMEOUT_GOTO_NEXT, SPLASH_DISPLAY_TIME);
			}
		}
	}
}
