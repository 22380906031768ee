package com.cyvaro.subject23;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvaro.BaseApplication;
import com.cyvaro.TestSupport;
import com.cyvaro.bean.LocationBean;
import com.cyvaro.activity.DriverGuideActivity;
import com.cyvaro.activity.ExamLightActionActivity;
import com.cyvaro.activity.ExamVoiceActionActivity;
import com.cyvaro.activity.LoadWebViewActivity;
import com.cyvaro.activity.MainActivity;
import com.cyvaro.activity.NewsDetailActivity;
import com.cyvaro.mb.R;
import com.cyvaro.service.SoundService;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subjects 2 and 3: rules pages, test guides, light and voice drills. */
@RunWith(RobolectricTestRunner.class)
public class PagesAndDrillsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/** Every MediaPlayer the app creates, in order. */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ServiceController<? extends SoundService> service;

	@Before
	public void clips() {
		// the shadow player knows each raw clip (as MediaPlayer.create names it) as 3 s long
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= 8; i++) names.add("light" + i);
		for (int i = 0; i <= 18; i++) names.add("voice" + i);
		for (String name : names) {
			int id = app.getResources().getIdentifier(name, "raw", app.getPackageName());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), new MediaInfo(3000, 0));
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The exam tab's subject 2 and 3 entries open the bundled rules pages. */
	@Test
	public void rulesPages() throws Exception {
		TestSupport.importBank();
		// the city the first run's GuideActivity located
		BaseApplication.mInstance.saveInfoToSp("location", new LocationBean("深圳市", "广东省深圳市南山区", 22.53, 113.93));
		MainActivity main = start(MainActivity.class);
		String[][] pages = {{"tv_subject_two_rules", "科目二考规", "kg_kemuer.html"}, {"tv_subject_two_before", "考前必看", "mk_see.html"},
				{"tv_subject_two_standard", "合格标准", "mk_standard.html"}, {"tv_subject_three_rules", "科目三考规", "kg_kemusan.html"}};
		for (String[] p : pages) {
			click(main, main.getResources().getIdentifier(p[0], "id", app.getPackageName()));
			LoadWebViewActivity page = start(LoadWebViewActivity.class, nextActivity());
			assertTrue(text(page).contains(p[1]));
			assertEquals("file:///android_asset/html/" + p[2], shadowOf((WebView) page.findViewById(R.id.mWebview)).getLastLoadedUrl());
			app.getAssets().open("html/" + p[2]).close();
		}
		click(main, R.id.tv_subject_two_guide);
		assertEquals(2, nextActivity().getIntExtra("tab", 0));
	}

	/** The subject 3 guide link opens 驾考攻略 on its tab (newsId 85); an article opens NewsDetailActivity. */
	@Test
	public void guideTab() {
		DriverGuideActivity guide = start(DriverGuideActivity.class, new Intent(app, DriverGuideActivity.class).putExtra("tab", 3));
		waitForText(guide, "科目三灯光操作");
		idle(1000);
		ListView list = ((PullToRefreshListView) guide.findViewById(R.id.lv_driver_guide)).getRefreshableView();
		// the banner header, the one article of 85 (none of another tab), the load-more footer
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(text(guide).contains("报名须知"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = nextActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("news_bean").contains("科目三灯光操作"));
	}

	/** A light tile plays its clip, a second tap pauses, a third resumes; the end of the clip clears the tile, a tap plays it again. */
	@Test
	public void lightDrill() {
		ExamLightActionActivity a = start(ExamLightActionActivity.class);
		GridView grid = a.findViewById(R.id.grid_exam_action_light);
		tap(grid, 2);
		ShadowMediaPlayer player = players.get(0);
		assertEquals(R.raw.light3, player.getSourceResId());
		assertEquals(State.STARTED, player.getState());
		assertTrue(lit(grid, 2));
		tap(grid, 2);
		assertEquals(State.PAUSED, player.getState());
		assertFalse(lit(grid, 2));
		idle(1000);
		tap(grid, 2);
		assertEquals(State.STARTED, player.getState());
		assertEquals(1, players.size());
		assertTrue(lit(grid, 2));
		idle(3100);
		assertEquals(State.PLAYBACK_COMPLETED, player.getState());
		assertFalse(lit(grid, 2));
		tap(grid, 2);
		assertEquals(State.STARTED, players.get(players.size() - 1).getState());
	}

	/**
	 * The voice drill's first tap on tile 0 is sent as "playing" (nothing loaded yet): the service
	 * plays it from the start. Another tile replaces it; leaving the screen stops the service.
	 */
	@Test
	public void voiceDrill() {
		ExamVoiceActionActivity a = start(ExamVoiceActionActivity.class);
		GridView grid = a.findViewById(R.id.grid_exam_action_light);
		tap(grid, 0);
		assertEquals(R.raw.voice0, players.get(0).getSourceResId());
		assertEquals(State.STARTED, players.get(0).getState());
		tap(grid, 18);
		assertEquals(State.END, players.get(0).getState());
		assertEquals(R.raw.voice18, players.get(1).getSourceResId());
		assertEquals(State.STARTED, players.get(1).getState());
		assertTrue(lit(grid, 18));
		click(a, R.id.title_back_ll);
		assertNotNull(shadowOf(app).getNextStoppedService());
		service.destroy();
		assertEquals(State.END, players.get(1).getState());
	}

	/** Taps a tile and runs the service commands it sent, on one service instance as the system does. */
	@SuppressWarnings("unchecked")
	private void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends SoundService>) Class.forName(intent.getComponent().getClassName()), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			service.get().onStartCommand(intent, 0, 1);
		}
		idle(0);
	}

	private static boolean lit(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.grid_division_selected_bg;
	}
}
