package com.ixsarix.android.college.utils;

/**
 * Twin of IdCardUtils under another name.
 */
public class IDCardUtil {

    public static boolean isIDCard(String idCard) {
        return IdCardUtils.isValidIdCard(idCard);
    }
}
