package com.cyvaro.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.DataControl;
import com.cyvaro.utils.PreferenceUtils;
import com.cyvaro.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the start-up tests share: the state a device has after an earlier run. */
final class Start {

	private Start() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's static start-up state is per JVM, not per test: back to a fresh process. */
	static void freshProcess() {
		BaseApplication.CurentCity = null;
		BaseApplication.cityId = null;
		BaseApplication.RegionNO = null;
		BaseApplication.isCityRefresh = false;
		Constant.from = "";
		System.clearProperty("cyvaro.city");
	}

	static void grantPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The guide was seen for this version. */
	static void notFirstRun() {
		PreferenceUtils.putBoolean(app(), "first_enter", false);
		SPUtils.put(app(), "versioncode", 1);
	}

	/** A stored city, a chosen vehicle type and the city confirmed: MainActivity starts plainly. */
	static void settled(String city, String code) {
		LocationBean location = new LocationBean(city, "中国" + city, 22.54, 114.05);
		location.setCode(code);
		BaseApplication.mInstance.saveInfoToSp("location", location);
		SPUtils.saveObject(app(), "car_selected", DataControl.getCars().get(0));
		PreferenceUtils.putBoolean(app(), "SET_CITY", false);
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : "";
	}

	/** The text of MainActivity's shown tab. */
	static String page(Activity main) {
		return text(main.findViewById(R.id.contentPager));
	}

	/** The text a view shows, each piece followed by " | "; of a pager only its shown page. */
	static String text(View v) {
		StringBuilder out = new StringBuilder();
		boolean offPage = v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX();
		if (v.getVisibility() == View.VISIBLE && !offPage) {
			if (v instanceof TextView) {
				out.append(((TextView) v).getText()).append(" | ");
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.append(text(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out.toString();
	}
}
