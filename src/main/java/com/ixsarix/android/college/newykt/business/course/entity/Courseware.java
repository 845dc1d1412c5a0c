/*
 * Large Serializable bean that many YktApi replies share: pages, single detail, joined, collected
 * and hot lists, orders and plans. Any given reply may fill only part of it, so unset references
 * stay null and unset numbers stay 0. Flags are ints rather than booleans, and several amounts and
 * times are Strings that callers parse themselves.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import com.ixsarix.android.college.newykt.business.common.entity.SmFile;
import java.io.Serializable;
import java.util.List;

/**
 * A course (courseware) as the server lists it, or one free lesson of the home grid.
 */
public class Courseware implements Serializable {
    private String agency;
    private int browseCount;
    private int catalogType;
    /**
     * A mutable int flag held on the object, so changing it through setCheck affects every holder
     * of this instance. It is 0 until set.
     */
    private int check;
    private String contentId;
    private int count;
    private String courseId;
    /**
     * Together with courseId and courseIdMin, these hold up to three course ids for one entry.
     * listTestCourse takes a courseIdMid as its query, so this value can be passed there directly.
     */
    private String courseIdMid;
    private String courseIdMin;
    private String courseName;
    /**
     * Held as a double, so displayed or summed amounts carry binary rounding; for example, 0.1 +
     * 0.2 evaluates to 0.30000000000000004.
     */
    private double coursewareCost;
    private String coursewareCrowd;
    /**
     * The key that getCoursewareById and getCoursewareCatalogAndContent take as their coursewareId
     * query.
     */
    private String coursewareId;
    private String coursewareName;
    private String coursewarePicPath;
    private String coursewareSynopsis;
    private int coursewareType;
    /**
     * date is an int while dateCount below is a String, so the two are not interchangeable without
     * conversion.
     */
    private int date;
    private String dateCount;
    /**
     * Kept separate from coursewareCost with the same double type and rounding behaviour, and
     * nothing here keeps the two equal.
     */
    private double enrollPrice;
    private String file;
    /**
     * isCollect and isCollection are two separate ints. Nothing in this class keeps them in step,
     * so setting one leaves the other unchanged.
     */
    private int isCollect;
    private int isCollection;
    /**
     * isJoin, isPay and isSign are int flags that are 0 until set, so a missing value reads the
     * same as an explicit 0.
     */
    private int isJoin;
    private int isPay;
    private int isSign;
    private String joinId;
    private int joinUser;
    private int lastTime;
    /**
     * Same name and type as CoursewareJoinsResponse.payDetailNo, so the number returned by
     * saveCoursewareJoin can be stored here directly.
     */
    private String payDetailNo;
    private String pic;
    /**
     * Stays null unless set, so readers check it before iterating. Each SmFile is serialized along
     * with this object.
     */
    private List<SmFile> smFiles;
    private String state;
    /**
     * studyTime and timeCoefficient are Strings, so any arithmetic on them needs parsing first,
     * and a null or non-numeric value has to be handled by the caller.
     */
    private String studyTime;
    private int testType;
    private String timeCoefficient;
    private String title;
    /**
     * An int count that is 0 until set.
     */
    private int verifyTimes;

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseIdMid() {
        return courseIdMid;
    }

    public void setCourseIdMid(String courseIdMid) {
        this.courseIdMid = courseIdMid;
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

    public double getCoursewareCost() {
        return coursewareCost;
    }

    public void setCoursewareCost(double coursewareCost) {
        this.coursewareCost = coursewareCost;
    }

    public String getCoursewareCrowd() {
        return coursewareCrowd;
    }

    public void setCoursewareCrowd(String coursewareCrowd) {
        this.coursewareCrowd = coursewareCrowd;
    }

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

    public String getCoursewarePicPath() {
        return coursewarePicPath;
    }

    public void setCoursewarePicPath(String coursewarePicPath) {
        this.coursewarePicPath = coursewarePicPath;
    }

    public String getCoursewareSynopsis() {
        return coursewareSynopsis;
    }

    public void setCoursewareSynopsis(String coursewareSynopsis) {
        this.coursewareSynopsis = coursewareSynopsis;
    }

    public int getCoursewareType() {
        return coursewareType;
    }

    public void setCoursewareType(int coursewareType) {
        this.coursewareType = coursewareType;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getDateCount() {
        return dateCount;
    }

    public void setDateCount(String dateCount) {
        this.dateCount = dateCount;
    }

    public double getEnrollPrice() {
        return enrollPrice;
    }

    public void setEnrollPrice(double enrollPrice) {
        this.enrollPrice = enrollPrice;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public String getJoinId() {
        return joinId;
    }

    public void setJoinId(String joinId) {
        this.joinId = joinId;
    }

    public int getJoinUser() {
        return joinUser;
    }

    public void setJoinUser(int joinUser) {
        this.joinUser = joinUser;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public String getPayDetailNo() {
        return payDetailNo;
    }

    public void setPayDetailNo(String payDetailNo) {
        this.payDetailNo = payDetailNo;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object.
     */
    public List<SmFile> getSmFiles() {
        return smFiles;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setSmFiles(List<SmFile> smFiles) {
        this.smFiles = smFiles;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public String getTimeCoefficient() {
        return timeCoefficient;
    }

    public void setTimeCoefficient(String timeCoefficient) {
        this.timeCoefficient = timeCoefficient;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVerifyTimes() {
        return verifyTimes;
    }

    public void setVerifyTimes(int verifyTimes) {
        this.verifyTimes = verifyTimes;
    }
}
