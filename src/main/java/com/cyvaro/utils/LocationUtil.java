/*
 * Starts a one-shot Baidu location request that reports to the caller's listener and keeps the
 * client in a public static field.
 */
package com.cyvaro.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：定位一次，结果带城市和地址
 */
public class LocationUtil {

	// 调用方在 onDestroy 中 stop
	public static LocationClient mlocaLocationClient;

	public static void getLocation(Context context, BDLocationListener listener) {
		// A new call stops the previous client first, so only the latest request keeps running.
		if (mlocaLocationClient != null) {
			mlocaLocationClient.stop();
		}
		// The application context keeps the static client from holding an Activity.
		mlocaLocationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		// 需要城市和地址
		option.setIsNeedAddress(true);
		// 只定位一次
		option.setScanSpan(0);
		mlocaLocationClient.setLocOption(option);
		mlocaLocationClient.registerLocationListener(listener);
		mlocaLocationClient.start();
	}
}
