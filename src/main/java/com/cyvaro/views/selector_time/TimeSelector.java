/*
 * Shows a bottom-aligned dialog with five number wheels (year, month, day, hour, minute) and keeps
 * them inside the start and end times parsed in the constructor. Every wheel change runs
 * updateRanges, which narrows each later column by checking whether all earlier columns sit on the
 * start or the end value. show seeds the wheels column by column and recomputes ranges between
 * each step. The confirm button formats the wheel values and passes them to the ResultHandler.
 * setIsLoop takes effect on the next show or range change; setMode changes visibility at once and
 * is read again on confirm.
 */
package com.cyvaro.views.selector_time;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.cyvaro.mb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期（时间）选择框，只能选开始和结束之间的时间
 */
public class TimeSelector {

	/**
	 * 选择结果
	 */
	public interface ResultHandler {

		/**
		 * @param time     "yyyy-MM-dd HH:mm"
		 * @param showTime 显示用的文字，如 "1990年05月12日"
		 */
		public void handle(String time, String showTime);

	}

	/** YMD 只选年月日，YMDHM 还选时分 */
	public enum MODE {
		YMD, YMDHM
	}

	/**
	 * Pattern for both constructor arguments and for the time string handed to ResultHandler, e.g.
	 * "2020-03-15 08:30".
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final ResultHandler handler;
	private final Calendar startCalendar = Calendar.getInstance();
	private final Calendar endCalendar = Calendar.getInstance();
	private final Dialog dialog;
	private final NumberPicker year, month, day, hour, minute;
	private boolean isLoop = false;
	private MODE mode = MODE.YMDHM;

	/**
	 * @param startDate 最早可选，"yyyy-MM-dd HH:mm"
	 * @param endDate   最晚可选，"yyyy-MM-dd HH:mm"
	 */
	public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.handler = resultHandler;
		SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
		// A start or end string that does not match FORMAT fails the constructor with
		// IllegalArgumentException instead of a checked ParseException.
		try {
			startCalendar.setTime(format.parse(startDate));
			endCalendar.setTime(format.parse(endDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException("时间格式应为 " + FORMAT, e);
		}

		dialog = new Dialog(context, R.style.action_sheet);
		dialog.setContentView(R.layout.dialog_time_selector);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		year = (NumberPicker) dialog.findViewById(R.id.np_year);
		month = (NumberPicker) dialog.findViewById(R.id.np_month);
		day = (NumberPicker) dialog.findViewById(R.id.np_day);
		hour = (NumberPicker) dialog.findViewById(R.id.np_hour);
		minute = (NumberPicker) dialog.findViewById(R.id.np_minute);
		// The year range is set once here; the month, day, hour and minute ranges are recomputed
		// by updateRanges.
		year.setMinValue(startCalendar.get(Calendar.YEAR));
		year.setMaxValue(endCalendar.get(Calendar.YEAR));
		// One shared listener, so a change to any wheel recomputes the ranges of all the wheels
		// after it.
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRanges();
			}
		};
		for (NumberPicker picker : new NumberPicker[] { year, month, day, hour, minute }) {
			picker.setOnValueChangedListener(listener);
			// Blocks focus to the picker's inner views, so its text field can't be focused and
			// edited by hand.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		}

		dialog.findViewById(R.id.tv_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_time_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result always carries hours and minutes, even in YMD mode where those wheels
				// are hidden; e.g. 1990-05-12 14:05 gives "1990-05-12 14:05", and in YMDHM mode
				// the shown text is "1990年05月12日 14:05".
				String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
				String time = String.format(Locale.CHINA, "%02d:%02d", hour.getValue(), minute.getValue());
				String showTime = String.format(Locale.CHINA, "%04d年%02d月%02d日", year.getValue(), month.getValue(), day.getValue());
				if (mode == MODE.YMDHM) {
					showTime += " " + time;
				}
				handler.handle(date + " " + time, showTime);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 滚轮是否循环滚动
	 */
	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setMode(MODE mode) {
		this.mode = mode;
		// YMD hides the hour and minute wheels but leaves their values in place.
		int visibility = mode == MODE.YMDHM ? View.VISIBLE : View.GONE;
		hour.setVisibility(visibility);
		minute.setVisibility(visibility);
	}

	/**
	 * 弹出选择框
	 *
	 * @param selectCurrent true 时先选中 current（超出范围时取最近的一端），false 时先选中开始时间
	 */
	public void show(boolean selectCurrent, Calendar current) {
		// Clamps current into [start, end]: a current before start selects start, and one after
		// end selects end.
		Calendar selected = startCalendar;
		if (selectCurrent) {
			selected = current.before(startCalendar) ? startCalendar : current.after(endCalendar) ? endCalendar : current;
		}
		year.setWrapSelectorWheel(isLoop);
		year.setValue(selected.get(Calendar.YEAR));
		// Each column's range is recomputed from the columns already set before its own value is
		// set; otherwise setValue would be fitted into a range left over from an earlier show or
		// the initial state.
		updateRanges();
		month.setValue(selected.get(Calendar.MONTH) + 1);
		updateRanges();
		day.setValue(selected.get(Calendar.DAY_OF_MONTH));
		updateRanges();
		hour.setValue(selected.get(Calendar.HOUR_OF_DAY));
		updateRanges();
		minute.setValue(selected.get(Calendar.MINUTE));
		dialog.show();
	}

	/**
	 * 按选中的年月日时重新计算后面各列的范围：在开始（结束）那一年、月、日、时里，
	 * 后一列从开始时间起（到结束时间止）
	 */
	private void updateRanges() {
		// atStart and atEnd record whether every column so far equals the start or end time, and
		// each step ANDs in the next column. With start 2020-03-15 08:30 and end 2021-02-10 18:00:
		// year 2020 allows months 3..12; month 3 then allows days 15..31; day 15 allows hours
		// 8..23; hour 8 allows minutes 30..59. Year 2021 allows months 1..2.
		boolean atStart = year.getValue() == startCalendar.get(Calendar.YEAR);
		boolean atEnd = year.getValue() == endCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 matches the 1..12 month wheel.
		setRange(month, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
				atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12);

		atStart &= month.getValue() == startCalendar.get(Calendar.MONTH) + 1;
		atEnd &= month.getValue() == endCalendar.get(Calendar.MONTH) + 1;
		// Day 1 of the chosen month is always a valid date, so getActualMaximum gives that month's
		// length, e.g. 29 for February 2024. clear drops the current time fields before the date
		// is set.
		Calendar firstDay = Calendar.getInstance();
		firstDay.clear();
		firstDay.set(year.getValue(), month.getValue() - 1, 1);
		setRange(day, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
				atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : firstDay.getActualMaximum(Calendar.DAY_OF_MONTH));

		atStart &= day.getValue() == startCalendar.get(Calendar.DAY_OF_MONTH);
		atEnd &= day.getValue() == endCalendar.get(Calendar.DAY_OF_MONTH);
		setRange(hour, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
				atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);

		atStart &= hour.getValue() == startCalendar.get(Calendar.HOUR_OF_DAY);
		atEnd &= hour.getValue() == endCalendar.get(Calendar.HOUR_OF_DAY);
		setRange(minute, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
				atEnd ? endCalendar.get(Calendar.MINUTE) : 59);
	}

	/**
	 * Keeps the old value when it fits and otherwise moves it to the nearest bound, e.g. day 31
	 * with a new range of 1..28 becomes 28.
	 */
	private void setRange(NumberPicker picker, int min, int max) {
		int value = picker.getValue();
		// Lowering the minimum first means the picker never holds a minimum above its new maximum,
		// e.g. going from 5..12 to 1..3 passes through 1..12, not 5..3.
		picker.setMinValue(Math.min(min, picker.getMinValue()));
		picker.setMaxValue(max);
		picker.setMinValue(min);
		picker.setValue(Math.max(min, Math.min(max, value)));
		// Reapplied after the range calls so the wheel follows setIsLoop.
		picker.setWrapSelectorWheel(isLoop);
	}

}
