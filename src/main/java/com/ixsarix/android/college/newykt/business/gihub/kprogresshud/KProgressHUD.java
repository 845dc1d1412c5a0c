/*
 * Builds and shows a progress dialog whose look is set by chained setters that only store values
 * in fields. The inner ProgressDialog reads those fields in its onCreate, which Android runs on
 * the first show(). Style, colors, labels, dim and cancel settings must therefore be set before
 * the first show, because later changes do not rebuild the view. show() and dismiss() guard
 * against double calls and against a screen that is finishing or already gone.
 */
package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress HUD: a dark rounded box in the middle of the screen with a spinner (or a determinate
 * bar) and an optional label and detail line, over a dimmed window. Built with create(context),
 * set up with the chained setters, shown with show() and closed with dismiss().
 */
public class KProgressHUD {

    /**
     * Only SPIN_INDETERMINATE gets its own look; the three determinate styles all fall into the
     * same horizontal bar in onCreate.
     */
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Context mContext;
    private final ProgressDialog mProgressDialog;
    /**
     * Starts at 0, so by default the window behind is not darkened even though FLAG_DIM_BEHIND is
     * set.
     */
    private float mDimAmount = 0f;
    /**
     * An ARGB color, semi-transparent black unless it is changed.
     */
    private int mWindowColor = 0xCC000000;
    /**
     * In dp; it is converted to pixels only when the dialog is built.
     */
    private float mCornerRadius = 10;
    private float mAnimateSpeed = 1;
    /**
     * Used only by the bar styles, as the bar's maximum, when the dialog is built.
     */
    private int mMaxProgress = 100;
    private boolean mCancellable;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private String mDetailsLabel;

    public KProgressHUD(Context context) {
        mContext = context;
        // The dialog object exists from construction, but its views are made only when it is first
        // shown.
        mProgressDialog = new ProgressDialog(context);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public static KProgressHUD create(Context context, Style style) {
        return new KProgressHUD(context).setStyle(style);
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    /** Dim of the window behind the HUD, 0 (none) to 1 (black). */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Out-of-range values are ignored rather than clamped: 1.5 keeps the previous amount.
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        mWindowColor = color;
        return this;
    }

    public KProgressHUD setCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    /** Spinner speed: 1 is normal, 2 twice as fast. */
    public KProgressHUD setAnimationSpeed(float scale) {
        mAnimateSpeed = scale;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        mDetailsLabel = detailsLabel;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        return this;
    }

    public void setProgress(int progress) {
        // Before the first show there is no bar yet, so the value is dropped, not saved for later.
        mProgressDialog.setProgress(progress);
    }

    /** Whether back closes the HUD. */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mCancellable = isCancellable;
        return this;
    }

    public boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    public KProgressHUD show() {
        // The window of a finishing activity is going away, so nothing is shown for it.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return this;
        }
        // Skips a second show while one is already up.
        if (!isShowing()) {
            try {
                mProgressDialog.show();
            } catch (RuntimeException e) {
                // no window to show on (a context that is no screen)
            }
        }
        return this;
    }

    public void dismiss() {
        if (mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (RuntimeException ignored) {
                // the screen is already gone
            }
        }
    }

    /**
     * An inner (non-static) class, so its onCreate can read the outer HUD's settings directly.
     */
    private class ProgressDialog extends Dialog {
        private ProgressBar progressBar;

        ProgressDialog(Context context) {
            super(context);
        }

        void setProgress(int progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView below, which Android requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                // A transparent window background leaves only the rounded box visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = mDimAmount;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
            // Touches outside never close the dialog; only back can, and only when
            // setCancellable(true) was called before the first show.
            setCanceledOnTouchOutside(false);
            setCancelable(mCancellable);

            int pad = HudDensity.dpToPx(20, getContext());
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            box.setMinimumWidth(HudDensity.dpToPx(100, getContext()));
            GradientDrawable background = new GradientDrawable();
            background.setColor(mWindowColor);
            background.setCornerRadius(HudDensity.dpToPx(mCornerRadius, getContext()));
            box.setBackground(background);

            if (mStyle == Style.SPIN_INDETERMINATE) {
                progressBar = new ProgressBar(getContext());
                progressBar.setIndeterminate(true);
            } else {
                progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(mMaxProgress);
            }
            // The spinner is a 40 dp square, while a bar is 80 dp wide and keeps its own height.
            int size = HudDensity.dpToPx(mStyle == Style.SPIN_INDETERMINATE ? 40 : 80, getContext());
            box.addView(progressBar, new LinearLayout.LayoutParams(size, mStyle == Style.SPIN_INDETERMINATE ? size
                    : ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null label adds no view, but an empty string still adds an empty padded line.
            addText(box, mLabel, 16);
            addText(box, mDetailsLabel, 12);

            FrameLayout container = new FrameLayout(getContext());
            container.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setContentView(container);
        }

        private void addText(LinearLayout box, String text, int sizeSp) {
            if (text == null) {
                return;
            }
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setTextSize(sizeSp);
            view.setGravity(Gravity.CENTER);
            // The 8 dp top padding spaces each line from the view above it.
            view.setPadding(0, HudDensity.dpToPx(8, getContext()), 0, 0);
            box.addView(view);
        }
    }
}
