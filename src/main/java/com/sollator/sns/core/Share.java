/*
 * Entry point for posting a share: each call asks ShareFactory for a fresh platform-specific
 * SnsShare bound to the given activity, then hands it the bundle through postMsg.
 */
package com.sollator.sns.core;

import android.app.Activity;
import android.os.Bundle;

import com.sollator.sns.utils.InitShareCallback;

/**
 * 操作sns平台的分享使用接口
 * 
 */
public class Share {

	private static Share mShare;

	private Share() {

	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static Share getInstance() {
		if (mShare == null) {
			mShare = new Share();
		}
		return mShare;
	}


	
	public void shareToWeChat(Bundle bundle, Activity activity) {
		SnsShare snsShare = ShareFactory.createSnsShare(
				ShareFactory.TYPE_WECHAT, activity);
		snsShare.postMsg(bundle);
	}

	public void shareToSina(Bundle bundle, Activity activity) {
		SnsShare snsShare = ShareFactory.createSnsShare(
				ShareFactory.TYPE_SINA, activity);
		snsShare.postMsg(bundle);
	}
	
	/**
	 * Same flow as shareToSina, except the callback goes into the Weibo share so it can report
	 * success or error.
	 */
	public void shareToSinaWithCallback(Bundle bundle, Activity activity, InitShareCallback callback) {
		SnsShare snsShare = ShareFactory.createSnsShare(
				ShareFactory.TYPE_SINA, activity, callback);
		snsShare.postMsg(bundle);
	}

}
