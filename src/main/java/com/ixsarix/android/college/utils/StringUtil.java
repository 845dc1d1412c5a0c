package com.ixsarix.android.college.utils;

import com.ixsarix.android.college.domain.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    private static String userDay(LoginInfo loginInfo) {
        String userId = loginInfo == null ? "" : loginInfo.getUserId();
        return userId + "_" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    /** Preference key of the user's online time today (ms), counted towards the live-user upload. */
    public static String getLiveUserKey(LoginInfo loginInfo) {
        return "LIVE_USER_TIME_" + userDay(loginInfo);
    }

    /** Preference key of the flag that the user's live-user upload for today was sent. */
    public static String getUploadedLiveUserKey(LoginInfo loginInfo) {
        return "LIVE_USER_UPLOADED_" + userDay(loginInfo);
    }

    /** Preference key of the user's seconds on the home product today. */
    public static String getProductLiveKey(LoginInfo loginInfo) {
        return "PRODUCT_LIVE_TIME_" + userDay(loginInfo);
    }
}
