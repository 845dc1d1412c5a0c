package com.ixsarix.android.college.newykt.business.utils;

import com.ixsarix.android.college.utils.MD5;

/**
 * Twin of utils.MD5 under the name the new screens import.
 */
public class MD5Util {

    public static String encrypt(String text) {
        return MD5.encrypt(text);
    }
}
