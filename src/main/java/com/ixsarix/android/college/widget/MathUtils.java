/*
 * Clamps an int or float into the range [low, high]. For example, constrain(12, 0, 10) gives 10
 * and constrain(-3, 0, 10) gives 0.
 */
package com.ixsarix.android.college.widget;

class MathUtils {

    static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    /**
     * A float NaN fails both comparisons, so it comes back unchanged.
     */
    static float constrain(float amount, float low, float high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

}
