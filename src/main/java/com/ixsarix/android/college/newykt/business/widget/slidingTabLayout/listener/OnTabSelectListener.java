/*
 * Callback for a tab being chosen, either newly or again.
 */
package com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);

}
