/*
 * Formats and parses times in the database's yyyy-MM-dd HH:mm:ss form and computes month
 * boundaries. Every month boundary comes from monthCalendar, which moves a date to the first of
 * its month at midnight and then shifts it by whole months. A null Date argument stands for the
 * current time.
 */
package com.meldalix.helper;

import com.meldalix.A;
import com.meldalix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期为null时表示当前时间；数据库中的时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateHelper {
	public static final String FORMAT_L = "yyyy-MM-dd HH:mm:ss";

	public static String formatTime(Date date, String format) {
		// Formats with Locale.CHINA; a null date formats the current time.
		return new SimpleDateFormat(format, Locale.CHINA).format(date == null ? new Date() : date);
	}

	public static String formatTimeL(Date date) {
		return formatTime(date, FORMAT_L);
	}

	public static Date parseDate(String date, String format) throws ParseException {
		return new SimpleDateFormat(format, Locale.CHINA).parse(date);
	}

	/** 数据库时间转为日期，不能解析时返回null */
	public static Date toDate(String date) {
		try {
			// Any failure, including a null string or a text in another pattern, ends as null.
			return parseDate(date, FORMAT_L);
		} catch (Exception e) {
			return null;
		}
	}

	/** 日期所在月的第一天 00:00:00 */
	public static Date monthStart(Date date) {
		return getNextMonth(date, 0);
	}

	public static String monthStartString(Date date) {
		return formatTimeL(monthStart(date));
	}

	public static String monthEndString(Date date) {
		return formatTimeL(getNextMonthEnd(date, 0));
	}

	/** 日期所在月的起止时间：{第一天 00:00:00, 最后一天 23:59:59} */
	public static Date[] getSelectedDate(Date date) {
		return new Date[] { getNextMonth(date, 0), getNextMonthEnd(date, 0) };
	}

	/** 向后（负数向前）第n个月的第一天 00:00:00 */
	public static Date getNextMonth(Date date, int n) {
		return monthCalendar(date, n).getTime();
	}

	/** 向后（负数向前）第n个月的最后一天 23:59:59 */
	public static Date getNextMonthEnd(Date date, int n) {
		// Goes to the start of the following month and steps back one second: for a date in
		// February of a leap year, March 1 00:00:00 minus 1 s gives Feb 29 23:59:59.
		Calendar c = monthCalendar(date, n + 1);
		c.add(Calendar.SECOND, -1);
		return c.getTime();
	}

	private static Calendar monthCalendar(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date == null ? new Date() : date);
		// The day is set to 1 before months are added, so the result is always the first of a
		// month and a 31st never spills into the month after.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, n);
		return c;
	}

	/** 例如 "3月" */
	public static String getMonthString(Date date) {
		return formatTime(date, "M") + A.getRS(R.string.month);
	}

	/** 某年某月（1-12）的天数 */
	public static int getMonthDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month argument is 1-based and Calendar's is 0-based, hence month - 1. clear() drops
		// the current time fields first.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 时间不是今天时返回true（即已过期，需要重新获取） */
	public static boolean compareTime(long time) {
		// Compares calendar days as yyyy-MM-dd strings: a time of 23:59 yesterday counts as
		// expired, while 00:01 today does not.
		return !formatTime(new Date(time), "yyyy-MM-dd").equals(formatTime(null, "yyyy-MM-dd"));
	}
}
