/*
 * Holds one review as plain fields read and written through getters and setters, and is
 * Serializable so a single review can be passed on as one value.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;

/**
 * One review of a course: value is the number of stars (1-5).
 */
public class Estimate implements Serializable {
    private String estimateId;
    /**
     * Kept as the raw string it arrived as; no parsing or format check happens here.
     */
    private String createDate;
    private String headPortraitUrl;
    private String ilustrate;
    private String userName;
    /**
     * Nothing here keeps value inside 1 to 5: any int is accepted, and a review built without one
     * reads 0 stars.
     */
    private int value;

    public String getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    public String getIlustrate() {
        return ilustrate;
    }

    public void setIlustrate(String ilustrate) {
        this.ilustrate = ilustrate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
