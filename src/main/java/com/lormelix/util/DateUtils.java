/*
 * Formats dates as display text and parses date strings. Five static SimpleDateFormat fields start
 * with fixed patterns, and constructing an instance replaces all five with patterns read from
 * string resources, so every later static call uses the last patterns set. getDateText picks one
 * of these formats by comparing a Date's year, month and day with today's and yesterday's.
 * compareDate and stringToDate parse "yyyy-MM-dd HH:mm:ss" text, and getDate splits a string on
 * hyphens.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.R;

import hk.taldazo.common.util.DateTimeUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 判断HUI 的时间,显示 ,年月日 时间
 */
public class DateUtils {
    private static SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat yesterdayFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat currentYearFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private static SimpleDateFormat AlbumdateFormat = new SimpleDateFormat(
            "MM-dd");

    private final String TAG = "DateUtils";

    /**
     * The constructor overwrites static state that all instances share, so the patterns from the
     * most recently constructed instance win.
     */
    public DateUtils(Context context) {
        todayFormat = new SimpleDateFormat(
                context.getString(R.string.date_format_current_day));
        yesterdayFormat = new SimpleDateFormat(
                context.getString(R.string.format_yestertoday));
        currentYearFormat = new SimpleDateFormat(
                context.getString(R.string.date_formant_current_year));
        dateFormat = new SimpleDateFormat(
                context.getString(R.string.date_format_all));

        AlbumdateFormat = new SimpleDateFormat(context.getString(R.string.date_Album_format_all));
    }

    public static boolean compareDate(String curDate, String newDate) {
        boolean bMake = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date currentDate = df.parse(curDate);
            Date parseDate = df.parse(newDate);
            // Date.compareTo gives -1 only when curDate is strictly earlier, so equal or later
            // dates return false, and so does a parse failure.
            bMake = currentDate.compareTo(parseDate) == -1 ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bMake;
    }

    public static Date stringToDate(String strTime) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload does not throw; it returns null when the text does not match
        // the pattern from index 0.
        Date strtodate = formatter.parse(strTime, pos);
        return strtodate;

    }

    public static String getDateText(Date date) {//所需显示的时间
        Calendar mCalendarToday = Calendar.getInstance();
        Calendar mCalendarYesterday = Calendar.getInstance();
        // Subtracting one day rolls over month and year bounds, so on January 1 yesterday is
        // December 31 of the previous year.
        mCalendarYesterday.add(Calendar.DATE, -1);
        // Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, so a 2024
        // date gives 124 + 1900 = 2024.
        if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900
                && mCalendarToday.get(Calendar.MONTH) == date.getMonth()
                && mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
            return todayFormat.format(date);
        } else if (mCalendarYesterday.get(Calendar.YEAR) == date.getYear() + 1900
                && mCalendarYesterday.get(Calendar.MONTH) == date.getMonth()
                && mCalendarYesterday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
            return yesterdayFormat.format(date);
        } else if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900) {
            return currentYearFormat.format(date);
        } else {
            return dateFormat.format(date);
        }
    }

    // 使用外部传入的 Calendar；calendarYesterday 未使用
    public static String getDateText(Calendar calendarToday, Calendar calendarYesterday, Date date) {//所需显示的时间

        if (calendarToday.get(Calendar.YEAR) == date.getYear() + 1900
                && calendarToday.get(Calendar.MONTH) == date.getMonth()
                && calendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
            return todayFormat.format(date);
        } else if (calendarToday.get(Calendar.YEAR) == date.getYear() + 1900) {
            return dateFormat.format(date);
        } else {
            return DateTimeUtils.convertDateToString(date);
        }
    }


    public static String[] getDate(String date) {
        String[] dateArray = null;
        // For null or empty input the method returns null, not an empty array. For "2024-05-06" it
        // returns three parts.
        if (!TextUtils.isEmpty(date)) {
            dateArray = date.split("-");
        }
        return dateArray;
    }
}
