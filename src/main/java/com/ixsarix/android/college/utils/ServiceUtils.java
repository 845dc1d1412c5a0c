/*
 * Checks for, or stops, app services by scanning the running-service list from ActivityManager and
 * matching each entry's fully qualified class name. Each method does its own scan, and no state is
 * kept between calls.
 */
package com.ixsarix.android.college.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ServiceUtils {

    public static boolean isTestServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, with no cap on the count.
        List<ActivityManager.RunningServiceInfo> runningServices =
                am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if ("com.ixsarix.android.college.service.TestService".equals(
                    runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTimerServiceRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices =
                am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if ("com.ixsarix.android.college.service.TimerNewService".equals(
                    runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean stopTimerService(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices =
                am.getRunningServices(Integer.MAX_VALUE);

        // Only the first matching entry is stopped, addressed by its own component name.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if ("com.ixsarix.android.college.service.TimerNewService".equals(
                    runningServiceInfo.service.getClassName())) {
                context.stopService(new Intent().setComponent(runningServiceInfo.service));
                // True means a stop request was sent, not that the service has already stopped.
                // False means no match was running.
                return true;
            }
        }
        return false;
    }
}
