/*
 * Holds one course entry as six string fields behind plain getters and setters, with no checks,
 * defaults or conversion, so each field stays null until its setter assigns it.
 */
package com.ixsarix.android.college.domain;

/**
 * 最新课程
 */

public class NewCourseList {

    private String coursewareId;
    private String coursewareName;
    private String file;
    /**
     * This pay flag and the cost below are kept as strings rather than boolean or numeric types,
     * so any parsing or comparison is left to the caller.
     */
    private String isPay;
    private String coursewareCost;
    private String joinUser;

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getCoursewareCost() {
        return coursewareCost;
    }

    public void setCoursewareCost(String coursewareCost) {
        this.coursewareCost = coursewareCost;
    }

    public String getJoinUser() {
        return joinUser;
    }

    public void setJoinUser(String joinUser) {
        this.joinUser = joinUser;
    }
}
