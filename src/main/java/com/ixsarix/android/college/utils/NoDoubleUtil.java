/*
 * Reports a click as a double click when it comes less than 500 ms after the last accepted click;
 * the time is static, so all callers share one window.
 */
package com.ixsarix.android.college.utils;

/**
 * @Description :点击事件 防止重复点击（调用onClick方法 前判定）
 */
public class NoDoubleUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        // Only accepted clicks move the window, so a stream of rapid taps lets through one tap per
        // 500 ms.
        lastClickTime = time;
        return false;
    }
}
