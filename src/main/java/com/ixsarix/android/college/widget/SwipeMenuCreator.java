/*
 * Single-method callback handed a SwipeMenu to act on; it returns nothing.
 */
package com.ixsarix.android.college.widget;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
