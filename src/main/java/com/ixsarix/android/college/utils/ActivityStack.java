package com.ixsarix.android.college.utils;

import android.app.Activity;

/**
 * Twin of ActivityUtil under another name; the same list of open screens.
 */
public class ActivityStack {

    public static void addActivity(Activity activity) {
        ActivityUtil.addActivity(activity);
    }
}
