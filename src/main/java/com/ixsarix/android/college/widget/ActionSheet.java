/*
 * The setters only record settings; showMenu then builds the whole view from them. The dialog
 * fills the screen with a translucent dark window. A bottom-aligned root catches taps on the
 * dimmed area, and a white panel holds the rows.
 */
package com.ixsarix.android.college.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that slides up from the bottom: one row per item, a cancel row below. A tap on an item
 * closes the sheet and reports the item's position; cancel (or a tap outside, if allowed) closes
 * it without a report. With setTwoLine each row shows a second, smaller line under its title.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    /**
     * This is the default text of the cancel row; setCancelButtonTitle replaces it.
     */
    private String cancelTitle = "取消";
    private boolean twoLine;
    private String[] secondLines;
    private MenuItemClickListener itemClickListener;
    private boolean cancelableOutside = true;

    public ActionSheet(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        // The window covers the whole screen, so the dimmed area above the panel belongs to the
        // dialog, and taps on it reach root's click listener.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x66000000));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        if (titles != null) {
            items.addAll(Arrays.asList(titles));
        }
    }

    /**
     * Second lines are matched to items by index. Items beyond the array's length get none, and
     * the flag does nothing while the array is null.
     */
    public void setTwoLine(boolean twoLine, String[] secondLines) {
        this.twoLine = twoLine;
        this.secondLines = secondLines;
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOutside = cancelable;
    }

    /**
     * Each call rebuilds the views from the current settings, so items, titles and listeners must
     * be set before it; changes made afterwards show only at the next showMenu.
     */
    public void showMenu() {
        setContentView(build());
        show();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private View build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pushes the panel to the lower edge, leaving the empty dimmed space above
        // it.
        root.setGravity(Gravity.BOTTOM);
        root.setOnClickListener(v -> {
            if (cancelableOutside) {
                dismiss();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(10), dp(10), dp(10), dp(10));
        // A clickable panel consumes taps on its padding and on the gaps between rows. Without
        // this they would fall through to root and close the sheet.
        panel.setClickable(true);
        for (int i = 0; i < items.size(); i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            row.setMinimumHeight(dp(48));
            // The tag holds the item's position, which onClick reads back. Positions count from 0
            // in the order addItems added the titles, across all calls.
            row.setTag(i);
            row.setOnClickListener(this);
            TextView title = new TextView(context);
            title.setText(items.get(i));
            title.setTextSize(16);
            title.setTextColor(0xFF333333);
            title.setGravity(Gravity.CENTER);
            row.addView(title);
            if (twoLine && secondLines != null && i < secondLines.length) {
                TextView second = new TextView(context);
                second.setText(secondLines[i]);
                second.setTextSize(12);
                second.setTextColor(0xFF999999);
                second.setGravity(Gravity.CENTER);
                row.addView(second);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 1 px gap lets the dim window background show between the white rows as a thin
            // separator.
            lp.bottomMargin = 1;
            panel.addView(row, lp);
        }
        TextView cancel = new TextView(context);
        cancel.setText(cancelTitle);
        cancel.setTextSize(16);
        cancel.setTextColor(0xFF333333);
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setMinimumHeight(dp(48));
        // Cancel closes the sheet without calling the item listener.
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.topMargin = dp(8);
        panel.addView(cancel, cp);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the listener runs. Only views carrying an Integer tag,
        // that is the item rows, produce a report.
        dismiss();
        if (itemClickListener != null && v.getTag() instanceof Integer) {
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }
}
