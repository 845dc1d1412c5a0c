package com.ixsarix.android.college.newykt.business.utils;

import android.os.Debug;

import java.io.File;

/**
 * Checks the device the app runs on before the splash goes on: a rooted device (an su binary in
 * the usual places), a hooking framework (Xposed) loaded into the app, or a debugger attached make
 * it unsafe, and the splash then closes the app.
 */
public class EnvironmentCheck {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    public static boolean isUnsafe() {
        return isRooted() || hasXposed() || Debug.isDebuggerConnected();
    }

    static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    static boolean hasXposed() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, EnvironmentCheck.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
