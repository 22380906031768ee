/*
 * Shares a link card to QQ through one Tencent SDK instance created from the application context.
 * shareToQQ builds the share Bundle, keeps the listener in a static field and starts the share.
 * The hosting activity must forward its onActivityResult to the static onActivityResult here so
 * the SDK can report the result to that listener. The two-argument shareToQQ fills in a fixed
 * title, summary and image, and a page under Constant.BASE_WEBVIEW_PATH.
 */
package com.sollator.sns.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvaro.mb.R;
import com.cyvaro.utils.Constant;
import com.sollator.sns.utils.QQLoginUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ的分享
 *
 */
public class SnsQQ {

	private static SnsQQ instance;
	/**
	 * The listener of the last share; QQ's result comes back through the activity's
	 * onActivityResult, which hands it to onActivityResult below.
	 */
	private static IUiListener mListener;

	private Tencent mTencent;

	private SnsQQ(Context context) {
		mTencent = Tencent.createInstance(QQLoginUtil.APP_ID, context.getApplicationContext());
	}

	/**
	 * Lazy singleton: the first caller's context creates the instance, and contexts passed later
	 * are ignored.
	 */
	public static synchronized SnsQQ getInstance(Context context) {
		if (instance == null) {
			instance = new SnsQQ(context);
		}
		return instance;
	}

	/**
	 * 图文分享：点击后打开 targetUrl
	 */
	public void shareToQQ(Activity activity, String title, String summary, String imageUrl, String targetUrl,
			IUiListener listener) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
		mListener = listener;
		mTencent.shareToQQ(activity, params, listener);
	}

	/**
	 * 默认分享：推荐下载应用
	 */
	public void shareToQQ(Activity activity, IUiListener listener) {
		shareToQQ(activity, "学车易-汽车生活从此开始", "全新题库，原创教学视频，下载学车易APP助你轻松学车拿驾照！",
				"http://cdn.duitang.com/uploads/item/201602/26/20160226161734_mJ25W.png",
				Constant.BASE_WEBVIEW_PATH + "web/shared.html", listener);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before any share in this process are dropped; after that, each one
		// goes to the most recent listener.
		if (mListener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
		}
	}
}
