/*
 * Posts a Weibo status with an image. postMsg builds the text from the bundle and reads the stored
 * access token; if that token is invalid, it runs authorization, and AuthListener exchanges the
 * returned code for a token through fetchTokenAsync, saves it and continues. sendDataToWeiBo then
 * shows the progress dialog, downloads the image and uploads text plus bitmap on the main thread,
 * and mListener reports the outcome.
 */
package com.sollator.sns.sina;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollator.sns.core.SnsShare;
import com.sollator.sns.sina.openapi.StatusesAPI;
import com.sollator.sns.utils.InitShareCallback;
import com.sollator.sns.utils.SnsImageManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.cyvaro.utils.LogUtil;

/**
 * 新浪微博的sns分享
 * 
 */
public class SnsSinaWeiBo extends SnsShare {

	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	private StatusesAPI mStatusesAPI;

	private String description = null;
	private String imageUrl = null;

	/**
	 * This subclass's own copy of the activity, set in onInitialize; it hides the base class field
	 * of the same name.
	 */
	private Activity mActivity;
	private String mCode;
	private Handler mHandler;
	/**
	 * Set only by the two-argument constructor; when it is null, no success or error notification
	 * is sent.
	 */
	private InitShareCallback callback;
	private static String appkeyString = "YOUR_WEIBO_APP_KEY";
	private static String secretString = "YOUR_WEIBO_APP_SECRET";
	private static String dedirect_urlString = "http://www.sina.com";

	public SnsSinaWeiBo(Activity activity) {
		super(activity, id_sina);
	}
	
	public SnsSinaWeiBo(Activity activity, InitShareCallback callback) {
		super(activity, id_sina);
		this.callback = callback;
	}

	@Override
	protected void onInitialize(Activity activity) {
		mActivity = activity;
		// Handler on the main looper, so the upload started from the image callback runs on the UI
		// thread.
		mHandler = new Handler(activity.getMainLooper());
		mWeiboAuth = new WeiboAuth(mActivity, appkeyString,
				dedirect_urlString,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,statuses/upload_url_text,statuses/filter/create,statuses/mentions/shieldfollow_app_official_microblog,invitation_write");
	}

	@Override
	public void postMsg(Bundle bundle) {
		if (bundle != null) {
			// For example, title "News", description "Hello " and url "x" give "#News#Hello x"; a
			// missing key appears as the text "null".
			String titleString = "#"+bundle.get("titleString")+"#";
			String descriptionString = (String) bundle.get("description");
			String url = (String) bundle.get("url");
			// imageUrl and description are kept in fields because the upload may happen later,
			// after authorization completes.
			imageUrl = (String) bundle.get("imageUrl");

			StringBuffer bf = new StringBuffer(titleString);
			bf.append(descriptionString + url);

			description = bf.toString();

			mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
			// With an invalid stored token, sending resumes from the token request's success path
			// rather than here.
			if (!mAccessToken.isSessionValid()) {
				mWeiboAuth.authorize(new AuthListener(), 0);
			} else {
				sendDataToWeiBo();
			}
		}

	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			if (values == null) {
				LogUtil.e("####", "SnsSinaWeiBo auth values is null!");
			} else {
				// The one-time code is exchanged for a token; a missing or empty code only logs,
				// and the share ends there.
				String code = values.getString("code");
				if (TextUtils.isEmpty(code)) {
					LogUtil.e("####", "SnsSinaWeiBo auth code is null!");
				} else {
					mCode = code;
					//用网络请求使用自己的方式，这里会请求之后再把mAccessToken保存下来
					fetchTokenAsync(mCode, secretString);
				}
			}
		}

		@Override
		public void onCancel() {

			LogUtil.e("####", "SnsSinaWeiBo auth onCancel!");
		}

		@Override
		public void onWeiboException(WeiboException e) {

			LogUtil.e("####", "SnsSinaWeiBo auth is exception:"
					+ e.getMessage());
		}

	}

