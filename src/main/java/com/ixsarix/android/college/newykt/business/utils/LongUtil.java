/*
 * Parses text as a long and returns 0 whenever parsing throws, such as for null, "abc" or an
 * out-of-range value.
 */
package com.ixsarix.android.college.newykt.business.utils;

public class LongUtil {

    public static long StrToLong(String text){
        long result = 0;
        try {
            result = Long.parseLong(text);
        } catch (Exception ex) {
        }
        return result;
    }
}
