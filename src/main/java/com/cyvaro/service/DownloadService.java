/*
 * Runs video downloads through DownloadManager in response to intents. The static helpers pack an
 * action, list position, tag and VideoInfoBean into an intent, and onStartCommand sends it to
 * download, pause or cancel, using the tag as the download's key. Each download gets its own
 * DownloadCallBack, which changes status, progress and size on that download's VideoInfoBean and
 * broadcasts it locally with the position. Three overridable getters supply the broadcast action
 * and extra names, so a subclass can use its own channel.
 */
package com.cyvaro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.cyvaro.bean.VideoInfoBean;
import com.cyvaro.utils.Constant;
import com.cyvaro.utils.LogUtil;
import com.cyvaro.utils.Utils;

import java.io.File;

/**
 * 科目二视频下载服务
 * 下载到 Constant.SD_PATH（文件即 VideoInfoBean.getLocalpath()），下载状态用本地广播通知：
 * action "com.aspsine.multithreaddownload.demo:action_download_broad_cast"，
 * extra "extra_position"（列表中的位置）、"extra_app_info"（带状态、进度、已下载大小的 VideoInfoBean）。
 * 状态：0 未下载，1 连接中，3 下载中，4 暂停，5 下载错误，6 完成。
 */
public class DownloadService extends Service {

	/**
	 * Actions are matched in onStartCommand; any other action does nothing.
	 */
	static final String ACTION_DOWNLOAD = "com.cyvaro.service.action_download";
	static final String ACTION_PAUSE = "com.cyvaro.service.action_pause";
	static final String ACTION_CANCEL = "com.cyvaro.service.action_cancel";

	static final String EXTRA_POSITION = "extra_position";
	static final String EXTRA_TAG = "extra_tag";
	static final String EXTRA_APP_INFO = "extra_app_info";

	/**
	 * The tag names the download so that a later pause or cancel can reach it. Position is only
	 * echoed back in broadcasts.
	 */
	public static void intentDownload(Context context, int position, String tag, VideoInfoBean info) {
		start(context, DownloadService.class, ACTION_DOWNLOAD, position, tag, info);
	}

	public static void intentPause(Context context, String tag) {
		// Pause and cancel need only the tag, so they send position -1 and no info.
		start(context, DownloadService.class, ACTION_PAUSE, -1, tag, null);
	}

	public static void intentCancel(Context context, String tag) {
		start(context, DownloadService.class, ACTION_CANCEL, -1, tag, null);
	}

	/**
	 * The service class is a parameter so DownloadService2's helpers can reuse this method with
	 * their own class.
	 */
	static void start(Context context, Class<?> service, String action, int position, String tag, VideoInfoBean info) {
		Intent intent = new Intent(context, service);
		intent.setAction(action);
		intent.putExtra(EXTRA_POSITION, position);
		intent.putExtra(EXTRA_TAG, tag);
		intent.putExtra(EXTRA_APP_INFO, info);
		context.startService(intent);
	}

	/** 广播的 action 与 extra 名，DownloadService2 另有一套 */
	protected String getBroadcastAction() {
		// Receivers must register for exactly this string with LocalBroadcastManager, because the
		// broadcasts are local only.
		return "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
	}

	protected String getPositionExtra() {
		return EXTRA_POSITION;
	}

	protected String getInfoExtra() {
		return EXTRA_APP_INFO;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart can deliver a null intent, and an intent without an action is ignored.
		if (intent != null && intent.getAction() != null) {
			String tag = intent.getStringExtra(EXTRA_TAG);
			String action = intent.getAction();
			if (ACTION_DOWNLOAD.equals(action)) {
				int position = intent.getIntExtra(EXTRA_POSITION, -1);
				// info is not null-checked; download dereferences it right away.
				VideoInfoBean info = (VideoInfoBean) intent.getSerializableExtra(EXTRA_APP_INFO);
				download(position, tag, info);
			} else if (ACTION_PAUSE.equals(action)) {
				DownloadManager.getInstance().pause(tag);
			} else if (ACTION_CANCEL.equals(action)) {
				DownloadManager.getInstance().cancel(tag);
			}
		}
		// Downloads that are stopped with the process are not restarted automatically.
		return START_NOT_STICKY;
	}

	private void download(int position, String tag, VideoInfoBean info) {
		// The file name is the last part of the bean's local path, saved in SD_PATH. For a local
		// path ".../cyvaro_video/a.mp4" the name is "a.mp4".
		DownloadRequest request = new DownloadRequest.Builder()
				.setName(new File(info.getLocalpath()).getName())
				.setUri(info.getUrl())
				.setFolder(new File(Constant.SD_PATH))
				.build();
		// The callback holds the same bean object, so each broadcast sends its current state.
		DownloadManager.getInstance().download(request, tag, new DownloadCallBack(position, info));
	}

	/**
	 * Translates DownloadManager events into the status codes listed above and broadcasts after
	 * each change.
	 */
	private class DownloadCallBack implements CallBack {

		private int mPosition;
		private VideoInfoBean mInfo;
		/**
		 * Starting at -1 means the first progress report, even 0, is always broadcast.
		 */
		private int mLastProgress = -1;

		DownloadCallBack(int position, VideoInfoBean info) {
			mPosition = position;
			mInfo = info;
		}

		@Override
		public void onStarted() {
			// Starting and connecting both report status 1.
			mInfo.setStatus(1);
			sendBroadCast();
		}

		@Override
		public void onConnecting() {
			mInfo.setStatus(1);
			sendBroadCast();
		}

		@Override
		public void onConnected(long total, boolean isRangeSupport) {
			// Status 3 is set as soon as a connection exists, before any bytes are reported.
			mInfo.setStatus(3);
			sendBroadCast();
		}

		@Override
		public void onProgress(long finished, long total, int progress) {
			// 进度百分比变化时才通知
			if (progress == mLastProgress) {
				return;
			}
			mLastProgress = progress;
			mInfo.setStatus(3);
			mInfo.setProgress(progress);
			// The size text is built by Utils from the finished and total byte counts.
			mInfo.setDownloadPerSize(Utils.getDownloadPerSize(finished, total));
			sendBroadCast();
		}

		@Override
		public void onCompleted() {
			mInfo.setStatus(6);
			// Progress is forced to 100 in case the last report was lower.
			mInfo.setProgress(100);
			sendBroadCast();
		}

		@Override
		public void onDownloadPaused() {
			mInfo.setStatus(4);
			sendBroadCast();
		}

		@Override
		public void onDownloadCanceled() {
			// A cancel resets the bean to its not-downloaded state.
			mInfo.setStatus(0);
			mInfo.setProgress(0);
			mInfo.setDownloadPerSize("");
			sendBroadCast();
		}

		@Override
		public void onFailed(DownloadException e) {
			LogUtil.e("####", "下载失败：" + e.getErrorMessage());
			// A failure keeps the last progress value but clears the size text.
			mInfo.setStatus(5);
			mInfo.setDownloadPerSize("");
			sendBroadCast();
		}

		private void sendBroadCast() {
			// The getters are virtual, so a DownloadService2 callback uses the names from
			// DownloadService2.
			Intent intent = new Intent(getBroadcastAction());
			intent.putExtra(getPositionExtra(), mPosition);
			intent.putExtra(getInfoExtra(), mInfo);
			LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
		}
	}
}
