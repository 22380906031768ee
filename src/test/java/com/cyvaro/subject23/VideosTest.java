package com.cyvaro.subject23;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.aspsine.multithreaddownload.DownloadManager;
import com.cyvaro.activity.DownloadListActivity;
import com.cyvaro.activity.DownloadListActivity2;
import com.cyvaro.activity.VedioDetailActivity;
import com.cyvaro.activity.VedioDetailActivity2;
import com.cyvaro.activity.VideoPlayerActivity;
import com.cyvaro.activity.VideoPlayerActivity2;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cyvaro.TestSupport.click;
import static com.cyvaro.TestSupport.idle;
import static com.cyvaro.TestSupport.nextActivity;
import static com.cyvaro.TestSupport.start;
import static com.cyvaro.TestSupport.text;
import static com.cyvaro.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subjects 2 and 3: the teaching videos, downloaded from the stub server into Constant.SD_PATH
 * through DownloadService/DownloadService2, and played under Robolectric's shadow MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		network(ConnectivityManager.TYPE_MOBILE);
		// Constant.SD_PATH is set once per sandbox: no test sees another's files
		File[] files = new File(Constant.SD_PATH).listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
	}

	/**
	 * Subject 2 detail page: its H5 page, download started and paused at once, started again to
	 * the end, played inline; paused, full screen resumes there, and back returns to the page.
	 */
	@Test
	public void detailDownloadPauseResumePlay() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		VideoInfoBean bean = video("倒车入库", "k2_1", "201");
		VedioDetailActivity a = start(VedioDetailActivity.class, new Intent(app, VedioDetailActivity.class).putExtra("video_bean", bean.toString()));
		assertEquals(Constant.BASE_WEBVIEW_PATH + "mk_video.html?mkvideoId=201", shadowOf((WebView) a.findViewById(R.id.mWebview)).getLastLoadedUrl());
		click(a, R.id.iv_video_pre);
		click(a, R.id.iv_video_pre);
		runServicesBeforeAnyByte();
		waitFor(() -> !DownloadManager.getInstance().isRunning(bean.getUrl()));
		idle(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_video_pre).getVisibility());
		click(a, R.id.iv_video_pre);
		runServices();
		waitFor(() -> a.findViewById(R.id.fl_screen).getVisibility() == View.VISIBLE);
		assertArrayEquals(serverBytes("k2_1"), Files.readAllBytes(new File(bean.getLocalpath()).toPath()));

		click(a, R.id.iv_video_play);
		idle(4000);
		ShadowMediaPlayer player = last();
		assertEquals(State.STARTED, player.getState());
		click(a, R.id.ibt_play);
		assertEquals(State.PAUSED, player.getState());
		int at = player.getCurrentPositionRaw();
		assertTrue(at >= 4000);

		click(a, R.id.ib_play);
		assertTrue(a.isFinishing());
		VideoPlayerActivity full = start(VideoPlayerActivity.class, nextActivity());
		idle(100);
		assertEquals(State.STARTED, last().getState());
		assertTrue(last().getCurrentPositionRaw() >= at);
		full.onBackPressed();
		Intent back = nextActivity();
		assertEquals(VedioDetailActivity.class.getName(), back.getComponent().getClassName());
		VedioDetailActivity again = start(VedioDetailActivity.class, back);
		assertEquals(View.VISIBLE, again.findViewById(R.id.fl_screen).getVisibility());
	}

	/**
	 * Subject 3 detail page off Wi-Fi: the warning's cancel starts nothing, its confirm downloads
	 * through DownloadService2; the full-screen player plays the file.
	 */
	@Test
	public void detailOffWifiWarnsThenDownloads() throws Exception {
		VideoInfoBean bean = video("上车准备", "k3_1", "301");
		VedioDetailActivity2 a = start(VedioDetailActivity2.class, new Intent(app, VedioDetailActivity2.class).putExtra("video_bean", bean.toString()));
		click(a, R.id.iv_video_pre);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_wifi_cancel).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		click(a, R.id.iv_video_pre);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_wifi_sure).performClick();
		runServices();
		waitFor(() -> a.findViewById(R.id.fl_screen).getVisibility() == View.VISIBLE);
		assertEquals(256 * 1024, new File(bean.getLocalpath()).length());
		click(a, R.id.ib_play);
		Intent intent = nextActivity();
		assertEquals(VideoPlayerActivity2.class.getName(), intent.getComponent().getClassName());
		start(VideoPlayerActivity2.class, intent);
		idle(100);
		assertEquals(State.STARTED, last().getState());
		assertEquals(DataSource.toDataSource(bean.getLocalpath()), last().getDataSource());
	}

	/**
	 * Subject 3 download-all list: start all and pause all (through DownloadService), start all
	 * again to the end; a file already partly on disk is resumed with a Range request (its bytes
	 * are kept); a finished item plays.
	 */
	@Test
	@Config(qualifiers = "h1000dp") // all four rows on screen
	public void downloadAllList() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ArrayList<VideoInfoBean> list = new ArrayList<>(Arrays.asList(video("上车准备", "k3_1", "301"), video("起步与直线行驶", "k3_2", "302"),
				video("变更车道", "k3_3", "303"), video("靠边停车", "k3_4", "304")));
		File partial = new File(list.get(1).getLocalpath());
		partial.getParentFile().mkdirs();
		Files.write(partial.toPath(), new byte[1000]);
		DownloadListActivity2 a = start(DownloadListActivity2.class, new Intent(app, DownloadListActivity2.class).putExtra("VideoListInfo", list));
		click(a, R.id.iv_download_all);
		click(a, R.id.iv_download_all);
		runServicesBeforeAnyByte();
		waitFor(() -> count(text(a), "已暂停") == 4);
		click(a, R.id.iv_download_all);
		runServices();
		waitFor(() -> count(text(a), "已完成") == 4);
		byte[] expected = serverBytes("k3_2");
		Arrays.fill(expected, 0, 1000, (byte) 0);
		assertArrayEquals(expected, Files.readAllBytes(partial.toPath()));

		ListView lv = a.findViewById(R.id.lv_download);
		lv.getChildAt(3).findViewById(R.id.btnDownload).performClick();
		Intent play = nextActivity();
		assertEquals(list.get(3).getLocalpath(), play.getStringExtra("localPath"));
		start(VideoPlayerActivity.class, play);
		idle(100);
		assertEquals(State.STARTED, last().getState());
	}

	/**
	 * Subject 2 list: one item downloaded by its own button; reopened, the list knows it from the
	 * stored record, download-all has nothing left to do, deleting it removes the file, and
	 * download-all then fetches it again.
	 */
	@Test
	public void downloadListRemembersAndDeletes() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ArrayList<VideoInfoBean> list = new ArrayList<>(Arrays.asList(video("侧方停车", "k2_2", "202")));
		Intent intent = new Intent(app, DownloadListActivity.class).putExtra("VideoListInfo", list);
		DownloadListActivity a = start(DownloadListActivity.class, intent);
		((ListView) a.findViewById(R.id.lv_download)).getChildAt(0).findViewById(R.id.btnDownload).performClick();
		runServices();
		waitFor(() -> text(a).contains("已完成"));

		list.get(0).setStatus(0);
		DownloadListActivity again = start(DownloadListActivity.class, intent);
		assertTrue(text(again).contains("已完成"));
		click(again, R.id.iv_download_all);
		assertEquals("视频已经全部下载完成", ShadowToast.getTextOfLatestToast());
		((ListView) again.findViewById(R.id.lv_download)).getChildAt(0).findViewById(R.id.tv_del_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		idle(0);
		assertTrue(text(again).contains("未下载"));
		assertFalse(new File(list.get(0).getLocalpath()).exists());
		assertNull(DownloadManager.getInstance().getDownloadProgress(list.get(0).getUrl()));
		click(again, R.id.iv_download_all); // 删掉的视频又能全部下载
		runServices();
		waitFor(() -> text(again).contains("已完成"));
	}

	/** A video as the subject fragments build it from the MK list; its file plays for 10 s. */
	private static VideoInfoBean video(String name, String file, String newsId) {
		VideoInfoBean v = new VideoInfoBean();
		v.setName(name);
		v.setNewsid(newsId);
		v.setUrl(System.getProperty("cyvaro.server") + "video/" + file + ".mp4");
		v.setVideoSize("256KB");
		v.setVideoTime("02:00");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getLocalpath()), new MediaInfo(10000, 0));
		return v;
	}

	private static byte[] serverBytes(String file) throws Exception {
		try (InputStream in = new URL(System.getProperty("cyvaro.server") + "video/" + file + ".mp4").openStream()) {
			return in.readAllBytes();
		}
	}

	private ShadowMediaPlayer last() {
		return players.get(players.size() - 1);
	}

	private static int count(String text, String word) {
		return text.split(word, -1).length - 1;
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Runs the commands while holding the download manager's lock, which its workers need to
	 * record their first bytes: a pause sent right after a start then always lands first.
	 */
	private void runServicesBeforeAnyByte() throws Exception {
		synchronized (DownloadManager.getInstance()) {
			runServices();
		}
	}

	/** The system's part: each started service runs its commands on one instance per class. */
	private void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String cls = intent.getComponent().getClassName();
			if (!services.containsKey(cls)) {
				services.put(cls, Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().get());
			}
			services.get(cls).onStartCommand(intent, 0, 1);
		}
	}
}
