/*
 * Serializable record of one open class from a search, with accessors only and no logic, so it can
 * travel between screens in an Intent or Bundle. Its site, time-slot, course and date-count fields
 * have the same names as in TestUserAdd, so a chosen class can fill a sign-up field by field.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * An open class of a test site.
 */
public class OpenClassSearchInfo implements Serializable {
    /**
     * The deadline is kept as raw text and no date parsing happens here, so any comparison with
     * the current time must parse it first.
     */
    private String abortTime;
    /**
     * Same key as courseIdMin in OpeningInquiryPagePaPam and TestUserAdd.
     */
    private String courseIdMin;
    private String courseName;
    /**
     * An int here but a long in TestCourse.dateCount, so moving a value over from TestCourse needs
     * a narrowing cast.
     */
    private int dateCount;
    /**
     * Both costs are Strings, so any arithmetic or formatting must parse them first; a null or
     * non-numeric value makes a parse such as Double.parseDouble throw.
     */
    private String discountCost;
    private int enrollCount;
    private String payCost;
    private String payType;
    private String siteAddress;
    private String siteId;
    private String siteName;
    private String siteTel;
    private String siteTime;
    private String siteTimeId;
    /**
     * Status and test type are bare ints with no named constants; an instance that was never set
     * reads 0 for both.
     */
    private int status;
    private int testType;

    public String getAbortTime() {
        return abortTime;
    }

    public void setAbortTime(String abortTime) {
        this.abortTime = abortTime;
    }

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public String getDiscountCost() {
        return discountCost;
    }

    public void setDiscountCost(String discountCost) {
        this.discountCost = discountCost;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public String getPayCost() {
        return payCost;
    }

    public void setPayCost(String payCost) {
        this.payCost = payCost;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteTel() {
        return siteTel;
    }

    public void setSiteTel(String siteTel) {
        this.siteTel = siteTel;
    }

    public String getSiteTime() {
        return siteTime;
    }

    public void setSiteTime(String siteTime) {
        this.siteTime = siteTime;
    }

    public String getSiteTimeId() {
        return siteTimeId;
    }

    public void setSiteTimeId(String siteTimeId) {
        this.siteTimeId = siteTimeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
