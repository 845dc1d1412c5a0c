/*
 * Builds a fixed, non-animated header row in code: a spinner and a grey label side by side in the
 * centre, with every size given in dp and scaled by the screen density.
 */
package com.ixsarix.android.college.newykt.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header of the new lists (XRefreshView.setCustomHeaderView): a small spinner
 * and "下拉刷新".
 */
public class CustomGifHeader extends LinearLayout {

    public CustomGifHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10 dp in pixels, e.g. 10 × 3.0 = 30 px at density 3; the cast drops any fraction, and
        // the same gap also separates the label from the spinner.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ProgressBar spinner = new ProgressBar(context);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(spinner, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("下拉刷新");
        text.setTextColor(0xFF999999);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }
}
