/*
 * Formats today's date and parses date strings with one shared yyyy-MM-dd pattern; a new
 * SimpleDateFormat is built on each call, so calls never share its mutable parse state.
 */
package com.cyvaro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（按天比较）
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * 日期字符串转毫秒，只取日期部分（"2017-03-01T10:20:30" 与 "2017-03-01 10:20:30" 均可），无法解析时返回0
	 */
	public static long getStringToDate(String time) {
		// A string shorter than ten characters cannot hold a full date, so it returns 0; e.g.
		// "2017-3-1" has 8 characters.
		if (time == null || time.length() < PATTERN.length()) {
			return 0;
		}
		try {
			// Only the first ten characters are parsed, so "2017-03-01T10:20:30" becomes midnight
			// of 2017-03-01 in the default time zone.
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(
					time.substring(0, PATTERN.length())).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
