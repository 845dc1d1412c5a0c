/*
 * Holds one offline class choice for a face-to-face session. It keeps the session's ids, time
 * strings, remaining places, status flags, auto-quit data and check-in address with coordinates.
 * Each field has a plain getter and setter with no checks. The order of the times, the ranges of
 * the counts and the meaning of the int codes are left to whoever fills and reads the object.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class OfflineTestClass {

    private String offlineTestId;//线下面授id
    private String offlineClassId;//班次id
    private String className;//班次名称
    /**
     * All times here are Strings with no parsing or format rule in this class. Nothing checks that
     * a start comes before its end.
     */
    private String testTimeStart;//面授培训开始时间
    private String testTimeEnd;//面授培训结束时间
    private String abortTime;//退报名截止时间
    private String studyTimeStart;//最早面授时间
    private String autoQuitTime;//自动退出面授时间
    /**
     * Not bounded: zero, a negative number or any other int is stored as given.
     */
    private int remainNumber;//剩余报名
    /**
     * status and isAutoQuit are int codes whose meanings are not defined in this class.
     */
    private int status;//状态
    private int isAutoQuit;//是否为自动退出
    private String address;//面授签到地址
    /**
     * The coordinates default to 0.0 when never set, so an unset pair reads the same as a real
     * point at 0, 0.
     */
    private double lng;//面授签到地址经度
    private double lat;//面授签到地址纬度
    /**
     * Stored as given; nothing here relates it to isAutoQuit.
     */
    private int autoQuitRate;//连续自动退出次数

    public String getAbortTime() {
        return abortTime;
    }

    public String getAddress() {
        return address;
    }

    public int getAutoQuitRate() {
        return autoQuitRate;
    }

    public String getAutoQuitTime() {
        return autoQuitTime;
    }

    public String getClassName() {
        return className;
    }

    public int getIsAutoQuit() {
        return isAutoQuit;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getOfflineClassId() {
        return offlineClassId;
    }

    public String getOfflineTestId() {
        return offlineTestId;
    }

    /**
     * Returns offlineTestTimeId, which is declared at the end of the class; Java lets methods use
     * a field declared after them.
     */
    public String getOfflineTestTimeId() {
        return offlineTestTimeId;
    }

    public int getRemainNumber() {
        return remainNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getStudyTimeStart() {
        return studyTimeStart;
    }

    public String getTestTimeEnd() {
        return testTimeEnd;
    }

    public String getTestTimeStart() {
        return testTimeStart;
    }

    public void setAbortTime(String abortTime) {
        this.abortTime = abortTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAutoQuitRate(int autoQuitRate) {
        this.autoQuitRate = autoQuitRate;
    }

    public void setAutoQuitTime(String autoQuitTime) {
        this.autoQuitTime = autoQuitTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setIsAutoQuit(int isAutoQuit) {
        this.isAutoQuit = isAutoQuit;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOfflineClassId(String offlineClassId) {
        this.offlineClassId = offlineClassId;
    }

    public void setOfflineTestId(String offlineTestId) {
        this.offlineTestId = offlineTestId;
    }

    public void setOfflineTestTimeId(String offlineTestTimeId) {
        this.offlineTestTimeId = offlineTestTimeId;
    }

    public void setRemainNumber(int remainNumber) {
        this.remainNumber = remainNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyTimeStart(String studyTimeStart) {
        this.studyTimeStart = studyTimeStart;
    }

    public void setTestTimeEnd(String testTimeEnd) {
        this.testTimeEnd = testTimeEnd;
    }

    public void setTestTimeStart(String testTimeStart) {
        this.testTimeStart = testTimeStart;
    }

    private String offlineTestTimeId;

}
