/*
 * Wraps the default SharedPreferences with a typed put and get, where the runtime type of the
 * value or the default picks the method. It also stores Serializable objects as Base64 text. get
 * with a null default calls readObject, so get(context, key, null) reads back objects written by
 * saveObject. Every write uses commit, which blocks until the value is written.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具类
 * 与 BaseApplication 共用默认的 SharedPreferences（如 isReadToDB）
 */
public class SPUtils {

	/**
	 * The application context keeps the lookup from holding an Activity; the default preferences
	 * file is the same either way.
	 */
	private static SharedPreferences getSp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	/**
	 * 保存数据，按值的类型存放
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else {
			// Any other type, including null, is stored as its String.valueOf text; e.g. a Double
			// 1.5 is stored as "1.5" and null as "null".
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/**
	 * 读取数据，按默认值的类型读取；默认值为 null 时读取 saveObject 保存的对象
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		// The default's type picks the getter, so it must match how the key was stored; reading an
		// int key with a String default throws ClassCastException.
		if (defaultObject == null) {
			return readObject(context, key);
		} else if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Other default types, such as Double, are read as strings, which matches how put stores
		// them.
		return sp.getString(key, String.valueOf(defaultObject));
	}

	/**
	 * 移除某个key
	 */
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}

	/**
	 * 保存对象（序列化后Base64），对象为 null 时清除
	 */
	public static void saveObject(Context context, String key, Object obj) {
		// A null object removes the key, so a later readObject returns null.
		if (obj == null) {
			remove(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// Base64.DEFAULT inserts line breaks, and readObject decodes with the same flag.
			getSp(context).edit().putString(key,
					Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT))
					.commit();
		} catch (Exception e) {
			LogUtil.e("SPUtils", "saveObject " + key + " : " + e);
		}
	}

	/**
	 * 读取对象，没有时返回 null
	 */
	public static Object readObject(Context context, String key) {
		String str = getSp(context).getString(key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			// The stored bytes must still deserialize into a compatible class; otherwise the
			// exception is logged and null is returned.
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			LogUtil.e("SPUtils", "readObject " + key + " : " + e);
			return null;
		}
	}
}
