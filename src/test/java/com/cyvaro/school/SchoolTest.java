package com.cyvaro.school;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.DriveListActivity;
import com.cyvaro.activity.DriverSchoolActivity;
import com.cyvaro.activity.DriverSchoolActivity1;
import com.cyvaro.fragment.DriveFragment_old;
import com.cyvaro.activity.GuideActivity;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.MapDetailsActivity;
import com.cyvaro.activity.PhotoSchoolPreviewActivity;
import com.cyvaro.activity.SchoolDriverListActivity;
import com.cyvaro.bean.AreaBean;
import com.cyvaro.bean.ColumnBean;
import com.cyvaro.bean.DriverSchoolBean;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Driving schools: find (area, sort, filter, more on scroll), details, hotline, map. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

	/** The first run's part of the start: GuideActivity locates the phone and stores the city. */
	@Before
	public void located() {
		start(GuideActivity.class);
		waitFor(() -> BaseApplication.mInstance.getCityID() != null);
	}

	static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_driver)).getRefreshableView();
	}

	/** The schools the list holds, by the name its rows show. */
	static List<String> names(Activity a) {
		List<String> out = new ArrayList<>();
		AdapterView<?> lv = rows(a);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof DriverSchoolBean) out.add(((DriverSchoolBean) lv.getItemAtPosition(i)).SName);
		}
		return out;
	}

	/** The next started activity of class cls. */
	static Intent next(Class<?> cls) {
		return next(cls.getName());
	}

	/** The next started activity whose class or action is what; other starts are skipped. */
	static Intent next(String what) {
		Intent i;
		do {
			i = nextActivity();
		} while (i != null && !what.equals(i.getAction()) && (i.getComponent() == null || !what.equals(i.getComponent().getClassName())));
		assertNotNull(what + " not started", i);
		return i;
	}

	/** Taps the entry called name in the popup that the tab button opens. */
	static void choose(Activity a, int button, String name) {
		click(a, button);
		ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sorting);
		for (int i = 0; i < pop.getCount(); i++) {
			if (((AreaBean.ObjectEntity) pop.getItemAtPosition(i)).Name.equals(name)) pop.performItemClick(null, i, i);
		}
		assertEquals(name, ((TextView) a.findViewById(button)).getText().toString());
	}

	/** The school list (as the home grid's 驾校 opens it): the user taps the row of sname. */
	static DriverSchoolActivity1 school(String sname) {
		DriveListActivity a = start(DriveListActivity.class);
		waitFor(() -> names(a).contains(sname));
		ListView lv = rows(a);
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof DriverSchoolBean && ((DriverSchoolBean) o).SName.equals(sname)) lv.performItemClick(null, i, i);
		}
		DriverSchoolActivity1 d = start(DriverSchoolActivity1.class, next(DriverSchoolActivity1.class));
		waitFor(() -> ((TextView) d.findViewById(R.id.tv_school_addr)).length() > 0);
		return d;
	}

	@Test
	public void findSchools() {
		MainActivity main = start(MainActivity.class);
		waitForText(main, "鹏程驾校"); // the home tab's top schools
		AdapterView<?> top = main.findViewById(R.id.homelstViewDriverSchool);
		top.performItemClick(null, 0, 0);
		assertTrue(next(DriverSchoolActivity1.class).getStringExtra("driver_school_bean").contains("鹏程驾校"));
		AdapterView<?> grid = main.findViewById(R.id.mGridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((ColumnBean) grid.getItemAtPosition(i)).name.equals("驾校")) grid.performItemClick(null, i, i);
		}
		ActivityController<DriveListActivity> c = Robolectric.buildActivity(DriveListActivity.class, next(DriveListActivity.class)).setup();
		DriveListActivity a = c.get();
		click(main, R.id.btn_load_more_jx);
		next(DriveListActivity.class);

		waitFor(() -> names(a).size() == 10); // the first page of the 11 schools of 深圳市
		ListView lv = rows(a);
		lv.performItemClick(null, 0, 0); // the carousel row opens nothing
		for (int i = 0; i < 20; i++) lv.scrollListBy(300); // the user scrolls to the end
		((PullToRefreshListView) a.findViewById(R.id.lv_driver)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(a).size() == 11);
		city(c, "深圳市"); // saved again from the title: the list reloads once, and pages on from page 1
		waitFor(() -> names(a).size() == 10);
		for (int i = 0; i < 20; i++) lv.scrollListBy(300);
		((PullToRefreshListView) a.findViewById(R.id.lv_driver)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> names(a).size() == 11);

		choose(a, R.id.btn3, "VIP");
		waitFor(() -> names(a).equals(Arrays.asList("鹏程驾校", "东方驾校")));
		choose(a, R.id.btn2, "按价格");
		waitFor(() -> names(a).equals(Arrays.asList("东方驾校", "鹏程驾校")));
		choose(a, R.id.btn1, "罗湖区");
		waitFor(() -> names(a).equals(Arrays.asList("东方驾校")));

		city(c, "广州市"); // the title and the area menu follow
		assertEquals("广州市", ((TextView) a.findViewById(R.id.title_next_tv)).getText().toString());
		waitFor(() -> entries(a, R.id.btn1).equals(Arrays.asList("全城", "天河区", "越秀区")));
	}

	/** The title's city, saved in ChangeCityActivity; then back on the list. */
	static void city(ActivityController<DriveListActivity> c, String name) {
		click(c.get(), R.id.title_next_tv);
		saveCity(next(ChangeCityActivity.class), name);
		c.pause().resume();
	}

	/** The entries of the popup that the tab button opens; then its close button. */
	static List<String> entries(Activity a, int button) {
		click(a, button);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView lv = pop.findViewById(R.id.lv_sorting);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) out.add(((AreaBean.ObjectEntity) lv.getItemAtPosition(i)).Name);
		pop.findViewById(R.id.btn_close).performClick();
		return out;
	}

	@Test
	public void schoolDetails() {
		DriverSchoolActivity1 d = school("鹏程驾校");
		String t = text(d);
		assertTrue(t, t.contains("￥4980起") && t.contains("C2自动挡VIP班 | ¥6580") && t.contains("训练场地") && t.contains("张建国"));
		assertTrue(t, t.contains("总体不错。") && t.contains("教练很耐心，场地也大。")); // both reviews

		click(d, R.id.ll_phone); // the hotline dialog shows the school's extension and calls
		Dialog phone = ShadowDialog.getLatestDialog();
		assertEquals("8001", ((TextView) phone.findViewById(R.id.tv_phone_extension)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		phone.findViewById(R.id.btn_phone_dial).performClick();
		Intent call = next(Intent.ACTION_CALL);
		assertEquals("tel:4000000000", call.getDataString());

		click(d, R.id.ctv_jianjie_check_all);
		LoadWebViewActivity w = start(LoadWebViewActivity.class, next(LoadWebViewActivity.class));
		assertTrue(shadowOf((WebView) w.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("app/jx_detail.html?jxId=1"));
		click(d, R.id.tv_check_all_coach_shows);
		waitForText(start(SchoolDriverListActivity.class, next(SchoolDriverListActivity.class)), "教龄:8年");
		AdapterView<?> photos = d.findViewById(R.id.grid_school_shows);
		photos.performItemClick(null, 1, 1);
		PhotoSchoolPreviewActivity ph = start(PhotoSchoolPreviewActivity.class, next(PhotoSchoolPreviewActivity.class));
		waitForText(ph, "2/3");
		assertTrue(text(ph).contains("教练车队"));

		WXAPIFactory.lastRequest = null;
		click(d, R.id.tv_wechat);
		waitFor(() -> WXAPIFactory.lastRequest != null);
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertTrue(((WXWebpageObject) share.message.mediaObject).webpageUrl.endsWith("jx_detail.html?jxId=1"));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void mapOfBranches() {
		DriverSchoolActivity1 d = school("鹏程驾校");
		click(d, R.id.tv_all_postion);
		MapDetailsActivity m = start(MapDetailsActivity.class, next(MapDetailsActivity.class));
		BaiduMap map = ((MapView) m.findViewById(R.id.bmapView)).getMap();
		assertEquals(3, ((List<?>) field(map, "markers")).size()); // the school and its two branches
		ListView lv = m.findViewById(R.id.lv_list_items);
		lv.performItemClick(lv.getChildAt(2), 2, 2); // zooms to that branch
		LatLng at = field(field(map, "status"), "target");
		assertEquals(113.9530, at.longitude, 1e-6);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		lv.getChildAt(1).findViewById(R.id.iv_call_phone).performClick();
		assertEquals("tel:0755-83000001", next(Intent.ACTION_CALL).getDataString());
	}

	/** The older detail screen and school list, which nothing in the app starts any more. */
	@Test
	public void olderVariantsOpen() {
		DriverSchoolActivity1 d = school("南山驾校");
		DriverSchoolActivity old = start(DriverSchoolActivity.class, new Intent(d.getIntent()).setClass(d, DriverSchoolActivity.class));
		waitForText(old, "南山驾校专注小车培训");
		DriveListActivity a = start(DriveListActivity.class);
		a.getSupportFragmentManager().beginTransaction().replace(R.id.drive_fl, new DriveFragment_old()).commitNow();
		waitForText(a, "安达驾校");
	}
}
