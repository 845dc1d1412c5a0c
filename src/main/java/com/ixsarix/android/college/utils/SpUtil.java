package com.ixsarix.android.college.utils;

import android.content.Context;

/**
 * The name the new screens use for SharedPrefsHelper: get/put hand on to its getString/putString
 * (same preferences file; a missing key reads "").
 */
public class SpUtil {

    private static SpUtil spUtil;
    private final SharedPrefsHelper helper;

    private SpUtil(Context context) {
        helper = SharedPrefsHelper.getInstance(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static synchronized SpUtil getSpUtil(Context context) {
        if (spUtil == null) {
            spUtil = new SpUtil(context);
        }
        return spUtil;
    }

    public String get(String key) {
        return helper.getString(key);
    }

    public void put(String key, String value) {
        helper.putString(key, value);
    }
}
