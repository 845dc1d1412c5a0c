package com.ixsarix.android.college.widget;

import android.widget.ListView;

import com.ixsarix.android.college.utils.Utility;

/**
 * List sizing for lists inside scroll views.
 */
public class ViewUtil {

    /** Sizes the list to the full height of its rows and returns that height. */
    public static int setListViewHeightBasedOnChildren1(ListView listView) {
        Utility.setListViewHeightBasedOnChildren(listView);
        return listView.getLayoutParams() == null ? 0 : listView.getLayoutParams().height;
    }
}
