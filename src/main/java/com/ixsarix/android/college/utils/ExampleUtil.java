package com.ixsarix.android.college.utils;

/**
 * Push-message helper: a text is empty when null, blank or "null".
 */
public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
