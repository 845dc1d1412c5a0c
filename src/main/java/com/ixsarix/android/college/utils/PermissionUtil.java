/*
 * Adapts the older call(boolean) callback to PermissionUtils. Each check becomes a request for the
 * listed permissions, and the wrapper passes on whether all of them were granted.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;

/**
 * Twin of PermissionUtils under the name the older screens import: its callback is call(boolean).
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void call(boolean granted);
    }

    public static void checkGroup(String[] permissions, Context activity, final PermissionCallback callback) {
        PermissionUtils.requestPermissions(permissions, activity, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean allGranted) {
                // A null callback still makes the request; the answer is just dropped.
                if (callback != null) {
                    callback.call(allGranted);
                }
            }
        });
    }

    public static void check(String permission, Context activity, PermissionCallback callback) {
        checkGroup(new String[]{permission}, activity, callback);
    }
}
