/*
 * Turns timestamps into relative Chinese labels and turns second counts into minute/second or
 * clock strings. For relative labels, getBetweenTimeByT rewrites server text into the
 * space-separated form. getBetweenTimeBy then turns dots into dashes, parse tries three patterns
 * in turn, and the elapsed milliseconds fall into minute, hour, day or date buckets.
 */
package com.cyvaro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具
 * getBetweenTimeBy: "yyyy-MM-dd HH:mm:ss"（也接受 "yyyy.MM.dd"、"yyyy-MM-dd"）
 * getBetweenTimeByT: 服务器的 "yyyy-MM-ddTHH:mm:ss(.SSS)"
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距今多久，如 "刚刚"、"5分钟前"、"3小时前"、"2天前"，超过30天显示日期
	 */
	public static String getBetweenTimeBy(String time) {
		if (time == null || time.length() == 0) {
			return "";
		}
		// Dots become dashes so "2017.03.01" matches the "yyyy-MM-dd" pattern; text that matches
		// no pattern is returned unchanged.
		Date date = parse(time.replace('.', '-'));
		if (date == null) {
			return time;
		}
		// A time in the future gives a negative difference, which lands in the first branch and
		// shows 刚刚.
		long between = System.currentTimeMillis() - date.getTime();
		if (between < MINUTE) {
			return "刚刚";
		} else if (between < HOUR) {
			// Integer division truncates, so 150000 ms shows 2分钟前, not 2.5.
			return between / MINUTE + "分钟前";
		} else if (between < DAY) {
			return between / HOUR + "小时前";
		} else if (between < 30 * DAY) {
			return between / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 同 getBetweenTimeBy，时间格式为 "yyyy-MM-ddTHH:mm:ss.SSS"
	 */
	public static String getBetweenTimeByT(String time) {
		if (time == null) {
			return "";
		}
		// "2017-03-01T10:20:30.123" becomes "2017-03-01 10:20:30"; unlike getBetweenTimeBy, an
		// empty string passes through and returns "" there.
		String t = time.replace("T", " ");
		if (t.indexOf(".") != -1) {
			t = t.substring(0, t.indexOf("."));
		}
		return getBetweenTimeBy(t);
	}

	private static Date parse(String time) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				// parse accepts a leading match, so the longest pattern must come first; otherwise
				// "yyyy-MM-dd" would accept a full timestamp and drop its time.
				return new SimpleDateFormat(p, Locale.CHINA).parse(time);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/**
	 * 截止日期，"2017-03-01T10:20:30" 取 "2017-03-01"
	 */
	public static String getDate(String endTime) {
		if (endTime == null) {
			return "";
		}
		// Splits on either T or a space, so both forms yield the date; text with neither separator
		// comes back whole.
		return endTime.split("T| ")[0];
	}

	/**
	 * 秒数转 "mm分ss秒"
	 */
	public static String getTimeByInt(int second) {
		// Minutes are not capped at 59: 3725 seconds gives 62分05秒.
		return String.format(Locale.CHINA, "%02d分%02d秒", second / 60, second % 60);
	}

	/**
	 * 秒数转 "m分s秒"（分享文字）
	 */
	public static String getTimeByInt2(int second) {
		if (second < 60) {
			return second + "秒";
		}
		// 65 gives 1分5秒, and a whole minute still shows its seconds, so 120 gives 2分0秒.
		return second / 60 + "分" + second % 60 + "秒";
	}

	/**
	 * 倒计时 "mm:ss"，一小时以上 "hh:mm:ss"
	 */
	public static String secToTime(int time) {
		if (time <= 0) {
			return "00:00";
		}
		int hour = time / 3600;
		// 3725 seconds splits into 1 hour, 2 minutes and 5 seconds and prints 01:02:05; 125 has no
		// hour and prints 02:05.
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minute, second);
	}
}
