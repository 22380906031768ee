/*
 * Drives the first run from GuideActivity under Robolectric: its three-page pager, the located
 * city turned into a city id and region number, the question-bank import it hands to UnZipService,
 * and the last page's button, which leads to MainActivity or, with no location, to
 * ChangeCityActivity. Each test begins with Start.freshProcess, since the app keeps its start-up
 * state in static fields that outlive a test in the same JVM. Robolectric does not run a started
 * service by itself, so runStartedService plays the system's part before any step that needs the
 * imported bank.
 */
package com.cyvaro.start;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.GuideActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.bean.exam.Exam;
import com.cyvaro.mb.R;
import com.cyvaro.service.UnZipService;
import com.cyvaro.utils.LitePalUtil;
import com.cyvaro.utils.LocationUtil;
import com.cyvaro.utils.PreferenceUtils;
import com.cyvaro.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run, from GuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void setUp() {
		Start.freshProcess();
	}

	/** The import GuideActivity started, run as the system runs a started service. */
	private static void runStartedService() {
		// The activity's queued service start is taken and its class checked, so a start of some
		// other service fails here rather than later.
		Intent service = shadowOf(Start.app()).getNextStartedService();
		assertEquals(UnZipService.class.getName(), service.getComponent().getClassName());
		// The service is built from that same intent, so its extras reach the command, and it is
		// created and given one command, as the system would do once.
		Robolectric.buildService(UnZipService.class, service).create().startCommand(0, 1);
	}

	private static void tapStart(GuideActivity a) {
		((ViewPager) a.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		idle(0);
		click(a, R.id.guide_btn);
	}

	@Test
	public void guideLocatesImportsTheBankAndStartsMain() {
		GuideActivity a = start(GuideActivity.class);
		assertEquals(3, ((ViewPager) a.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
		assertTrue(text(a).contains("全新题库"));
		// the located city, resolved to its id by the server's province/city list
		waitFor(() -> "247".equals(BaseApplication.mInstance.getCityID()));
		assertEquals("030117", BaseApplication.mInstance.getCityRegionNO());
		assertEquals("深圳市", SPUtils.readObject(a, "LastCity"));
		runStartedService();
		// The start tap waits for isReadToDB, so MainActivity is reached with the bank already
		// stored.
		waitFor(() -> (boolean) SPUtils.get(a, "isReadToDB", false));
		tapStart(a);
		assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
		// Once the guide is done, first_enter is stored as false, the same value Start.notFirstRun
		// sets for the other test classes.
		assertFalse(PreferenceUtils.getBoolean(a, "first_enter", true));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutALocationStartSavesShenzhenAndOpensTheCityPicker() {
		GuideActivity a = start(GuideActivity.class);
		// Stopping the location client and clearing GuideActivity.location leave the start tap
		// with no location, so it saves the default city and opens the city picker instead of
		// MainActivity.
		LocationUtil.mlocaLocationClient.stop();
		GuideActivity.location = null;
		tapStart(a);
		assertEquals(ChangeCityActivity.class.getName(), nextActivity().getComponent().getClassName());
		LocationBean saved = BaseApplication.mInstance.getLocationInfo();
		assertEquals("深圳市", saved.getName());
		assertEquals("247", saved.getCode());
	}

	@Test
	public void theExamTabWaitsForTheImport() {
		start(GuideActivity.class);
		// settled stores a location, a vehicle type and SET_CITY false, so MainActivity opens
		// without its pickers; the import has not run yet, so the exam tab has to wait for it.
		Start.settled("深圳市", "247");
		MainActivity main = start(MainActivity.class);
		// once the server has answered, the exam tab's wait is the one dialog left
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Waiting for exactly one open dialog, rather than any, avoids catching a dialog that the
		// server's answer closes later.
		waitFor(() -> shown.stream().filter(Dialog::isShowing).count() == 1);
		Dialog waiting = shown.stream().filter(Dialog::isShowing).findFirst().get();
		assertTrue(Start.text(waiting.getWindow().getDecorView()).contains("加载中"));
		runStartedService();
		waitFor(() -> !waiting.isShowing());
		// After the import, the exam tab counts all 110 bank rows as not done.
		assertTrue(text(main).contains("110 | 未做"));
	}

	@Test
	public void aBankRowLeftWithoutExplanationGetsNoneOfThePreviousRows() {
		// The two rows are alike except that only the first gets an explanation, so the second
		// keeps a null one.
		Exam explained = new Exam(), plain = new Exam();
		for (Exam e : new Exam[] {explained, plain}) {
			e.setAnswer("1");
			e.setOptA("对");
			e.setOptB("错");
			e.setQuestion("题");
			e.setCreateTime("2026-12-17");
		}
		explained.setExamId(900001);
		explained.setExplain("讲解");
		plain.setExamId(900002);
		assertTrue(LitePalUtil.getInstance().insertExamBySql(Arrays.asList(explained, plain)));
		// Reading row 900002 back gives a null explanation, which shows that the bulk insert does
		// not carry the previous row's value into a row that has none.
		assertNull(DataSupport.where("ExamId = ?", "900002").find(Exam.class).get(0).getExplain());
	}
}
