/*
 * Formats epoch milliseconds and timestamps into the app's display strings and parses day strings
 * back. Each call builds its own SimpleDateFormat in the default time zone.
 */
package com.dd.dds.android.clinic.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateUtil {

	private static String format(String pattern, long time) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not safe across
		// threads.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 例：2015年03月05日 14:02 */
	public static String formatLongtoStringhm(long time) {
		return format("yyyy年MM月dd日 HH:mm", time);
	}

	/** 例：2015-03-05 */
	public static String formatTimeOfDossier(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 今天的显示时间，其他日子显示日期和时间。例：14:02 或 03-05 14:02 */
	public static String formatTimeOfMessage(long time) {
		// Today is decided by comparing the yyyy-MM-dd strings of the time and of now, both in the
		// default time zone.
		if (formatTimeOfDossier(time).equals(formatTimeOfDossier(System.currentTimeMillis()))) {
			return format("HH:mm", time);
		}
		return format("MM-dd HH:mm", time);
	}

	/** 例：2015-03-05 14:02 */
	public static String formatTimestampOfString(Timestamp time) {
		return format("yyyy-MM-dd HH:mm", time.getTime());
	}

	/** "yyyy-MM-dd" 转为当天零点的 Timestamp，格式不对时返回 null */
	public static Timestamp stringToTimestamp(String date) {
		try {
			return new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
