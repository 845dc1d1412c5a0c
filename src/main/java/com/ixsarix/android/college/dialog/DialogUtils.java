/*
 * Static helpers that build, show and return dialogs in the R.style.MyDialog theme: one with a
 * single button, one with confirm and cancel, and a fixed exception notice. Each method inflates
 * its layout and fills the text views. It wires each button to call its listener, when one is
 * given, and then dismiss the dialog, and finally shows it. The returned Dialog lets the caller
 * dismiss it from code.
 */
package com.ixsarix.android.college.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.college.R;

public class DialogUtils {

    /**
     * Called when the cancel button of showConfirmCancelDialog is clicked, before the dialog is
     * dismissed.
     */
    public interface CancelListener {
        public void onCancel();
    }

    /**
     * Called when a confirm button is clicked, before the dialog is dismissed.
     */
    public interface ConfirmListener {
        public void onConfirm();
    }

    public static Dialog showConfirmDialog(Context mContext,
                                           String content,
                                           String confirm,
                                           final ConfirmListener confirmListener) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        // Inflated with a null parent, so the layout_ attributes on the root element of the layout
        // are ignored.
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_c, null);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        TextView confirmView = (TextView) dialogView.findViewById(R.id.confirm);
        contentView.setText(content);
        confirmView.setText(confirm);
        // Back press and outside touches do not close it. The confirm button is the only way out,
        // apart from dismissing the returned dialog.
        dialog.setCancelable(false);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses.
                if (confirmListener != null)
                    confirmListener.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmCancelDialog(Context mContext,
                                                 String content,
                                                 String confirm,
                                                 String cancel,
                                                 final ConfirmListener confirmListener,
                                                 final CancelListener cancelListener) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_cc, null);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        TextView confirmView = (TextView) dialogView.findViewById(R.id.confirm);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        contentView.setText(content);
        confirmView.setText(confirm);
        cancelView.setText(cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
                dialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null)
                    cancelListener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        // The two buttons are then the only ways for the user to close it, and each dismisses
        // after its own listener runs.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showExceptionDialog(Context mContext, final ConfirmListener confirmListener) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_exception, null);
        TextView confirmView = (TextView) dialogView.findViewById(R.id.confirm);
        // The text shown comes from the layout itself; only the confirm button is wired.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null)
                    confirmListener.onConfirm();
                dialog.dismiss();
            }
        });
        // setCancelable is not called, so the dialog keeps the default and a back press closes it
        // without calling confirmListener.
        dialog.setContentView(dialogView);
        dialog.show();
        return dialog;
    }
}
