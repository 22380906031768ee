/*
 * Maps a platform type constant to a new SnsShare subclass built for the given activity; an
 * unknown type is logged and the method returns null.
 */
package com.sollator.sns.core;

import android.app.Activity;
import android.util.Log;

import com.sollator.sns.sina.SnsSinaWeiBo;
import com.sollator.sns.tencent.SnsWeChat;
import com.sollator.sns.utils.InitShareCallback;

/**
 * 不同的分享平台的创建
 * 
 */
public class ShareFactory {

	/**
	 * These are the values expected as the type argument; any other value falls to the default
	 * branch.
	 */
	public final static int TYPE_SINA = 1;
	public final static int TYPE_WECHAT = 2;

	private static String TAG = "ShareFactory";

	public static SnsShare createSnsShare(int type, Activity activity) {
		SnsShare snsShare = null;

		switch (type) {
		case TYPE_SINA:
			snsShare = new SnsSinaWeiBo(activity);
			break;
		case TYPE_WECHAT:
			snsShare = new SnsWeChat(activity);
			break;
		default:
			Log.e(TAG, "type = " + type + " not support this type!");
			break;
		}
		return snsShare;

	}
	
	/**
	 * Only the Sina branch uses the callback; the WeChat instance is built exactly as in the
	 * two-argument overload.
	 */
	public static SnsShare createSnsShare(int type, Activity activity, InitShareCallback callback) {
		SnsShare snsShare = null;

		switch (type) {
		case TYPE_SINA:
			snsShare = new SnsSinaWeiBo(activity, callback);
			break;
		case TYPE_WECHAT:
			snsShare = new SnsWeChat(activity);
			break;
		default:
			Log.e(TAG, "type = " + type + " not support this type!");
			break;
		}
		return snsShare;

	}


}
