/*
 * Turns numbers and dates into display text and reads strings without throwing. Each number format
 * uses US symbols, so the decimal mark is '.' whatever the device locale, which is what lets
 * formatNumber_F output be read back by Double.valueOf; the date formats give "" for a null date.
 */
package com.meldalix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * String helpers: number, percent and date formats for display, and null-safe parsing.
 */
public class S {
	/**
	 * Shared and read-only; fixing it to Locale.US keeps '.' as the decimal mark and ',' as the
	 * grouping mark, e.g. 1234.5 shows as 1,234.50 under F2.
	 */
	private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

	/**两位小数，无分组，可被Double.valueOf读回*/
	public static String formatNumber_F(double d) {
		return new DecimalFormat("0.00", SYMBOLS).format(d);
	}

	/**两位小数，千位分组，仅用于显示*/
	public static String formatNumber_F2(double d) {
		// -0.0 (a negated zero income) shows as 0.00, not -0.00
		return new DecimalFormat("#,##0.00", SYMBOLS).format(d == 0 ? 0 : d);
	}

	/**百分比，两位小数*/
	public static String formatNumber_P(double d) {
		// The value is multiplied by 100 before formatting: 0.1234 gives 12.34% here and 12.3% in
		// formatNumber_P2.
		return new DecimalFormat("0.00%", SYMBOLS).format(d);
	}

	/**百分比，一位小数*/
	public static String formatNumber_P2(double d) {
		return new DecimalFormat("0.0%", SYMBOLS).format(d);
	}

	/**yyyy-MM-dd HH:mm:ss*/
	public static String formatDATE_F(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**MM-dd*/
	public static String formatDate_S(Date date) {
		return format(date, "MM-dd");
	}

	/**HH:mm*/
	public static String formatTime_S(Date date) {
		return format(date, "HH:mm");
	}

	private static String format(Date date, String pattern) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe.
		return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**null、空串或"null"都算空*/
	public static boolean isNull(String s) {
		return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s.trim());
	}

	/**不能解析时返回0*/
	public static int toInt(String s) {
		try {
			// A null s fails at trim and lands in the catch, as do text like "12a" and values past
			// int range; all of these give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void setHtmlContent(TextView view, String html) {
		view.setText(isNull(html) ? "" : Html.fromHtml(html));
	}
}
