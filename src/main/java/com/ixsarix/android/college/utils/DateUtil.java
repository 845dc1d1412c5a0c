package com.ixsarix.android.college.utils;

/**
 * Twin of DateUtils under the name the older screens import; it hands on to DateUtils.
 */
public class DateUtil {

    /** The date part, "yyyy-MM-dd". */
    public static String getStrTime(Object value) {
        return DateUtils.formatDate(value, "yyyy-MM-dd");
    }

    public static String getStrTime(Object value, String pattern) {
        return DateUtils.formatDate(value, pattern);
    }

    /** A duration in seconds (a number or its text): "1小时30分钟". */
    public static String secondToHour(Object seconds) {
        return DateUtils.formatDuration(toLong(seconds) / 60);
    }

    /** A duration in minutes (a number or its text): "1小时30分钟". */
    public static String minuteToHour(Object minutes) {
        return DateUtils.formatDuration(toLong(minutes));
    }

    /** A duration in minutes, as minuteToHour. */
    public static String updataTime(Object minutes) {
        return DateUtils.formatDuration(toLong(minutes));
    }

    /** A number or its text as a whole number; empty or unreadable gives 0. */
    static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || StringUtils.isEmpty(value.toString())) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
