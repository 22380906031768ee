/*
 * Checks TimeUtils and DateUtils on server time strings: relative text for a recent timestamp in
 * both the space and the T format, a plain date for an old or dotted one, date parsing that drops
 * the time part, and second counts shown as durations.
 */
package com.cyvaro.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间格式：评论时间 "yyyy-MM-dd HH:mm:ss"，记录时间 "yyyy-MM-ddTHH:mm:ss.SSS"，团购截止 end_time
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

	@Test
	public void betweenTimeReadsServerFormats() {
		// One extra second makes the gap 301 s, so the check still floors to 5 minutes even if it
		// runs a little late; anything under 360 s still passes.
		String fiveMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() - 5 * 60 * 1000L - 1000));
		assertEquals("5分钟前", TimeUtils.getBetweenTimeBy(fiveMinutesAgo));
		assertEquals("5分钟前", TimeUtils.getBetweenTimeByT(fiveMinutesAgo.replace(' ', 'T') + ".123"));
		// A 2017 timestamp is too old for relative text, so only its date comes back.
		assertEquals("2017-03-01", TimeUtils.getBetweenTimeByT("2017-03-01T10:20:30.123"));
		// A dotted date is returned with dashes.
		assertEquals("2016-01-07", TimeUtils.getBetweenTimeBy("2016.01.07"));
	}

	@Test
	public void datesAndDurations() {
		assertEquals("2017-03-01", TimeUtils.getDate("2017-03-01T10:20:30"));
		// A date with a T time parses to the same value as the bare date, so the time part is
		// ignored.
		assertEquals(DateUtils.getStringToDate("2017-03-01"),
				DateUtils.getStringToDate("2017-03-01T23:59:59"));
		// The same holds for a time after a space, on today's date: the difference is 0.
		assertEquals(0, DateUtils.getStringToDate(DateUtils.getCurrentDate())
				- DateUtils.getStringToDate(DateUtils.getCurrentDate() + " 08:00:00"));
		// 2700 s is 45 minutes and is shown as "45:00", with no hour field.
		assertEquals("45:00", TimeUtils.secToTime(2700));
		// 605 s is 10 min 5 s; getTimeByInt pads the seconds to "05", getTimeByInt2 does not.
		assertEquals("10分05秒", TimeUtils.getTimeByInt(605));
		assertEquals("10分5秒", TimeUtils.getTimeByInt2(605));
	}
}
