package com.ixsarix.android.college.utils;

/**
 * Duration text for the exam timer.
 */
public class FormatUtils {

    /** Seconds as "HH:mm:ss". */
    public static String formatDurationHms(long seconds) {
        return MathUtil.secToTime(seconds);
    }
}
