package com.ixsarix.android.college.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration text for the screens. A time value may be a Date, a number of milliseconds
 * (a 10-digit number is read as seconds), or a date text such as "2024-05-01 08:30:00".
 * DateUtil hands on to this class.
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    /** The value as a Date, or null when it is empty or can't be read. */
    public static Date toDate(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return fromNumber(((Number) value).longValue());
        }
        String s = value.toString().trim();
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            try {
                return fromNumber(Long.parseLong(s));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    private static Date fromNumber(long n) {
        // Ten digits or fewer: seconds since 1970.
        return new Date(Math.abs(n) < 100000000000L ? n * 1000 : n);
    }

    /** The time in the given pattern; "" when the value can't be read (a text is then shown as given). */
    public static String formatDate(Object value, String pattern) {
        Date date = toDate(value);
        if (date == null) {
            return value == null || StringUtils.isEmpty(value.toString()) ? "" : value.toString();
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(Object value, String pattern) {
        return formatDate(value, pattern);
    }

    /** Date and minute: "yyyy-MM-dd HH:mm". */
    public static String formatTime(Object value) {
        return formatDate(value, "yyyy-MM-dd HH:mm");
    }

    /**
     * A duration in minutes as hours and minutes: 90 -> "1小时30分钟", 10 -> "10分钟". The plans'
     * finishDuration and studyTime are minutes (the study-tab row divides them by 60 for 学时).
     */
    public static String formatDuration(long minutes) {
        if (minutes < 0) {
            minutes = 0;
        }
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }
}
