/*
 * Downloads a share image on a new thread and delivers it on the activity's UI thread, keeping the
 * last successful image and its URL as a one-entry cache. load and clearPic are synchronized on
 * the instance, so concurrent requests download one after another, and a second request for the
 * same URL gets the cached bitmap.
 */
package com.sollator.sns.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyvaro.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用图片的下载与缓存
 *
 */
public class SnsImageManager {

	private static SnsImageManager instance = new SnsImageManager();

	private String mUrl;
	private Bitmap mBitmap;

	public static SnsImageManager getInstance() {
		return instance;
	}

	public interface SnsImageCallBack {
		/**
		 * @param bitmap 下载失败或没有地址时为 null
		 */
		void onBack(Bitmap bitmap);
	}

	/**
	 * 在子线程下载图片，在主线程回调；同一地址用缓存
	 */
	public void loadPicFromNetwork(final Activity activity, final String url, final SnsImageCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.onBack(bitmap);
					}
				});
			}
		}).start();
	}

	private synchronized Bitmap load(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// A cached bitmap that has been recycled is not reused; its URL is downloaded again.
		if (url.equals(mUrl) && mBitmap != null && !mBitmap.isRecycled()) {
			return mBitmap;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Only a decoded image replaces the cache, so a failed download keeps the previous
			// entry.
			if (bitmap != null) {
				mUrl = url;
				mBitmap = bitmap;
			}
			return bitmap;
		} catch (Exception e) {
			LogUtil.e("####", "分享图片下载失败：" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 清除缓存的图片
	 */
	public synchronized void clearPic() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mUrl = null;
	}
}
