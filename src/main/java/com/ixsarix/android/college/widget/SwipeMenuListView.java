/*
 * Detects a leftward swipe in onTouchEvent, or a long press through the item long-click listener,
 * and either way calls showMenu with the row. showMenu asks the creator to fill a fresh SwipeMenu,
 * turns its items into a horizontal row of TextViews and shows them in a PopupWindow placed over
 * the row. Only one popup exists at a time, held in popup.
 */
package com.ixsarix.android.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A list whose rows have a menu of buttons (SwipeMenuCreator builds it per row): swiping a row to
 * the left, or a long press on it, shows the buttons over the row's right end; a tap on a button
 * reports (row position, menu, button index) to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private PopupWindow popup;
    private float downX;
    private float downY;
    /**
     * Row under the last down, or INVALID_POSITION when the down fell outside any row.
     */
    private int downPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener((parent, view, position, id) -> {
            showMenu(position, view);
            // Returning true consumes the long press, so no item click follows.
            return true;
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = downX - ev.getX();
                // A swipe must travel left more than a sixth of the width and drift vertically
                // less than half that distance. E.g. width 600: 150 left and 60 down opens the
                // menu; 150 left and 80 down does not.
                if (downPosition != INVALID_POSITION && dx > getWidth() / 6f && Math.abs(ev.getY() - downY) < dx / 2) {
                    // Child views are indexed from the first visible row, hence the subtraction; a
                    // row scrolled off screen gives null.
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    if (row != null) {
                        showMenu(downPosition, row);
                        // Returning true skips ListView's own handling of the up, so the swipe is
                        // not also taken as an item click.
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(final int position, View row) {
        if (menuCreator == null) {
            return;
        }
        dismissMenu();
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        if (menu.getMenuItems().isEmpty()) {
            return;
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int totalWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(v -> {
                dismissMenu();
                if (menuItemClickListener != null) {
                    // Reports the position and menu that were captured when the menu was shown.
                    menuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            totalWidth += Math.max(item.getWidth(), 0);
            buttons.addView(button, new LinearLayout.LayoutParams(width, row.getHeight()));
        }
        // Focusable and touchable outside, so a tap elsewhere dismisses the popup.
        popup = new PopupWindow(buttons, totalWidth > 0 ? totalWidth : ViewGroup.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        popup.setOutsideTouchable(true);
        // showAsDropDown anchors the popup below the row; the -height y offset lifts it over the
        // row, and the x offset aligns its right edge with the row's. E.g. a row 720 wide with two
        // 180-pixel buttons gives an x offset of 360.
        popup.showAsDropDown(row, row.getWidth() - Math.max(totalWidth, 0), -row.getHeight());
    }

    private void dismissMenu() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }
}
