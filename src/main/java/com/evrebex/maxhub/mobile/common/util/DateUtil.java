/*
 * Turns millisecond timestamps and durations into display strings. Date and date-time output share
 * one SimpleDateFormat through formatWithPattern, which re-applies the requested pattern on every
 * call. Durations are split arithmetically without a formatter.
 */
package com.evrebex.maxhub.mobile.common.util;

import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.MaxhubApplication;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Loaded while the class initializes, so ScreenShare must already hold a context when DateUtil
     * is first used.
     */
    private static final String[] dateFormatArray = ScreenShare.getInstance().getContext().getResources().getStringArray(R.array.date_format_array);

    private static volatile SimpleDateFormat dateFormat = new SimpleDateFormat();// 线程不安全，需要 synchronized

    /**
     * The class lock keeps applyPattern and format together, so no other thread can swap the
     * pattern between them.
     */
    public static synchronized String formatWithPattern(long value, String pattern) {
        dateFormat.applyPattern(pattern);
        return dateFormat.format(new Date(value));
    }

    /**
     * 格式化为日期
     * @param value 毫秒值
     * @return 格式化日期
     */
    public static String formatDate(long value) {
        return formatWithPattern(value, MaxhubApplication.getAppContext().getString(R.string.text_format_date_yyyyMMdd));
    }

    public static String formatDateTime(long value) {
        // Uses the entry at index 13, so the array must have at least 14 items.
        return formatWithPattern(value, dateFormatArray[13]);
    }

    /**
     * 格式化为时间长度
     * @param value 毫秒值
     * @return hh:mm:ss / mm:ss
     */
    public static String formatDuration(long value, String key) {
        // Example: 3725000 ms gives ss 3725, sec 5, min 2 and hour 1. The long type then yields
        // 01:02:05 and any other key yields 1:02:05, while 65000 ms yields 01:05.
        long ss = value / 1000;
        long sec = ss % 60;
        long min = ss / 60 % 60;
        long hour = ss / 60 / 60;
        if (key.equals("time_long_type")) {
            return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {
            return hour > 0 ? (hour + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec)) : (padTwoDigits(min) + ":" + padTwoDigits(sec));
        }
    }

    public static String padTwoDigits(long val) {
        return val >= 10 ? Long.toString(val) : "0" + val;
    }

    /**
     * 将格式化后的日期解析为数值
     * @param value 毫秒值
     * @return 日期数值
     */
    public static long parseDateValue(long value) {
        // Parsing works only when the date-time pattern produces digits alone; any other character
        // throws NumberFormatException.
        return Long.parseLong(formatDateTime(value));
    }

}
