package com.ixsarix.android.college.newykt.business.utils;

import android.app.Activity;

/**
 * Twin of StatusBarUtils under the name some screens import; it hands on to StatusBarUtils.
 */
public class StatusBarUtil {

    /** true: dark status bar text (light theme); false: white text. */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        StatusBarUtils.setStatusBarDarkFont(activity, dark);
    }

    public static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        StatusBarUtils.setRootViewFitsSystemWindows(activity, fits);
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtils.setStatusBarTranslucent(activity, true);
    }
}
