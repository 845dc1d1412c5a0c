package com.ixsarix.android.college.utils;

import android.content.Context;

/**
 * Twin of DensityUtils under another name.
 */
public class SizeUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
