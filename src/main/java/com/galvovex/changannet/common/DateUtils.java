/*
 * Turns server time strings into display text. parse tries a fixed list of patterns in order, and
 * both public formatters return the input unchanged when no pattern fits.
 */
package com.galvovex.changannet.common;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换
 */
public class DateUtils {
	private static final String TAG = "DateUtils";

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 毫秒时间转成指定格式的字符串
	 */
	public static String transLongToString(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"（或"yyyy-MM-dd HH:mm"）的时间转成相对时间：
	 * 刚刚、N分钟前、N小时前、昨天 HH:mm，更早的显示 MM-dd，往年的显示 yyyy-MM-dd。
	 * 解析不了时原样返回
	 */
	public static String transRelativeTime(String time) {
		Date date = parse(time);
		if (date == null) {
			// A null input gives "", and any other unparsable input is returned as it is.
			return time == null ? "" : time;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		// A time in the future, for example from a device clock that is behind, is shown as an
		// absolute date instead of a negative age.
		if (diff < 0) {
			return transLongToString(date.getTime(), "MM-dd HH:mm");
		}
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division rounds down: a difference of 150000 ms shows "2分钟前".
			return (diff / MINUTE) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Hours are shown only for the same calendar day. At 00:30, a time of 23:30 one hour
		// earlier falls through and shows "昨天 23:30".
		if (diff < 24 * HOUR && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return (diff / HOUR) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// The year is compared too, so on the first day of a year the last day of the previous
		// year still counts as yesterday.
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + transLongToString(date.getTime(), "HH:mm");
		}
		if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return transLongToString(date.getTime(), "MM-dd");
		}
		return transLongToString(date.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 评论时间显示为 MM-dd HH:mm，解析不了时原样返回
	 */
	public static String getFormatTime2(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return transLongToString(date.getTime(), "MM-dd HH:mm");
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String str = time.trim();
		// The order matters because SimpleDateFormat.parse accepts a matching prefix. "yyyy-MM-dd"
		// is tried last, since it would also accept a full date-time and drop the time.
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd" };
		for (String format : formats) {
			try {
				return new SimpleDateFormat(format, Locale.CHINA).parse(str);
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		Log.i(TAG, "parse: unknown time " + time);
		return null;
	}
}
