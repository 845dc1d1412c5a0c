/*
 * Null-coalescing for boxed Integers: firstNonNull(null, 5) gives 5, and two nulls give null.
 */
package com.ixsarix.android.college.newykt.business.utils;

public class IntegerUtils {
    
    /**
     * 取第一个非null值
     */
    public static Integer firstNonNull(Integer first,Integer second){
        return first == null? second:first;
    }
    
}
