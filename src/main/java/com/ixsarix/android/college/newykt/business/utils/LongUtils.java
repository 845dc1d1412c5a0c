/*
 * Parses a long, returning 0 for null, malformed or out-of-range text instead of throwing.
 */
package com.ixsarix.android.college.newykt.business.utils;

public class LongUtils {

    public static long safeParseLong(String var){
        try {
            return Long.parseLong(var);
        }catch (Exception e){
            return 0;
        }
    }

}
