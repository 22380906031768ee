/*
 * Static helpers for the window's status bar: either a solid colour darkened by a black overlay,
 * or a transparent bar with content laid out beneath it. Both clear the translucent flag and set
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor needs to take effect.
 */
package com.cyvaro.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * 状态栏设为指定颜色
	 *
	 * @param statusBarAlpha 叠在颜色上的黑色透明度 0 - 255，0 为原色
	 */
	public static void setColor(Activity activity, int color, int statusBarAlpha) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Blends toward black by scaling each channel: alpha 51 gives a = 0.8, so red 200 becomes
		// (int)(160 + 0.5) = 160; alpha 0 leaves the colour unchanged. The result is always
		// opaque.
		float a = 1 - statusBarAlpha / 255f;
		window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * a + 0.5),
				(int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
	}

	/**
	 * 状态栏透明，内容延伸到状态栏下面（闪屏页全屏图片）
	 */
	public static void setTransparent(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps the
		// reported insets steady.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

}
