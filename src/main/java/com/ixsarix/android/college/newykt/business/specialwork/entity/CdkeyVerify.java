/*
 * A Serializable data holder for site, course and test-type values, read and written through plain
 * getters and setters with no logic. Because it is Serializable, an instance can be passed in an
 * Intent extra or a Bundle.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

public class CdkeyVerify implements Serializable{

    private String siteId;
    private String siteName;
    /**
     * Course names and ids come in Mid and Min pairs, the same naming ExchangeRecord uses for its
     * course names.
     */
    private String courseNameMid;
    private String courseNameMin;
    private String courseIdMid;
    private String courseIdMin;
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int testType;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public String getCourseIdMid() {
        return courseIdMid;
    }

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public int getTestType() {
        return testType;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setCourseIdMid(String courseIdMid) {
        this.courseIdMid = courseIdMid;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
