/*
 * Converts between dp and pixels with the display density, and reads the screen width and color
 * lists from resources.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * 尺寸、颜色工具
 */
public class DimenUtils {

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 3 dp at density 1.5 gives
	 * 4.5 + 0.5 = 5.
	 */
	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static int px2dp(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static ColorStateList getColorStateList(Context context, int colorRes) {
		return context.getResources().getColorStateList(colorRes);
	}
}
