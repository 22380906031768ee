/*
 * Posts a status with an attached bitmap to the Weibo upload endpoint through the SDK's async
 * runner, using the token given to the constructor.
 */
package com.sollator.sns.sina.openapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博接口：发布微博
 *
 */
public class StatusesAPI {

	private static final String API_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * 上传图片并发布一条微博
	 *
	 * @param status 微博内容
	 * @param bitmap 图片
	 * @param lat    纬度，可为 null
	 * @param lon    经度，可为 null
	 */
	public void upload(String status, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", mAccessToken.getToken());
		params.put("status", status);
		// Coordinates are sent only when non-empty, and longitude goes out under the key "long".
		if (!TextUtils.isEmpty(lat)) {
			params.put("lat", lat);
		}
		if (!TextUtils.isEmpty(lon)) {
			params.put("long", lon);
		}
		params.put("pic", bitmap);
		// Returns at once; the outcome arrives through listener.
		AsyncWeiboRunner.requestAsync(API_UPLOAD, params, "POST", listener);
	}
}
