/*
 * Builds and parses date strings, mostly in yyyy-MM-dd, from the current time, a given year and
 * month, a day offset or epoch milliseconds. It also opens a date picker that reads and writes
 * that format in a TextView. Every conversion uses a new SimpleDateFormat, because that class
 * keeps mutable parsing state and is not meant to be shared between threads.
 */
package com.welnovo.cw.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return format(new Date(), DATE_FORMAT);
	}

	/**
	 * 当前年份,如 2015
	 */
	public static String getCurrentYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * 当前月份 1~12
	 */
	public static String getCurrentMonth() {
		// Calendar.MONTH counts from 0, hence the +1.
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	/**
	 * 当前日 1~31
	 */
	public static String getCurrentDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 本月第一天 yyyy-MM-dd
	 */
	public static String getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 某月第一天 yyyy-MM-dd
	 * 
	 * @param year
	 * @param month 月份,从0开始(0为一月)
	 */
	public static String getFirstDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time's fields so only the given year and month count. With the
		// default lenient Calendar, a month of 12 rolls into January of the next year.
		c.clear();
		c.set(year, month, 1);
		return format(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 某月最后一天 yyyy-MM-dd
	 * 
	 * @param year
	 * @param month 月份,从0开始(0为一月)
	 */
	public static String getLastDayOfMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		// getActualMaximum looks at the month now set: month 1 gives the 28th, or the 29th in a
		// leap year.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 一个月前的今天 yyyy-MM-dd
	 */
	public static String getDateOfLastMonth() {
		Calendar c = Calendar.getInstance();
		// When today's day number does not exist in the previous month, Calendar clamps to that
		// month's last day. For example, the 31st becomes the 30th when the month before has 30
		// days.
		c.add(Calendar.MONTH, -1);
		return format(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 与今天相隔若干天的日期 yyyy-MM-dd
	 * 
	 * @param gap 天数,0为今天,-1为昨天
	 */
	public static String getSpecifiedGapDate(int gap) {
		Calendar c = Calendar.getInstance();
		// Negative gaps go back in time, and the day moves across month and year ends as needed.
		c.add(Calendar.DAY_OF_MONTH, gap);
		return format(c.getTime(), DATE_FORMAT);
	}

	/**
	 * 毫秒数转 yyyy-MM-dd HH:mm
	 */
	public static String TimeToDate(long time) {
		return format(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 毫秒数转 HH:mm
	 */
	public static String DateToTime(long time) {
		return format(new Date(time), "HH:mm");
	}

	/**
	 * 毫秒数转 yyyy年MM月dd日
	 */
	public static String TimeToWordDate(long time) {
		return format(new Date(time), "yyyy年MM月dd日");
	}

	/**
	 * 毫秒数转 yyyy-MM-dd HH:mm:ss
	 */
	public static String DateAndtime(long time) {
		return format(new Date(time), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 毫秒数转 MM-dd
	 */
	public static String monthAndDateToDate(long time) {
		return format(new Date(time), "MM-dd");
	}

	/**
	 * 开始日期是否不晚于结束日期(yyyy-MM-dd)
	 * 
	 * @param context
	 * @param startDate
	 * @param endDate
	 * @return 开始日期早于或等于结束日期时为true
	 */
	public static boolean DateCompare(Context context, String startDate, String endDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		try {
			// Equal dates give true, and either string failing to parse gives false.
			return !sdf.parse(startDate).after(sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 弹出日期选择框,选中的日期(yyyy-MM-dd)写入TextView;TextView中已有日期时从该日期开始选择
	 * 
	 * @param context
	 * @param textView
	 */
	public static void setTextViewDate(Context context, final TextView textView) {
		Calendar c = Calendar.getInstance();
		try {
			// If the text is empty or not a date, the ParseException leaves c at the current time,
			// so the picker opens on today.
			c.setTime(new SimpleDateFormat(DATE_FORMAT).parse(textView.getText().toString()));
		} catch (ParseException e) {
			// 没有日期时从今天开始
		}
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar date = Calendar.getInstance();
				date.clear();
				// monthOfYear from the picker is 0-based, the same as Calendar.set expects, so no
				// shift is needed.
				date.set(year, monthOfYear, dayOfMonth);
				textView.setText(format(date.getTime(), DATE_FORMAT));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

}
