/*
 * Treats null, empty and whitespace-only strings alike as empty, by trimming before measuring
 * length.
 */
package com.cyvaro.views.selector_time;

/**
 * 字符串判断
 */
public class TextUtil {

	/**
	 * null 或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

}
