/*
 * Supplies one tab's title and the drawable resources for its selected and unselected states.
 */
package com.ixsarix.android.college.newykt.business.widget.slidingTabLayout.listener;

import androidx.annotation.DrawableRes;

public interface CustomTabEntity{
        String getTabTitle();
        @DrawableRes
        int getTabSelectedIcon();
        @DrawableRes
        int getTabUnselectedIcon();//tab未被选中的时候图片

}
