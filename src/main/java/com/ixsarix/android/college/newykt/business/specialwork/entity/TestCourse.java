/*
 * Serializable data holder for one course, with accessors only.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * A course of a test batch.
 */
public class TestCourse implements Serializable {
    private String courseId;
    private String courseName;
    /**
     * Declared long, unlike the int dateCount in OpenClassSearchInfo and TestUserAdd. Copying it
     * into TestUserAdd.setDateCount needs a cast, and that cast silently truncates any value above
     * Integer.MAX_VALUE.
     */
    private long dateCount;
    /**
     * Links the course to its batch by id. totalTestNum is a plain count with no bounds check.
     */
    private String testBatchId;
    private int totalTestNum;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public long getDateCount() {
        return dateCount;
    }

    public void setDateCount(long dateCount) {
        this.dateCount = dateCount;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public int getTotalTestNum() {
        return totalTestNum;
    }

    public void setTotalTestNum(int totalTestNum) {
        this.totalTestNum = totalTestNum;
    }
}
