/*
 * Checks how the current city is picked and confirmed, both through ChangeCityActivity and through
 * the prompts MainActivity raises. Each test starts from a fresh process settled on 深圳市 with code
 * 247. Where needed it then changes the static located-city fields or the SET_CITY preference.
 * Finally it reads the saved location back from BaseApplication or checks which activity was
 * started next.
 */
package com.cyvaro.start;

import android.app.Dialog;
import android.widget.ListView;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.MyDialogActivity;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The city, from ChangeCityActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

	@Before
	public void setUp() {
		Start.freshProcess();
		Start.settled("深圳市", "247");
	}

	@Test
	public void pickAProvinceThenACityAndSave() {
		ChangeCityActivity a = start(ChangeCityActivity.class);
		assertTrue(text(a).contains("当前城市：深圳市"));
		ListView provinces = a.findViewById(R.id.lvProvinceList), cities = a.findViewById(R.id.lvCityList);
		// the first province's cities come with the provinces
		waitFor(() -> provinces.getCount() == 4 && cities.getCount() == 1);
		TestSupport.tapItem(provinces, "广东省");
		waitFor(() -> cities.getCount() == 3);
		TestSupport.tapItem(cities, "广州市");
		// The header names the chosen province and city once the tap is handled.
		waitForText(a, "选择城市:广东省-广州市");
		// Saving stores the name, the code and the region number, raises isCityRefresh and
		// finishes the screen.
		click(a, R.id.title_next_ll);
		LocationBean saved = BaseApplication.mInstance.getLocationInfo();
		assertEquals("广州市", saved.getName());
		assertEquals("245", saved.getCode());
		assertEquals("030101", saved.getRegionNO());
		assertTrue(BaseApplication.isCityRefresh);
		assertTrue(a.isFinishing());
	}

	@Test
	public void mainAsksWhenTheLocatedCityDiffers() {
		// The located city, 广州市, differs from the settled one, so MainActivity starts the
		// confirmation activity.
		BaseApplication.CurentCity = "广州市";
		BaseApplication.cityId = "245";
		BaseApplication.RegionNO = "030101";
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> TestSupport.allText(main.get().getWindow().getDecorView()).contains("鹏程驾校"));
		// The confirmation activity is found as the next recorded intent and then started on its
		// own, to check its floating window.
		assertEquals(MyDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
		MyDialogActivity d = start(MyDialogActivity.class);
		assertTrue(d.getWindow().isFloating());
		assertTrue(text(d).contains("系统定位城市：广州市，请确认"));
		click(d, R.id.btn_commit_submit);
		LocationBean saved = BaseApplication.mInstance.getLocationInfo();
		assertEquals("广州市", saved.getName());
		assertEquals("245", saved.getCode());
		assertEquals("030101", saved.getRegionNO());
		// back on the main screen its home page shows the confirmed city, and the flag goes down
		main.pause().resume();
		waitFor(() -> TestSupport.allText(main.get().getWindow().getDecorView()).contains("天河驾校"));
		assertFalse(BaseApplication.isCityRefresh);
	}

	@Test
	public void theFirstMainScreenConfirmsTheCityOnce() {
		// With SET_CITY true, the first main screen shows the confirmation dialog itself. Choosing
		// change closes the dialog, opens ChangeCityActivity and clears the flag, so the question
		// is asked only once.
		PreferenceUtils.putBoolean(Start.app(), "SET_CITY", true);
		BaseApplication.CurentCity = "深圳市";
		MainActivity main = start(MainActivity.class);
		// The confirmation is picked from all shown dialogs by its text, since other dialogs may
		// be showing too.
		Dialog confirm = ShadowDialog.getShownDialogs().stream()
				.filter(d -> Start.text(d.getWindow().getDecorView()).contains("系统定位城市")).findFirst().get();
		assertTrue(Start.text(confirm.getWindow().getDecorView()).contains("系统定位城市：深圳市，请确认"));
		confirm.findViewById(R.id.btn_change).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(ChangeCityActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertFalse(PreferenceUtils.getBoolean(main, "SET_CITY", true));
	}
}
