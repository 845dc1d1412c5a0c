package com.ixsarix.android.college.utils;

/**
 * A click on an item of a fragment's list, passed back by position.
 */
public interface FragmentOnClick {

    void onItemClick(int position);
}
