/*
 * Text helpers for display: an age in whole years from a birth string, and a relative post time
 * that switches to month-day clock time after one day.
 */
package com.yz.yazhai.ui.postUtils;

import android.text.TextUtils;

import com.yz.yazhai.entities.DateEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年龄与时间的显示
 */
public class TimeAndDateUtil {

	/**
	 * Durations in milliseconds, compared against the difference of two epoch times.
	 */
	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 根据生日计算周岁
	 * 
	 * @param birth
	 *            生日，如"1995-7-4"
	 * @param separator
	 *            生日中年月日的分隔符
	 * @return 年龄，生日为空或格式错误时返回""
	 */
	public static String getAge(String birth, String separator) {
		if (TextUtils.isEmpty(birth)) {
			return "";
		}
		// String.split treats the separator as a regular expression, so a character such as "."
		// must be escaped by the caller.
		String[] parts = birth.split(separator);
		try {
			int year = Integer.parseInt(parts[0].trim());
			// A missing month or day defaults to 1.
			int month = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
			int day = parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 1;
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - year;
			int nowMonth = now.get(Calendar.MONTH) + 1;
			// With a birth month 7 and day 4 and a current month 7 and day 3, the year difference
			// is lowered by one because the birthday has not yet come this year.
			if (nowMonth < month
					|| (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
			return String.valueOf(age);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 帖子或回复的发布时间：一分钟内为"刚刚"，一小时内为"N分钟前"，一天内为"N小时前"，其余为"MM-dd HH:mm"
	 */
	public static String getPostMsgTime(DateEntity date) {
		if (date == null) {
			return "";
		}
		// A time in the future gives a negative diff and shows as "刚刚"; for a diff of 150,000 ms,
		// integer division gives "2分钟前".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
				.format(new Date(date.getTime()));
	}
}
