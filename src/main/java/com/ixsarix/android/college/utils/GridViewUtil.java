/*
 * Sets a GridView's height to its rows' measured heights plus spacing and padding, so a grid
 * nested in a scroll view shows all its rows.
 */
package com.ixsarix.android.college.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Sizes a grid inside a scroll view to the full height of its rows.
 */
public class GridViewUtil {

    /** columns: items a row; verticalSpacing: pixels between rows. */
    public static void setListViewHeightBasedOnChildren(GridView gridView, int columns, int verticalSpacing) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || columns <= 0) {
            return;
        }
        int totalHeight = 0;
        int count = adapter.getCount();
        // Only the first item of each row is measured: 7 items in 3 columns measure items 0, 3 and
        // 6.
        for (int i = 0; i < count; i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight() + verticalSpacing;
        }
        // n rows have n-1 gaps, so the spacing added after the last row is taken back.
        if (totalHeight > 0) {
            totalHeight -= verticalSpacing;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
