package com.cyvaro.groupbuy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.GroupBuyActivity;
import com.cyvaro.activity.GroupBuyDetailActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.fragment.HomeFragment;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy deals for my city, a deal's sign-up, and the deal hotline; and the helpers the group-buy tests share. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

	/** Saves 深圳市 as the first run does. */
	static void city() {
		LocationBean city = new LocationBean();
		city.setName("深圳市");
		city.setCode("247");
		city.setRegionNO("030117");
		BaseApplication.mInstance.saveInfoToSp("location", city);
	}

	/** Opens the main screen in 深圳市. */
	static MainActivity main() {
		city();
		return start(MainActivity.class);
	}

	/** The view of the main screen's tab of this class, after tapping its menu button. */
	static View tab(int menu, Class<? extends Fragment> cls) {
		MainActivity main = main();
		click(main, menu);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + cls.getSimpleName());
	}

	/** Waits for the app to start an activity of this class, skipping others, and starts it. */
	static <T extends Activity> T opened(Class<T> cls) {
		return start(cls, started(cls));
	}

	/** Taps the row that shows text in the screen's pull-to-refresh list of this id. */
	static void tapRow(Activity a, int list, String text) {
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (allText(lv.getChildAt(i)).contains(text)) {
				lv.performItemClick(lv.getChildAt(i), lv.getPositionForView(lv.getChildAt(i)), 0);
				idle(0);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps a button of the dialog shown last. */
	static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle(0);
	}

	/** Registers a fresh user by HTTP, as AccountTest does, and logs in; returns the mobile. */
	static String freshUser() throws Exception {
		String m = register("abc123");
		login(m, "abc123");
		return m;
	}

	/** From the deal list (the home tab's 团购) to the deal's page. */
	static GroupBuyDetailActivity deal(String title) {
		city();
		GroupBuyActivity list = start(GroupBuyActivity.class);
		waitForText(list, title);
		tapRow(list, R.id.lv_group_buy, title);
		return opened(GroupBuyDetailActivity.class);
	}

	/** Fills the sign-up dialog shown last and submits it. */
	static void signUp(String name, String mobile) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edt_sign_user)).setText(name);
		((EditText) form.findViewById(R.id.edt_phone)).setText(mobile);
		form.findViewById(R.id.tv_submit).performClick();
	}

	@Test
	public void dealsForMyCity() {
		View home = tab(R.id.menu_home, HomeFragment.class);
		waitFor(() -> allText(home).contains("团购价 ￥4280.00")); // the top deal
		home.findViewById(R.id.btn_load_more_groupbuy).performClick();
		GroupBuyActivity a = opened(GroupBuyActivity.class);
		waitForText(a, "南山驾校周末班免费报名");
		String list = text(a);
		assertTrue(list, list.contains("鹏程驾校C1团购 | ￥3980 | ￥4980 | 已售"));
		assertTrue(list.contains("东方驾校春季团购（已结束） | ￥3380 | ￥3980 | 已售 30 | 有效期:2024-03-31"));
		assertFalse(list.contains("天河驾校")); // a deal of 广州市
		assertTrue(list, list.endsWith("没有更多数据了 | ")); // all deals on one page
		home.findViewById(R.id.iv_head).performClick(); // the top deal
		String deal = text(opened(GroupBuyDetailActivity.class));
		assertTrue(deal, deal.contains("南山驾校周末班免费报名 | 4280 | ￥4580 | 立即报名 | 已报名 "));
		assertTrue(deal.contains("库存 100 | 有效期:2099-06-30"));
	}

	@Test
	public void signUpForFreeDealCounted() {
		login();
		GroupBuyDetailActivity d = deal("南山驾校周末班免费报名");
		TextView sold = d.findViewById(R.id.tv_sold_count);
		int before = Integer.parseInt(sold.getText().toString().replaceAll("\\D", ""));
		click(d, R.id.btn_apply);
		signUp("张三", "13912345678");
		waitForToast("团购报名成功");
		assertEquals("已报名 " + (before + 1) + "人", sold.getText().toString());
		waitForText(d, "张三 | 139****5678");
	}

	@Test
	public void signUpRules() {
		GroupBuyDetailActivity d = deal("南山驾校周末班免费报名");
		click(d, R.id.btn_apply); // not logged in
		assertNotNull(opened(LoginActivity.class));
		login();
		click(d, R.id.btn_apply);
		signUp("", "");
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		signUp("王五", "1391234");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		signUp("王五", "13912349999");
		waitForToast("团购报名成功");
		click(d, R.id.btn_apply); // the same mobile again
		signUp("王五", "13912349999");
		waitForToast("该手机号已报名");
	}

	@Test
	public void expiredDealDisabledAndHotline() {
		GroupBuyDetailActivity d = deal("东方驾校春季团购（已结束）");
		assertEquals("已过期", ((TextView) d.findViewById(R.id.btn_apply)).getText().toString());
		assertFalse(d.findViewById(R.id.btn_apply).isEnabled());
		click(d, R.id.ll_phone); // no call without the phone permission
		assertNull(nextActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(d, R.id.ll_phone);
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}
}
