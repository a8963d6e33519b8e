/*
 * Converts between Date values and fixed-pattern strings, shifts yyyy-MM-dd strings by one day,
 * and reads a server time. Each method builds its own SimpleDateFormat, which is not thread-safe,
 * so no formatter is shared between calls or threads. Failures are caught and replaced by a
 * fallback: an empty string, null, false, the input date or the device clock. Formatting uses the
 * default time zone, which getNetworkTime changes for the whole process.
 */
package com.app.skzq.util;

import android.annotation.SuppressLint;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式转换工具
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateFormatUtils {

	/**
	 * 返回时间字符串
	 * 
	 * format 24小时“00:00”
	 * 
	 * @return
	 */
	public static String formatTime(Date date) {
		// Stays empty when formatting fails, for example on a null date, so callers treat an empty
		// string as no value.
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			result = sdf.format(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getTimeString");
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 返回日期时间字符串
	 * 
	 * 无秒，format 24小时“yyyy-MM-dd HH:mm”
	 * 
	 * @return
	 */
	public static String formatDateTimeNoSeconds(Date date) {
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			result = sdf.format(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getDateTimeNoSecondsString");
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 返回日期时间字符串
	 * 
	 * 含秒，format 24小时“yyyy-MM-dd HH:mm:ss”
	 * 
	 * @return
	 */
	public static String formatDateTime(Date date) {
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result = sdf.format(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getDateTimeSecondsString");
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 返回日期字符串
	 * 
	 * format “yyyy-MM-dd”
	 * 
	 * @return
	 */
	public static String formatDate(Date date) {
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getDateString");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 将字符串转为时间。
	 * 
	 * @param date
	 * @return
	 */
	public static Date parseDate(String date) {
		Date result = null;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// parse stops where the pattern ends and ignores trailing text, so a string with a
			// time after the date still yields midnight of that day; unparseable text leaves
			// result null.
			result = sdf.parse(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getStringDate");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取指定日期的前一天
	 * 
	 * @param specifiedDay
	 *            格式："yyyy-MM-dd"
	 * @return
	 */
	public static String getDayBefore(String specifiedDay) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dayBefore = "";

		try {
			Date date = sdf.parse(specifiedDay);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int day = c.get(Calendar.DATE);
			// Calendar is lenient by default, so day 1 minus one becomes day 0, which rolls back
			// to the last day of the previous month, and across a year boundary too.
			c.set(Calendar.DATE, day - 1);

			dayBefore = sdf.format(c.getTime());
		} catch (ParseException e) {
			System.out.println("DateFormatUtils->getDayBefore");
			e.printStackTrace();
		}

		return dayBefore;
	}

	/**
	 * 获取指定日期的后一天
	 * 
	 * @param specifiedDay
	 *            格式："yyyy-MM-dd"
	 * @return
	 */
	public static String getDayAfter(String specifiedDay) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dayAfter = "";

		try {
			Date date = sdf.parse(specifiedDay);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int day = c.get(Calendar.DATE);
			// Day 31 of a 31-day month becomes 32, which leniently rolls over to day 1 of the next
			// month.
			c.set(Calendar.DATE, day + 1);

			dayAfter = sdf.format(c.getTime());
		} catch (ParseException e) {
			System.out.println("DateFormatUtils->getDayAfter");
			e.printStackTrace();
		}

		return dayAfter;
	}
	
	/**
	 * 返回日期和周字符串
	 * 
	 * @return
	 */
	public static String formatDateAndWeek(Date date) {
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日(EEEE)");
			result = sdf.format(date);
			// Only the first character is checked, so the month loses its leading zero but the day
			// keeps its own: 09月07日 becomes 9月07日.
			if (String.valueOf(result.charAt(0)).equals("0")) {
				result = result.substring(1);
			}
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getDateAndWeek");
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 返回日期和时刻字符串
	 * 
	 * @return
	 */
	public static String formatDateAndTime(Date date) {
		String result = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
			result = sdf.format(date);
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getDateAndWeek");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断是否同一天
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		boolean result = false;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(EEEE)");
			// Equal text means the same calendar day in the default time zone, and the weekday
			// adds no separate condition. A null argument is caught and yields false.
			result = sdf.format(date1).equals(sdf.format(date2));
		} catch (Exception e) {
			System.out.println("DateFormatUtils->dateEquals");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 处理成标准日期（去掉时分秒）
	 * 
	 */
	public static Date getFormatDate(Date date) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and then parsing drops the time of day, giving midnight of the same day
			// in the default zone; on failure the input is returned unchanged.
			date = sdf.parse(sdf.format(date));
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getFormatDate");
			e.printStackTrace();
		}

		return date;
	}
	
	/**
	 * 获取网络时间，失败时返回手机时间
	 * 
	 * @return
	 */
	public static long getNetworkTime() {	
		long result = 0;
		
		try {
			// Sets the default zone for the whole process before the request, so it takes effect
			// even when the request then fails.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
			URL url = new URL("http://football-app.example/");
			URLConnection connection = url.openConnection();
			connection.connect();
			// getDate returns the response Date header in milliseconds, or 0 when that header is
			// absent; only an exception falls back to the device clock.
			result = connection.getDate();			
		} catch (Exception e) {
			System.out.println("DateFormatUtils->getNetworkTime");
			e.printStackTrace();
			result = System.currentTimeMillis();
		}
		
		return result;				
	}
}
