/*
 * Runs SplashActivity as on a later launch, with Start.notFirstRun marking the guide as seen. Each
 * test then answers the seven-permission request, skips, backs out, leaves and returns, taps the
 * ad, or gives a city the server does not list. A granted start resolves the city through the
 * server and fills the banner list. After idle(3000) the splash's timer opens MainActivity, and
 * the tests check that this happens exactly once and never after a back press. The cyvaro.city
 * property picks the city the test expects, and freshProcess clears it again before each test.
 */
package com.cyvaro.start;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.activity.LoadZTWebViewActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.SplashActivity;
import com.cyvaro.mb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch, from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Start.freshProcess();
		Start.notFirstRun();
	}

	private SplashActivity answerPermissions(int result) {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowActivity.PermissionsRequest req = shadowOf(c.get()).getLastRequestedPermission();
		// The request must name seven permissions, the same number Start.grantPermissions grants;
		// changing either list breaks this count.
		assertEquals(7, req.requestedPermissions.length);
		// Granting in the shadow application before the callback makes the activity's own checks
		// agree with the granted answer.
		if (result == PackageManager.PERMISSION_GRANTED) {
			Start.grantPermissions();
		}
		// One result per requested permission, all equal, as if every prompt got the same answer.
		int[] results = new int[req.requestedPermissions.length];
		Arrays.fill(results, result);
		c.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
		idle(0);
		return c.get();
	}

	@Test
	public void grantedSplashResolvesCityLoadsAdsAndTimesOutToMain() {
		answerPermissions(PackageManager.PERMISSION_GRANTED);
		// Both the city id 247 and the three banners headed by position 1001 come from the stub
		// server's answers.
		waitFor(() -> "247".equals(BaseApplication.cityId) && BaseApplication.mInstance.bannerList.size() == 3
				&& BaseApplication.mInstance.bannerList.get(0).getAdPosId() == 1001);
		assertEquals("深圳市", BaseApplication.CurentCity);
		assertEquals("030117", BaseApplication.RegionNO);
		assertEquals("暑期学车季", BaseApplication.mInstance.bannerList.get(0).getAdName());
		// idle(3000) covers the splash countdown, after which MainActivity must be the next
		// started activity.
		idle(3000);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void refusedPermissionsShowTheSettingsDialog() {
		SplashActivity a = answerPermissions(PackageManager.PERMISSION_DENIED);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Start.text(d.getWindow().getDecorView()).contains("当前应用缺少必要权限"));
		// Only the negative button is pressed, and it has to finish the splash.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void skipGoesToMainOnce() {
		Start.grantPermissions();
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(a, R.id.btn_skip);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// The second nextActivity must be null: the countdown must not open MainActivity again
		// after the skip.
		idle(3000);
		assertNull(nextActivity());
	}

	@Test
	public void backLeavesWithoutMain() {
		Start.grantPermissions();
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		c.get().onBackPressed();
		// Once back is pressed and the splash is destroyed, no MainActivity may follow, even after
		// the countdown's time has passed.
		c.pause().stop().destroy();
		idle(3000);
		assertNull(nextActivity());
	}

	@Test
	public void awayAndBackGoesToMainOnce() {
		Start.grantPermissions();
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		c.pause().stop().restart().start().resume();
		idle(3000);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Going to the background and back still leads to MainActivity, and only once.
		assertNull(nextActivity());
	}

	@Test
	public void tapOnTheAdOpensItsPage() {
		Start.grantPermissions();
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> BaseApplication.mInstance.bannerList.size() == 3
				&& BaseApplication.mInstance.bannerList.get(0).getAdPosId() == 1001);
		click(a, R.id.iv_splash);
		Intent web = nextActivity();
		assertEquals(LoadZTWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("adPath").endsWith("app/xc_news.html?newsId=1"));
		assertEquals("开屏广告", web.getStringExtra("titleStr"));
		// While the ad page is open, the countdown must not start MainActivity.
		idle(3000);
		assertNull(nextActivity());
		// the title's 返回 goes on to the main screen, as the back key does
		click(TestSupport.start(LoadZTWebViewActivity.class, web), R.id.title_back_ll);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void aCityTheServerDoesNotKnowGetsId1000() {
		// For a city the server's list lacks, the name is kept and RegionNO falls back to "1000";
		// a non-null cityId is only the sign that the lookup finished.
		System.setProperty("cyvaro.city", "拉萨市");
		Start.grantPermissions();
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> BaseApplication.cityId != null);
		assertEquals("拉萨市", BaseApplication.CurentCity);
		assertEquals("1000", BaseApplication.RegionNO);
	}
}
