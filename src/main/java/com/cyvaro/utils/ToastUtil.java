/*
 * Shows short toasts, with an overload that maps a millisecond duration onto the platform's two
 * fixed toast lengths.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration 毫秒，超过2秒用长时间显示
	 */
	public static void show(Context context, String msg, int duration) {
		// Only two lengths exist, so 2500 shows long while exactly 2000 still shows short.
		Toast.makeText(context, msg,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
