/*
 * Carries one study-time result as plain int, String and double fields whose accessors store and
 * return values unchanged, with no checks.
 */
package com.ixsarix.android.college.newykt.business.common.entity;

public class StudyTimeResponse {
    private int dateCountEnroll;
    /**
     * isEnroll is a String while isFinish is an int, so callers compare the two flags in different
     * ways.
     */
    private String isEnroll;
    private int isFinish;
    /**
     * Held as a double, so the cost is binary floating point rather than an exact decimal amount.
     */
    private double redPacketCost;
    private int status;

    public int getDateCountEnroll() {
        return this.dateCountEnroll;
    }

    public String getIsEnroll() {
        return this.isEnroll;
    }

    public int getIsFinish() {
        return this.isFinish;
    }

    public double getRedPacketCost() {
        return this.redPacketCost;
    }

    public int getStatus() {
        return this.status;
    }

    public void setDateCountEnroll(int dateCountEnroll) {
        this.dateCountEnroll = dateCountEnroll;
    }

    public void setIsEnroll(String isEnroll) {
        this.isEnroll = isEnroll;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setRedPacketCost(double redPacketCost) {
        this.redPacketCost = redPacketCost;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
