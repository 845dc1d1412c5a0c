/*
 * Offers the older screens two ways to show ToastCommom's styled toast, the static showToast and
 * the instance display. Both go through ToastCommom's one shared toast, so a new message replaces
 * the one still showing.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Toasts of the older screens; display() is ToastCommom's styled toast.
 */
public class ToastHelper {

    private static ToastHelper instance;

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public static void showToast(Context context, String text) {
        ToastCommom.ToastShow(context, text);
    }

    public void display(Context context, ViewGroup root, String text) {
        ToastCommom.createToastConfig().ToastShow(context, root, text);
    }
}
