/*
 * Thin wrappers over android.util.Log, switched by the public isDebug flag. String.valueOf logs a
 * null message as "null".
 */
package com.cyvaro.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	// 是否输出日志
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}
}
