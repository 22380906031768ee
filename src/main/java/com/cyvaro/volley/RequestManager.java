/*
 * Holds one process-wide Volley RequestQueue. init must run before getRequestQueue or addRequest,
 * which throw IllegalStateException otherwise.
 */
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

	/**
	 * 初始化队列，重复调用无影响
	 */
	public static synchronized void init(Context context) {
		if (mRequestQueue == null) {
			// Uses the application context, so the queue keeps no reference to an activity.
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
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
