/*
 * Holds three double hour totals, with getters and setters that pass values through unchanged;
 * nothing relates them, so hour or completeClassHour may exceed maxClassHour, and all three read
 * 0.0 until set.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class TodayClassHour {
    /**
     * 累计结束学时
     */
    private double completeClassHour;

    /**
     * 今天学时
     */
    private double hour;

    /**
     * 最大学时
     */
    private double maxClassHour;

    public double getCompleteClassHour() {
        return completeClassHour;
    }

    public double getHour() {
        return hour;
    }

    public double getMaxClassHour() {
        return maxClassHour;
    }

    public void setCompleteClassHour(double completeClassHour) {
        this.completeClassHour = completeClassHour;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }

    public void setMaxClassHour(double maxClassHour) {
        this.maxClassHour = maxClassHour;
    }
}
