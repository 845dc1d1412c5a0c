package com.ixsarix.android.college.utils;

/**
 * The name some screens use for NoDoubleUtil: true for a second click within 500 ms.
 */
public class ClickFilter {

    public static boolean isFastClick() {
        return NoDoubleUtil.isFastDoubleClick();
    }
}
