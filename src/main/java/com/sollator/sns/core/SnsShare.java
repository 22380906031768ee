/*
 * Base for platform shares: the constructor stores the activity, looks up the platform's config by
 * key, then calls the subclass's onInitialize. Subclasses implement postMsg and wrap their network
 * work between startShare and finishShare, which show and dismiss a single progress dialog.
 */
package com.sollator.sns.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.cyvaro.utils.DialogUtil;
import com.cyvaro.utils.LogUtil;

/**
 * sns平台的操作，目前可能只涉及到分享
 *
 */
public abstract class SnsShare {

	protected static String id_sina = "sina";
	protected static String id_wechat = "wechat";

	protected Activity mActivity;
	protected SnsShareConfig snsShareConfig;
	private Dialog shareProgressDialog;

	public abstract void postMsg(Bundle bundle);

	public SnsShare(Activity activity, String sharekey) {
		mActivity = activity;
		snsShareConfig = getSnsShareConfig(sharekey);
		// Runs inside the base constructor, before the subclass's own constructor body and field
		// initializers, so it cannot rely on fields set there.
		onInitialize(activity);
	}

	protected SnsShareConfig getSnsShareConfig(String key) {
		return SnsShareConfigProvider.getInstance()
				.getSnsShareConfig(key);
	}

	protected abstract void onInitialize(Activity activity);

	protected void startShare() {
		shareProgressDialog = DialogUtil.getLoadingDialog(
				mActivity, "正在分享...");
		if (shareProgressDialog != null) {
			shareProgressDialog.show();
		}
	}

	protected void finishShare() {
		if (shareProgressDialog != null) {
			shareProgressDialog.dismiss();
		} else {
			LogUtil.e("####", "####对话框是null");
		}
	}
}
