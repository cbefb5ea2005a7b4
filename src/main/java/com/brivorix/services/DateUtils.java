/*
 * Date helpers built on SimpleDateFormat and Calendar: parsing, formatting, day bounds and
 * relative labels. dayOf truncates a date to local midnight, and daysBetween counts whole days
 * between two such midnights; the label and age methods combine the two. Each call creates its own
 * formatter, so no formatter is shared between threads.
 */
package com.brivorix.services;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期的解析, 格式化和显示用的文字
 */
public class DateUtils {
	// AVOS返回的日期格式, UTC
	private static final String AVOS_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	/**
	 * 按pattern解析; 日期文字和pattern中的分隔符都先去掉, 所以 "2015/05/12 10:30:00" 可按
	 * "yyyyMMddHHmmss" 解析. 解析不了返回null
	 */
	public static Date getFormatDate(String src, String pattern) {
		if (src == null || pattern == null) {
			return null;
		}
		// Only letters are kept from the pattern and only digits from the text, so the two line up
		// without any separators.
		SimpleDateFormat format = new SimpleDateFormat(pattern.replaceAll("[^A-Za-z]", ""), Locale.US);
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		try {
			return format.parse(src.replaceAll("[^0-9]", ""));
		} catch (ParseException e) {
			return null;
		}
	}

	// 日期为null时返回""
	public static String getFormattedString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static boolean isSameDay(Date date1, Date date2) {
		// Both calendars use the device's default time zone, so the result depends on that zone.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 解析AVOS的UTC日期文字, 解析不了返回null
	 */
	public static Date avosStrToDate(String src) {
		if (src == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(AVOS_DATE_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(src);
		} catch (ParseException e) {
			return null;
		}
	}

	// 日期所在那天的零点
	private static Calendar dayOf(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	// 日期所在那天的 00:00:00.000
	public static Date startOfDay(Date date) {
		return dayOf(date).getTime();
	}

	// 日期所在那天的 23:59:59.999
	public static Date endOfDay(Date date) {
		Calendar day = dayOf(date);
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		day.set(Calendar.SECOND, 59);
		day.set(Calendar.MILLISECOND, 999);
		return day.getTime();
	}

	// from到to相差的天数
	private static long daysBetween(Calendar from, Calendar to) {
		// Rounding absorbs days of 23 or 25 hours around daylight-saving changes: 23 hours gives
		// 0.96, which rounds to 1.
		return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24 * 3600 * 1000.0));
	}

	// 今天, 昨天, 其它日子为null
	private static String dayWord(Date date) {
		long days = daysBetween(dayOf(date), dayOf(new Date()));
		return days == 0 ? "今天" : days == 1 ? "昨天" : null;
	}

	/**
	 * 列表中显示的时间: 今天 10:30, 昨天 10:30, 05-12 10:30; 日期为null时返回defaultText
	 */
	public static String getTimeState(Date date, String defaultText) {
		if (date == null) {
			return defaultText;
		}
		String day = dayWord(date);
		// Example: yesterday at 10:30 gives 昨天 10:30; three days ago gives the month and day, then
		// 10:30.
		return (day != null ? day + " " : getFormattedString(date, "MM-dd ")) + getFormattedString(date, "HH:mm");
	}

	/**
	 * 日期的简短显示: 今天, 昨天, 2015-05-12
	 */
	public static String getStortTimeState(Date date) {
		String day = dayWord(date);
		return day != null ? day : getFormattedString(date, "yyyy-MM-dd");
	}

	/**
	 * 宝宝的年龄: 1岁2个月, 2个月3天, 5天; 未出生时为 还有5天出生
	 */
	public static String getBirthdayState(Date birthDay, Date now) {
		if (birthDay == null) {
			return "";
		}
		Calendar birth = dayOf(birthDay);
		Calendar today = dayOf(now);
		if (birth.after(today)) {
			// Counts whole days from today to the birth day, so a birth three days ahead gives
			// 还有3天出生.
			return "还有" + daysBetween(today, birth) + "天出生";
		}
		int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		// A month only counts once today's day of month has reached the day of birth.
		if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		// Example: born on the 20th, today the 10th, fourteen calendar months later. months is 14,
		// minus 1 for the day, so 13. Moving birth forward 13 months lands on the 20th of last
		// month, days counts from there to today, and the year branch gives 1岁1个月.
		birth.add(Calendar.MONTH, months);
		long days = daysBetween(birth, today);
		if (months >= 12) {
			return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
		} else if (months > 0) {
			return months + "个月" + (days > 0 ? days + "天" : "");
		}
		return days + "天";
	}
}
