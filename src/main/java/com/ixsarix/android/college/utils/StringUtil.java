package com.ixsarix.android.college.utils;

/**
 * Twin of StringUtils under the name the older screens import; every method hands on to it.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return StringUtils.isEmpty(str);
    }

    /** Money with two decimals. */
    public static String douToStr(Object value) {
        return StringUtils.formatMoney(value);
    }

    /** A question's options, split as StringUtils.parseOptions does. */
    public static String[] getTestOptions(String options) {
        return StringUtils.parseOptions(options);
    }

    /** A random file name for an upload. */
    public static String getRandomFileName() {
        return StringUtils.generateName();
    }
}
