/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.cyvaro.utils;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceManager {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
