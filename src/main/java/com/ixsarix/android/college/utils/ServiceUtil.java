/*
 * Checks whether a given service class is among the device's running services, and can stop it, by
 * scanning ActivityManager.getRunningServices and matching the full class name. Each method
 * fetches a fresh list, so a result holds only for the moment of the call.
 */
package com.ixsarix.android.college.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * desc:查看系统公共类
 */
public class ServiceUtil {

    /**
     * 判断TestService服务是否开启了
     */
    public static boolean isTestServiceRunning(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.ixsarix.android.college.service.TestService".equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断TimerService服务是否开启了
     */
    public static boolean isTimerServiceRunning(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            // Matches the class named TimerNewService in the service package.
            if ("com.ixsarix.android.college.service.TimerNewService".equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 停止TimerService服务是否开启了
     */
    public static boolean stopTimerServiceRunning(Context context) {
        // Stops the first running instance whose class matches and returns true; when nothing
        // matches it stops nothing and returns false. True therefore means a stop was requested,
        // not that the service has already ended.
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if ("com.ixsarix.android.college.service.TimerNewService".equals(runningService.get(i).service.getClassName())) {
                ComponentName serviceName = runningService.get(i).service;
                context.stopService(new Intent().setComponent(serviceName));
                return true;
            }
        }
        return false;
    }
}
