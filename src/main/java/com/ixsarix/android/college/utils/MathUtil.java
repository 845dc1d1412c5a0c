/*
 * Turns a count of seconds into clock or minute text, with negative counts treated as zero. The
 * formats use Locale.ROOT so the digits stay plain ASCII whatever the device language is.
 */
package com.ixsarix.android.college.utils;

import java.util.Locale;

/**
 * Seconds as clock text.
 */
public class MathUtil {

    /** "HH:mm:ss", e.g. 3725 -> "01:02:05". */
    public static String secToTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /** Whole minutes, e.g. 125 -> "2". */
    public static String secToTimeMinute(long seconds) {
        // Integer division drops the leftover seconds, so 119 gives "1".
        return String.valueOf(Math.max(0, seconds) / 60);
    }

    /** "mm:ss" with minutes running past 59, e.g. 3725 -> "62:05". */
    public static String secToTimeMinuteAndSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
