/*
 * Sends a webpage message through the registered WeChat API. postMsg reads the link, title, text,
 * scene and image URL from a Bundle, fetches the image through SnsImageManager, and sends the
 * request once the image callback runs on the UI thread. startShare is called before the download
 * and finishShare after the request is sent.
 */
package com.sollator.sns.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sollator.sns.core.SnsShare;
import com.sollator.sns.utils.SnsImageManager;
import com.sollator.sns.utils.WeChatLoginUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信的sns分享：以网页消息分享给好友（scene 0）或朋友圈（scene 1）
 *
 */
public class SnsWeChat extends SnsShare {

	// 缩略图边长，微信要求缩略图小于 32K
	private static final int THUMB_SIZE = 150;

	/**
	 * Set in onInitialize, which runs from the super constructor, so it has no initializer.
	 */
	private IWXAPI api;

	public SnsWeChat(Activity activity) {
		super(activity, id_wechat);
	}

	@Override
	protected void onInitialize(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, WeChatLoginUtil.APP_ID, true);
		api.registerApp(WeChatLoginUtil.APP_ID);
	}

	@Override
	public void postMsg(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		final WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(bundle.getString("url")));
		msg.title = bundle.getString("titleString");
		// 默认分享没有 description，用 content
		String description = bundle.getString("description");
		msg.description = description != null ? description : bundle.getString("content");
		// A scene key absent from the Bundle reads as 0.
		final int scene = bundle.getInt("scene");
		startShare();
		SnsImageManager.getInstance().loadPicFromNetwork(mActivity, bundle.getString("imageUrl"),
				new SnsImageManager.SnsImageCallBack() {

					@Override
					public void onBack(Bitmap bitmap) {
						// 没有图片时不带缩略图分享
						if (bitmap != null) {
							// Scales the image to 150 pixels wide and keeps the aspect ratio, e.g.
							// 600x400 becomes 150x100. A very wide image such as 3000x10 would
							// compute a height of 0, so the height is held at 1.
							int height = Math.max(1, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth());
							msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true));
						}
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The timestamp suffix gives each request its own transaction id.
						req.transaction = "webpage" + System.currentTimeMillis();
						req.message = msg;
						req.scene = scene;
						api.sendReq(req);
						finishShare();
					}
				});
	}
}
