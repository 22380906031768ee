/*
 * Robolectric tests of the 我的 tab and the settings screens. Each test builds the activity under
 * test, drives its views with the shared click and type helpers, and checks shown text, toasts,
 * text colour or whether the activity is finishing. The first test shows that a login made while
 * the main screen is paused appears once it resumes. The others check feedback validation, the
 * version shown in settings and about, and that several screens start without finishing straight
 * away.
 */
package com.cyvaro.account;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.AboutUs1Activity;
import com.cyvaro.activity.AboutUsActivity;
import com.cyvaro.activity.AccountBind1Activity;
import com.cyvaro.activity.AccountBindActivity;
import com.cyvaro.activity.FeedbackActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.ProtocolActivity;
import com.cyvaro.activity.SettingActivity;
import com.cyvaro.activity.SettingActivity1;
import com.cyvaro.activity.SettingSelfActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.fragment.MyFragment;
import com.cyvaro.mb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cyvaro.TestSupport.*;
import static com.cyvaro.account.AccountTest.*;
import static org.junit.Assert.*;

/** The my tab and settings: feedback, about, and the screens that only open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void myTabShowsUserAndOpensProfile() throws Exception {
		// register returns the new mobile; substring(7) is the tail from the eighth character on,
		// which the expected display name below is built from.
		String mobile = register("abc123");
		// the city the first run saved
		BaseApplication.mInstance.saveInfoToSp("location", new LocationBean("深圳市", "", 22.54, 114.06));
		// setup() runs create, start and resume; the controller is kept so the activity can be
		// paused and resumed after the login.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main, R.id.menu_my);
		waitForText(main, "未登录");
		// logged in meanwhile: back on the tab the name is no longer greyed out
		login(mobile, "abc123");
		// The test relies on this pause and resume, not on the login call itself, to bring the
		// logged-in name onto the tab.
		c.pause().resume();
		waitForText(main, "学员" + mobile.substring(7));
		assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tv_show_name)).getCurrentTextColor());
		// The profile head lives in the MyFragment's view, so the fragment is looked up among the
		// support fragments.
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyFragment) {
				((MyFragment) f).getView().findViewById(R.id.iv_user_head).performClick();
			}
		}
		// started supplies the intent the head click asked for, and that intent is then launched
		// so its screen can be read.
		SettingSelfActivity s = start(SettingSelfActivity.class, started(SettingSelfActivity.class));
		assertTrue(text(s).contains(mobile));
	}

	@Test
	public void feedbackSent() {
		FeedbackActivity a = start(FeedbackActivity.class);
		type(a, R.id.et_feedback, "题库更新很及时");
		type(a, R.id.et_feedback_mobile, "1380000");
		// The 7-digit mobile is rejected at once with a toast, so the toast is read without
		// waiting; the 11-digit one goes on to submit, and that toast is awaited.
		click(a, R.id.title_next_tv);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_feedback_mobile, "13900000009");
		click(a, R.id.title_next_tv);
		waitForToast("提交成功！感谢您的宝贵意见");
		// A successful submit closes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		login("13800000001", "123456");
		SettingActivity1 s = start(SettingActivity1.class);
		// The expected version is read from the package manager, so the test holds for whatever
		// versionName the build sets.
		String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
		assertTrue(text(s).contains("V" + version));
		click(s, R.id.rl_about_us);
		AboutUs1Activity a = start(AboutUs1Activity.class, started(AboutUs1Activity.class));
		assertTrue(text(a).contains("示例应用V" + version));
	}

	@Test
	public void otherAccountScreensOpen() {
		login("13800000001", "123456");
		for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(SettingActivity.class, AboutUsActivity.class,
				ProtocolActivity.class, AccountBindActivity.class, AccountBind1Activity.class)) {
			// Each screen is started in turn after the login; one that is already finishing is
			// reported by its simple name.
			assertFalse(c.getSimpleName(), start(c).isFinishing());
		}
	}
}
