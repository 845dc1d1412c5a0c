/*
 * Holds one test record row: batch name, base id, base time and score, as a mutable bean with
 * plain accessors.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class TestRecords {

    private String testBatchName;
    private String baseId;
    private String baseTime;
    /**
     * Primitive int, so a record whose score was never set reads 0.
     */
    private int score;

    public String getBaseId() {
        return baseId;
    }

    public String getBaseTime() {
        return baseTime;
    }

    public int getScore() {
        return score;
    }

    public String getTestBatchName() {
        return testBatchName;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTestBatchName(String testBatchName) {
        this.testBatchName = testBatchName;
    }
}
