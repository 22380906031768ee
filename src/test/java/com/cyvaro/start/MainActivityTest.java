/*
 * Checks MainActivity once the first run is settled: the forced vehicle-type choice when none is
 * stored, the exam title that opens the type picker with the bank's question counts, the update
 * offer driven by the stub server's last version, and the home, mock and my tabs. setUp resets the
 * static start-up state, then stores Shenzhen with city id 247, a chosen vehicle type and a
 * confirmed city. A test that needs a different start removes or overrides that state itself
 * before launching.
 */
package com.cyvaro.start;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.activity.CarSelectedActivity1;
import com.cyvaro.activity.LoadHtmlActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.SplashActivity;
import com.cyvaro.bean.CarBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle type, the update check and the three tabs, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Start.freshProcess();
		Start.settled("深圳市", "247");
	}

	@Test
	public void theFirstStartForcesTheVehicleType() {
		// Removing the stored type undoes part of what settled saved, so MainActivity must send
		// the user to CarSelectedActivity1 in mode 0.
		SPUtils.remove(Start.app(), "car_selected");
		start(MainActivity.class);
		Intent forced = nextActivity();
		assertEquals(0, forced.getIntExtra("mode", -1));
		CarSelectedActivity1 a = start(CarSelectedActivity1.class, forced);
		// mode 0: back does not leave, only saving does
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		click(a, R.id.rl_moto);
		click(a, R.id.title_next_tv);
		// Picking the motorcycle row and saving stores its CarBean and CModeId 4, and the picker
		// finishes.
		assertEquals("摩托车", ((CarBean) SPUtils.readObject(a, "car_selected")).getName());
		assertEquals(4, SPUtils.get(a, "CModeId", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theExamTitleOpensTheVehicleTypeWithTheBanksCounts() {
		TestSupport.importBank();
		// The controller is kept so that the same MainActivity instance can be paused and resumed
		// after the picker saves.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		assertTrue(text(main).contains("模考学习 | 小车"));
		click(main, R.id.title_next_tv);
		Intent open = nextActivity();
		// Opened from the title, the picker gets mode 1, unlike the forced mode 0 above.
		assertEquals(1, open.getIntExtra("mode", -1));
		CarSelectedActivity1 a = start(CarSelectedActivity1.class, open);
		// Both counts come from the bank that TestSupport.importBank loaded above.
		assertTrue(text(a).contains("科目一共110题，科目四共60题"));
		// saved: back on the exam tab the title shows the new type
		click(a, R.id.rl_moto);
		click(a, R.id.title_next_tv);
		// The assertion reads the same instance after the pause and resume, not a newly started
		// MainActivity.
		c.pause().resume();
		assertTrue(text(main).contains("模考学习 | 摩托车"));
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() {
		// The finally block puts the stub server back to version 1 with no required update, so a
		// failed assertion cannot leave later tests facing an update dialog.
		try {
			// Version 2 is marked as required, so the offer must appear and must not offer a
			// cancel button.
			TestSupport.server("setLastVersion", 2, true);
			start(MainActivity.class);
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			waitFor(() -> shown.stream().anyMatch(d -> d.isShowing() && Start.text(d.getWindow().getDecorView()).contains("发现新版本")));
			// The offer is picked out by its text, since other dialogs may be shown at the same
			// time.
			Dialog offer = shown.stream().filter(d -> Start.text(d.getWindow().getDecorView()).contains("发现新版本")).findFirst().get();
			assertTrue(Start.text(offer.getWindow().getDecorView()).contains("优化模拟考试"));
			// a required update cannot be put off
			assertEquals(View.GONE, offer.findViewById(R.id.btn_dialog_cancel).getVisibility());

			TestSupport.server("setLastVersion", 1, false);
			ShadowDialog.reset();
			BaseApplication.mInstance.isFromSplash = true;
			// Constant.downloadDesc is cleared so that its turning non-null again marks the second
			// answer as handled; only after that does the lack of an offer prove anything.
			Constant.downloadDesc = null;
			start(MainActivity.class);
			waitFor(() -> Constant.downloadDesc != null);
			assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> Start.text(d.getWindow().getDecorView()).contains("发现新版本")));
		} finally {
			TestSupport.server("setLastVersion", 1, false);
		}
	}

	@Test
	public void theThreeTabsShowTheirContent() throws Exception {
		Start.notFirstRun();
		Start.grantPermissions();
		TestSupport.importBank();
		// The splash runs first so that the banners it loads (three, the first with ad position
		// 1001) fill the home carousel; idle(3000) lets its timer start MainActivity, whose intent
		// is reused.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> BaseApplication.mInstance.bannerList.size() == 3
				&& BaseApplication.mInstance.bannerList.get(0).getAdPosId() == 1001);
		idle(3000);
		MainActivity main = start(MainActivity.class, nextActivity());
		click(main, R.id.menu_home);
		waitFor(() -> Start.page(main).contains("张建国") && Start.page(main).contains("团购价")
				&& Start.page(main).contains("2024年驾考新规解读"));
		// the carousel holds the three home ads from the splash's answer
		ViewGroup carousel = main.findViewById(R.id.crs);
		// 3 here matches the three banners the splash loaded.
		assertEquals(3, ((ViewGroup) carousel.getChildAt(1)).getChildCount());
		String home = Start.page(main);
		for (String s : new String[]{"驾校 | 教练 | 团购 | 资讯", "鹏程驾校", "团购价 ￥4280.00", "2024年驾考新规解读"}) {
			assertTrue(s, home.contains(s));
		}
		assertFalse(home.contains("未登录"));
		int[] guides = {R.id.btn_driver_process, R.id.btn_self_study_exam_straight, R.id.btn_appointment};
		String[] says = {"先考科目一", "自备教练车", "选择考试科目"};
		for (int k = 0; k < 3; k++) { // 学车流程, 自学直考, 预约考试: articles of the web path's server
			click(main, guides[k]);
			// Each guide button starts LoadHtmlActivity, and the page behind the URL its WebView
			// last loaded must contain the phrase for that button.
			LoadHtmlActivity page = start(LoadHtmlActivity.class, TestSupport.started(LoadHtmlActivity.class));
			assertTrue(TestSupport.get(shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl()).contains(says[k]));
		}
		click(main, R.id.menu_mock);
		// startsWith fixes the order of the mock tab: the four subjects, then 0 right, 0 wrong and
		// 110 not done for the freshly imported bank.
		assertTrue(Start.page(main).startsWith("科目一 | 科目二 | 科目三 | 科目四 | 0 | 做对 | 0 | 做错 | 110 | 未做"));
		click(main, R.id.menu_my);
		assertTrue(Start.page(main).startsWith("未登录 | 我的易币 | 我的钱包"));
	}
}
