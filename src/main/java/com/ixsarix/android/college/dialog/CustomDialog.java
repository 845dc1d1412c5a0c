/*
 * Static helpers that build an AlertDialog, show it and return it. Both helpers turn off
 * cancelling, so only a button closes the dialog. Listeners may be null.
 */
package com.ixsarix.android.college.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple confirm and alert dialogs. confirm: message with a confirm and a cancel button; alert:
 * message with one button. Each button closes the dialog and then calls its listener (if any).
 */
public class CustomDialog {

    /**
     * Called after the confirm button, or an alert's single button, has closed the dialog.
     */
    public interface OnConfirmListener {
        void onConfirmListener();
    }

    /**
     * Called after the cancel button has closed the dialog.
     */
    public interface OnCancelsListener {
        void onCancelListener();
    }

    public static AlertDialog confirm(Context context, String message, String confirmText, String cancelText,
                                      final OnConfirmListener confirmListener, final OnCancelsListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, (d, which) -> {
                    d.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirmListener();
                    }
                })
                .setNegativeButton(cancelText, (d, which) -> {
                    d.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancelListener();
                    }
                })
                .create();
        dialog.show();
        // Returned already shown, so the caller can dismiss it from code.
        return dialog;
    }

    public static AlertDialog alert(Context context, String message, String buttonText, final OnConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onConfirmListener();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog alert(Context context, String message) {
        // Single-button alert with the fixed label 确定 and no listener.
        return alert(context, message, "确定", null);
    }
}
