package com.cyvaro.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 请求队列（整个应用一个）
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	private static Context mApplication;

	/**
	 * 初始化队列，同一个应用重复调用无影响；换了应用（如测试中新建的）时，旧队列的请求取消，不再回调
	 */
	public static synchronized void init(Context context) {
		Context application = context.getApplicationContext();
		if (mRequestQueue == null || mApplication != application) {
			if (mRequestQueue != null) {
				mRequestQueue.cancelAll(request -> true);
				mRequestQueue.stop();
			}
			mApplication = application;
			mRequestQueue = Volley.newRequestQueue(application);
		}
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager 未初始化");
		}
		return mRequestQueue;
	}

	public static void addRequest(Request<?> request) {
		getRequestQueue().add(request);
	}
}
