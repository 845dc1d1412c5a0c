/*
 * Plain data holder for a test batch: its id and name, an int count and a double value, with no
 * logic beyond getters and setters.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * Fields stay null or zero until set, and no setter checks its input.
 */
public class AllQuestion {

    private String testBatchId;

    private String testBatchName;

    private int theNumber;

    private double baseValue;

    public double getBaseValue() {
        return baseValue;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public String getTestBatchName() {
        return testBatchName;
    }

    public int getTheNumber() {
        return theNumber;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestBatchName(String testBatchName) {
        this.testBatchName = testBatchName;
    }

    public void setTheNumber(int theNumber) {
        this.theNumber = theNumber;
    }
}
