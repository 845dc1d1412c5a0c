/*
 * Parses doubles with a 0 fallback for null or bad text, and formats x/y ratios to exactly two
 * decimals.
 */
package com.ixsarix.android.college.newykt.business.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    public static double safeParseDouble(String var){
        try {
            return Double.parseDouble(var);
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Divides in float, so 1/3 formats as "0.33" and 5/2 as "2.50" instead of being
     * integer-truncated.
     */
    public static String formatIntRatio(int x,int y){
        float bili = (float) x/(float) y;
        DecimalFormat df   = new DecimalFormat("0.00");
        return df.format(bili);
    }

    public static String formatLongRatio(long x,int y){
        float bili =  x/(float) y;
        DecimalFormat df   = new DecimalFormat("0.00");
        return df.format(bili);
    }
}
