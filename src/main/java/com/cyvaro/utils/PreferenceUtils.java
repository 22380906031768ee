/*
 * Reads and writes booleans in the default SharedPreferences, the same store SPUtils uses. commit
 * writes synchronously on the calling thread.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的布尔值读写
 */
public class PreferenceUtils {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}
}
