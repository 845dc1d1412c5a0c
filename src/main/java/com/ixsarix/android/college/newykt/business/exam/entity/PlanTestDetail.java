/*
 * Plain data holder nested inside PlanTest, carrying an int setBaseTime and a double setBaseTotal
 * through getter and setter pairs; both fields read as zero until set.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class PlanTestDetail {
    private int setBaseTime;
    private double setBaseTotal;

    public int getSetBaseTime() {
        return setBaseTime;
    }

    public void setSetBaseTime(int setBaseTime) {
        this.setBaseTime = setBaseTime;
    }

    public double getSetBaseTotal() {
        return setBaseTotal;
    }

    public void setSetBaseTotal(double setBaseTotal) {
        this.setBaseTotal = setBaseTotal;
    }

}
