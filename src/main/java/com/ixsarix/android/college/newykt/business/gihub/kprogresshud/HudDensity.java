/*
 * Converts dp values to whole pixels, caching the display density from the first context given and
 * truncating the product.
 */
package com.ixsarix.android.college.newykt.business.gihub.kprogresshud;

import android.content.Context;

/*
* 根据手机的分辨率从 dp(dip) 的单位 转成为 px(像素)
*/
class HudDensity {
    /**
     * Zero means not yet read; once set, later calls ignore their context. For example, 10dp at
     * density 2.75 gives 27.5, which is truncated to 27px.
     */
    private static float sDensity;

    public static int dpToPx(float dip, Context context) {

        if (sDensity == 0) {
            sDensity = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dip * sDensity);
    }

}