	/**
	 * 异步获取 Token。
	 * 
	 * @param authCode
	 *            授权 Code，该 Code 是一次性的，只能被获取一次 Token
	 * @param appSecret
	 *            应用程序的 APP_SECRET
	 */
	public void fetchTokenAsync(String authCode, String appSecret) {
		// Form parameters of the OAuth2 authorization_code grant; redirect_uri must match the one
		// given to WeiboAuth in onInitialize.
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.put("client_id",
				appkeyString);
		requestParams.put("client_secret", appSecret);
		requestParams.put("grant_type",
				"authorization_code");
		requestParams.put("code", authCode);
		requestParams.put("redirect_uri",
				dedirect_urlString);
		/**
		 * 请注意： AsyncWeiboRunner.requestAsync 内部实现为异步操作，可直接在 UI 线程中使用。 如果在其它线程中使用，请自行处理线程同步问题。
		 */
		AsyncWeiboRunner
				.requestAsync(
						
						"https://open.weibo.cn/oauth2/access_token",
						requestParams, "POST", new RequestListener() {
							@Override
							public void onComplete(String response) {

								Oauth2AccessToken accessToken = Oauth2AccessToken
										.parseAccessToken(response);

								// A null or invalid token ends the share with a failure toast; a
								// valid one is persisted so later posts can skip authorization.
								if (accessToken == null
										|| (!accessToken.isSessionValid())) {
									LogUtil.e("####",
											"SnsSinaWeiBo get token is failure!");
									Toast.makeText(
											mActivity.getApplicationContext(),
											"分享失败", Toast.LENGTH_SHORT).show();
								} else {
									mAccessToken = accessToken;
									AccessTokenKeeper.writeAccessToken(
											mActivity, mAccessToken);
									sendDataToWeiBo();
								}

							}

							@Override
							public void onWeiboException(WeiboException e) {
								LogUtil.e("####",
										"SnsSinaWeiBo get token exception:"
												+ e.getMessage());

								Toast.makeText(mActivity.getApplicationContext(),
										"分享失败", Toast.LENGTH_SHORT).show();

							}

						});
	}

	private void sendDataToWeiBo() {
		// The dialog is shown before the image fetch; both branches of the image callback dismiss
		// it.
		startShare();
		mStatusesAPI = new StatusesAPI(mAccessToken);
		if (mStatusesAPI != null) {
			SnsImageManager.getInstance()
					.loadPicFromNetwork(mActivity, imageUrl,
							new SnsImageManager.SnsImageCallBack() {

								@Override
								public void onBack(final Bitmap bitmap) {
									// If the image download fails, the dialog is dismissed without
									// posting, so no toast or callback fires.
									if (bitmap == null) {
										finishShare();
									} else {

										mHandler.post(new Runnable() {

											@Override
											public void run() {
												if (bitmap != null) {
													mStatusesAPI.upload(
															description,
															bitmap, null, null,
															mListener);
													// Dismissed once upload returns; the share's result
													// is reported separately through mListener.
													finishShare();
												}
											}
										});

									}

								}
							});
		}
	}

	/**
	 * On success, notifies the callback, shows a toast and clears the image held by
	 * SnsImageManager; on failure, parses the error message into ErrorInfo for the log, calls
	 * onShareError and shows a failure toast.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (callback != null) {
				callback.onShareSuccess();
			}
			Toast.makeText(mActivity.getApplicationContext(), "分享成功",
					Toast.LENGTH_SHORT).show();
			SnsImageManager.getInstance().clearPic();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			if (callback != null) {
				callback.onShareError();
			}
			LogUtil.e("####", "SnsSinaWeiBo sendMessage:" + info.error_code
					+ "  " + info.error);

			Toast.makeText(mActivity.getApplicationContext(), "分享失败",
					Toast.LENGTH_SHORT).show();

		}
	};

}
