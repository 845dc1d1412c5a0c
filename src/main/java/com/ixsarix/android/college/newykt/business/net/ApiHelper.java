package com.ixsarix.android.college.newykt.business.net;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.utils.ElecApplication;

/**
 * The device headers sent by the clients that carry no token (ApiLoginFactory, the OSS token
 * request): User-Agent and edg-info.
 */
public class ApiHelper {

    /**
     * e.g. "college/2.70 (Android 14; Pixel 7)"
     */
    public static String getUserAgent(Context context) {
        return ascii("college/" + ElecApplication.getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }

    /**
     * Device info as JSON: appType 2 (this app), platType 2 (app), app version, system and model.
     */
    public static String getEdgInfo(Context context) {
        JsonObject info = new JsonObject();
        info.addProperty("appType", "2");
        info.addProperty("platType", "2");
        info.addProperty("appVersion", ElecApplication.getVersionName(context));
        info.addProperty("osVersion", Build.VERSION.RELEASE);
        info.addProperty("brand", Build.BRAND);
        info.addProperty("model", Build.MODEL);
        return ascii(info.toString());
    }

    /**
     * Header values must be plain ASCII; other characters (a model name in Chinese) become '?'.
     */
    private static String ascii(String value) {
        return value == null ? "" : value.replaceAll("[^\\x20-\\x7e]", "?");
    }
}
