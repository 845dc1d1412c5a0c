package com.ixsarix.android.college.utils;

import android.content.Context;

/**
 * Cache clearing of the settings screen; hands on to CacheUtil.
 */
public class DataCleanManager {

    public static void cleanInternalCache(Context context) {
        CacheUtil.clearAllCache(context);
    }

    public static String getTotalCacheSize(Context context) {
        return CacheUtil.getTotalCacheSize(context);
    }
}
