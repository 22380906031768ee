package com.cyvaro.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.GroupBuyActivity;
import com.cyvaro.activity.GroupBuyDetailActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.fragment.HomeFragment;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;

/** Jobs 62 and 63 and the deal hotline of 71: deals for my city, a deal's page, a free sign-up. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	/** Opens the main screen in 深圳市, the city the first run saved. */
	static MainActivity main() {
		LocationBean city = new LocationBean();
		city.setName("深圳市");
		city.setCode("247");
		city.setRegionNO("030117");
		BaseApplication.mInstance.saveInfoToSp("location", city);
		return start(MainActivity.class);
	}

	/** The home tab's view. */
	static View home() {
		MainActivity main = main();
		click(main, R.id.menu_home);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no home tab");
	}

	/** Waits for the app to start an activity of this class, skipping others, and starts it. */
	static <T extends Activity> T opened(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = nextActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return start(cls, found[0]);
	}

	@Test
	public void dealsForMyCity() {
		View home = home();
		waitFor(() -> home.findViewById(R.id.ll_group_best).getVisibility() == View.VISIBLE);
		GridView grid = home.findViewById(R.id.mGridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("grid " + i + " " + grid.getAdapter().getItem(i));
		}
		home.findViewById(R.id.btn_load_more_groupbuy).performClick();
		GroupBuyActivity list = opened(GroupBuyActivity.class);
		waitForText(list, "鹏程驾校C1团购");
		System.out.println("LIST: " + text(list));
		home.findViewById(R.id.iv_head).performClick();
		GroupBuyDetailActivity d = opened(GroupBuyDetailActivity.class);
		waitFor(() -> true);
		System.out.println("DETAIL: " + text(d));
	}

	@Test
	public void signUpForFreeDeal() {
		login();
		View home = home();
		home.findViewById(R.id.btn_load_more_groupbuy).performClick();
		GroupBuyActivity list = opened(GroupBuyActivity.class);
		waitForText(list, "南山驾校周末班免费报名");
		ListView lv = list.findViewById(R.id.lv_group_buy).findViewWithTag(null) instanceof ListView ? null : null;
		for (View v : list.getWindow().getDecorView().getTouchables()) {
		}
		click(list, R.id.tv_detail);
		GroupBuyDetailActivity d = opened(GroupBuyDetailActivity.class);
		System.out.println("DETAIL: " + text(d));
		click(d, R.id.btn_apply);
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dlg.findViewById(R.id.edt_sign_user)).setText("张三");
		((android.widget.EditText) dlg.findViewById(R.id.edt_phone)).setText("13912345678");
		dlg.findViewById(R.id.tv_submit).performClick();
		waitForText(d, "已报名学员");
		waitFor(() -> "团购报名成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		waitForText(d, "张三");
		System.out.println("DETAIL2: " + text(d));
	}

	/** The row of a list on screen that shows text, tapped as the user taps a list item. */
	static void tapRow(Activity a, String text) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			StringBuilder b = new StringBuilder();
			if (row instanceof android.view.ViewGroup) for (View t : row.getTouchables()) {}
			if (rowText(row).contains(text)) {
				lv.performItemClick(row, lv.getPositionForView(row), 0);
				idle(0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static String rowText(View v) {
		if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " | ";
		String s = "";
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s += rowText(((android.view.ViewGroup) v).getChildAt(i));
		return s;
	}

	static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			V f = find(((android.view.ViewGroup) v).getChildAt(i), cls);
			if (f != null) return f;
		}
		return null;
	}

	static org.json.JSONObject http(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL(System.getProperty("cyvaro.server") + path).openStream()) {
			return new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	static String freshUser() throws Exception {
		String m = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		http("user/api/Security/SendSMS?clientID=4&smsEventId=2&mobile=" + m);
		assertTrue(http("user/api/Account/Register?clientID=4&mobile=" + m + "&pwd=abc123&smsCode=" + server("smsCode", m, 2)).getBoolean("Success"));
		com.cyvaro.activity.LoginActivity a = start(com.cyvaro.activity.LoginActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.cyvaro.activity.LoginActivity.class).putExtra("flag", true));
		type(a, R.id.edt_user, m);
		type(a, R.id.edt_password, "abc123");
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		return m;
	}

	@Test
	public void orderLeftUnpaidThenCancelled() throws Exception {
		String m = freshUser();
		View home = home();
		home.findViewById(R.id.btn_load_more_groupbuy).performClick();
		GroupBuyActivity list = opened(GroupBuyActivity.class);
		waitForText(list, "鹏程驾校C1团购");
		tapRow(list, "鹏程驾校C1团购");
		GroupBuyDetailActivity d = opened(GroupBuyDetailActivity.class);
		click(d, R.id.btn_apply);
		com.cyvaro.activity.ConfirmOrderActivity c = opened(com.cyvaro.activity.ConfirmOrderActivity.class);
		System.out.println("CONFIRM: " + text(c));
		click(c, R.id.tv_sure_order);
		com.cyvaro.activity.PayActivity p = opened(com.cyvaro.activity.PayActivity.class);
		System.out.println("PAY: " + text(p));
		click(p, R.id.appay_btn);
		waitFor(() -> com.tencent.mm.sdk.openapi.WXAPIFactory.lastRequest != null);
		System.out.println("REQ: " + ((com.tencent.mm.sdk.modelpay.PayReq) com.tencent.mm.sdk.openapi.WXAPIFactory.lastRequest).prepayId + " " + com.cyvaro.BaseApplication.orderId);
		idle(1000);
		System.out.println("NEXT: " + nextActivity());
		p.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DLG: " + rowText(dlg.getWindow().getDecorView()));
		dlg.findViewById(R.id.btn_dialog_cancel).performClick();
		com.cyvaro.activity.OrderListActivity o = opened(com.cyvaro.activity.OrderListActivity.class);
		waitForText(o, "待付款");
		System.out.println("ORDERS: " + text(o));
		click(o, R.id.tv_cancel_order);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		waitForText(o, "交易关闭");
		System.out.println("ORDERS: " + text(o));
	}
}
