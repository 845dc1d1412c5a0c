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

    /** A duration in seconds: "1小时30分钟". */
    public static String secondToHour(long seconds) {
        return DateUtils.formatDuration(seconds);
    }

    /** A duration in minutes: "1小时30分钟". */
    public static String minuteToHour(Integer minutes) {
        return DateUtils.formatMinutes(minutes == null ? 0 : minutes);
    }

    /** A duration in minutes, as minuteToHour. */
    public static String updataTime(long minutes) {
        return DateUtils.formatMinutes(minutes);
    }
}
