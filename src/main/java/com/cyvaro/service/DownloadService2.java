/*
 * The same download service, but it broadcasts under its own action and extra names, so listeners
 * for one service never receive the other's events. It has no cancel helper of its own. Calling
 * intentCancel through this class resolves to the parent's static method, which starts
 * DownloadService.
 */
package com.cyvaro.service;

import android.content.Context;

import com.cyvaro.bean.VideoInfoBean;

/**
 * 科目三视频下载服务，同 DownloadService，只是广播为
 * action "com.aspsine.multithreaddownload.demo:action_download_broad_cast2"，
 * extra "extra_position2"、"extra_app_info2"。
 */
public class DownloadService2 extends DownloadService {

	/**
	 * This starts DownloadService2, so its callbacks use the overridden getters below.
	 */
	public static void intentDownload(Context context, int position, String tag, VideoInfoBean info) {
		start(context, DownloadService2.class, ACTION_DOWNLOAD, position, tag, info);
	}

	public static void intentPause(Context context, String tag) {
		start(context, DownloadService2.class, ACTION_PAUSE, -1, tag, null);
	}

	@Override
	protected String getBroadcastAction() {
		return "com.aspsine.multithreaddownload.demo:action_download_broad_cast2";
	}

	@Override
	protected String getPositionExtra() {
		return "extra_position2";
	}

	@Override
	protected String getInfoExtra() {
		return "extra_app_info2";
	}
}
