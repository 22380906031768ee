/*
 * Starts a QQ login through the Tencent SDK and passes the result to a caller-supplied
 * InitLoginCallback. initTencen stores the callback in a static field and creates the Tencent
 * object. It then always begins a fresh login, logging out first if a session is still valid.
 * BaseUiListener reports success or error back through that static field.
 */
package com.sollator.sns.utils;

import android.app.Activity;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQLoginUtil {

	// ApppID
	public static String APP_ID = "YOUR_QQ_APP_ID";

	public Tencent tencen = null;

	private static QQLoginUtil instance = new QQLoginUtil();

	public static InitLoginCallback mCallback = null;

	public static QQLoginUtil getInstance() {
		return instance;
	}

	private Activity mActivity;

	// 开始登录
	public void initTencen(Activity activity, InitLoginCallback callbacks) {
		mCallback = callbacks;
		mActivity = activity;
		tencen = Tencent.createInstance(APP_ID, activity);
		if (!tencen.isSessionValid()) {
			tencen.login(activity, "all", new BaseUiListener());
		} else {
			tencen.logout(activity);
			tencen.login(activity, "all", new BaseUiListener());
		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Log.e("响应字符串", "######QQ登陆成####");
			mCallback.onLoginSuccess(response.toString());

		}

		@Override
		public void onError(UiError e) {
			Log.e("错误信息", "发生错误");
			mCallback.onLoginError();
		}

		@Override
		public void onCancel() {
			// Cancellation is only logged; the callback is not told.
			Log.e("取消了当前的登录操作", "取消了当前的登录操作");
		}

	}
}
