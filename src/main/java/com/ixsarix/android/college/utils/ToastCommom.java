package com.ixsarix.android.college.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast with the app's dark rounded look. The static form shows a message at once; the
 * instance form (createToastConfig) keeps one toast and replaces its text on each call.
 */
public class ToastCommom {

    private static ToastCommom toastCommom;
    private Toast toast;

    private ToastCommom() {
    }

    public static ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    private static TextView makeText(Context context, String tvString) {
        TextView text = new TextView(context);
        text.setText(tvString);
        text.setTextColor(Color.WHITE);
        text.setTextSize(14);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad);
        text.setBackground(background);
        return text;
    }

    /** Shows the message in the middle of the screen; the root is not used beyond the context. */
    public void ToastShow(Context context, ViewGroup root, String tvString) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(makeText(context, tvString));
        toast.show();
    }

    public static void ToastShow(Context context, String tvString) {
        createToastConfig().ToastShow(context, null, tvString);
    }
}
