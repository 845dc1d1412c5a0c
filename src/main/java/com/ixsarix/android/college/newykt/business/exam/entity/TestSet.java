/*
 * Describes the settings of one test set: course name, pass score, VIP flag, base time, test and
 * VIP numbers, and the batch id. Accessors only read or write fields, and every numeric field
 * defaults to 0 until set.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class TestSet {

    private String courseName;
    /**
     * A double here, while TestRecords holds score as an int; comparing the two widens the int to
     * double.
     */
    private double passScore;
    /**
     * Plain int, not a boolean, so any value is accepted and stored.
     */
    private int isVip;
    private int setBaseTime;
    private int testNumber;
    private String testBatchId;
    private int vipNumber;

    public String getCourseName() {
        return courseName;
    }

    public int getIsVip() {
        return isVip;
    }

    public double getPassScore() {
        return passScore;
    }

    public int getSetBaseTime() {
        return setBaseTime;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public int getTestNumber() {
        return testNumber;
    }

    public int getVipNumber() {
        return vipNumber;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setPassScore(double passScore) {
        this.passScore = passScore;
    }

    public void setSetBaseTime(int setBaseTime) {
        this.setBaseTime = setBaseTime;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestNumber(int testNumber) {
        this.testNumber = testNumber;
    }

    public void setVipNumber(int vipNumber) {
        this.vipNumber = vipNumber;
    }
}
