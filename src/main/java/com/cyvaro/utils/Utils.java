/*
 * Formats byte counts as megabytes with two decimals: 1258291 of 10485760 bytes gives
 * "1.20M/10.00M".
 */
package com.cyvaro.utils;

import java.text.DecimalFormat;

/**
 * 下载进度工具
 */
public class Utils {

	/**
	 * 已下载/总大小，如 "1.20M/10.00M"
	 */
	public static String getDownloadPerSize(long finished, long total) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(finished / 1024f / 1024f) + "M/" + df.format(total / 1024f / 1024f) + "M";
	}
}
