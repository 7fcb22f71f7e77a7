package hk.taldazo.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers: elapsed-time checks (throttles and expiry) and the fixed text forms the
 * callers store, compare or show.
 */
public class DateTimeUtils {

	/** Date and time of stored messages, "2016-03-01 09:05:07". */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Full date and time with milliseconds, "2016-03-01 09:05:07.123". */
	public static final String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	/** Day stamp that log file names begin with, "20160301". */
	public static final String DAY_FORMAT = "yyyyMMdd";

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Whole seconds from date until now. */
	public static long getExpireSecond(Date date) {
		return (System.currentTimeMillis() - date.getTime()) / 1000;
	}

	/** True when at least the given minutes have passed since date, or date is null. */
	public static boolean checkExpire(Date date, int minutes) {
		return date == null || System.currentTimeMillis() - date.getTime() >= minutes * 60 * 1000L;
	}

	/** True when at least the given seconds have passed since date, or date is null. */
	public static boolean checkSecondExpire(Date date, int seconds) {
		return date == null || System.currentTimeMillis() - date.getTime() >= seconds * 1000L;
	}

	/** True when at least the given days have passed since date, or date is null. */
	public static boolean checkExpireDay(Date date, int days) {
		return date == null || System.currentTimeMillis() - date.getTime() >= days * 24L * 60 * 60 * 1000;
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String convertDateToString(Date date) {
		return date == null ? null : format(date, DATE_TIME_FORMAT);
	}

	/** "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String convertDateToFullDateString(Date date) {
		return date == null ? null : format(date, FULL_DATE_FORMAT);
	}

	/** A duration held as a Date from the epoch (new Date(millis)) as "HH:mm:ss". */
	public static String getDurationTime(Date duration) {
		long seconds = duration.getTime() / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/** Time of day as "HH:mm", the form of the ads' day segments ("08:00-12:00"). */
	public static String getAdvDurationTime(Date date) {
		return format(date, "HH:mm");
	}

	/** Now as "yyyyMMddHHmmssSSS". */
	public static String getFullTimeStamp() {
		return format(new Date(), "yyyyMMddHHmmssSSS");
	}

	/** Now as "HH:mm". */
	public static String getNowTime() {
		return format(new Date(), "HH:mm");
	}

	/** Today as "yyyyMMdd". */
	public static String getDayValue() {
		return getDayValue(0);
	}

	/** The day offset days from today as "yyyyMMdd" (-1 is yesterday). */
	public static String getDayValue(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return format(calendar.getTime(), DAY_FORMAT);
	}

	/** Now as a file name stem beginning with the day stamp, "20160301_090507". */
	public static String getTimeFileName() {
		return format(new Date(), "yyyyMMdd_HHmmss");
	}

	/** Now as a file name stem, "20160301090507123". */
	public static String getfileTime() {
		return format(new Date(), "yyyyMMddHHmmssSSS");
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text in the local time zone; 0 when it does not parse. */
	public static long convert2long(String dateText) {
		try {
			return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateText).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Milliseconds in the given pattern, local time zone. */
	public static String long2String(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}
}
