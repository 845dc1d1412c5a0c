/*
 * Plain mutable data holder for one record: a user name and card number, an id string, two course
 * names, several time values kept as unparsed strings, a picture URL, an enrollment count and a QR
 * code held as an SmFile. It has no logic: each getter returns its field as stored and each setter
 * overwrites it without checks, so validity and formatting are up to callers. Until set, every
 * String and the SmFile are null and enrollCount is 0.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;

public class TestUserCert {
    private String finishTime;

    private SmFile qrCode;

    private String signTime;

    private String userName;

    private String startTime;

    private String courseNameMin;

    private String picUrl;

    private String courseNameMid;

    /**
     * Primitive int, so an unset count reads as 0 and cannot be told apart from a real zero.
     */
    private int enrollCount;

    private String userCardNum;

    private String testUserId;

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Returns the same SmFile reference that was set, so changes made through it show up in this
     * object too.
     */
    public SmFile getQrCode() {
        return qrCode;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQrCode(SmFile qrCode) {
        this.qrCode = qrCode;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
