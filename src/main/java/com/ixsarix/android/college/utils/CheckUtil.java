package com.ixsarix.android.college.utils;

/**
 * Input checks.
 */
public class CheckUtil {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3-9. */
    public static boolean isCellphone(String mobile) {
        return mobile != null && mobile.trim().matches("1[3-9]\\d{9}");
    }
}
