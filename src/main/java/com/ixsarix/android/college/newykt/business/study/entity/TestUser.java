/*
 * Holds one test user's enrollment record. It keeps course and category ids and names, personal
 * and contact details, payment and refund amounts, the face-to-face site with its coordinates, and
 * exam date, state and counts. Implementing Serializable lets an instance be written with Java
 * serialization, for example as an Intent extra. Every field is a String, int or double, so this
 * needs no other serializable classes. Each field has a plain getter and setter with no checks, so
 * codes, ranges and time formats are left to whoever fills and reads the object.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import java.io.Serializable;

public class TestUser implements Serializable{
    /**
     * The Mid and Min ids pair with courseNameMid and courseNameMin below; nothing here keeps each
     * id and name in step.
     */
    private String courseIdMid;//考试课程id
    private String courseIdMin;//考试分类id
    private String courseName;//考试课程名
    private String courseNameMid;//考试课程名
    private String courseNameMin;//考试分类名
    /**
     * Dates and times in this class are Strings, stored and returned unparsed.
     */
    private String createTime;//报名时间
    /**
     * dateCount and residueDay are separate ints; nothing here keeps the remaining days at or
     * below the total.
     */
    private int dateCount;//面授天数
    private String edu;//学历
    /**
     * Stored as given, with no lower or upper bound.
     */
    private int enrollCount;//报名次数
    private String exercisesBatchId;//测验id
    private String fileUrl;//照片
    private String firstTime;//首次考试时间
    private String jobTitle;//职务
    private String linkAddress;//面授签到地址
    /**
     * Ties this record to a payment entry; RepeatExamFee carries a field of the same name.
     */
    private String payDetailId;   //消费id
    /**
     * Amounts are doubles; nothing here keeps the refund at or below testPayCost.
     */
    private double refundAmount;//已退款金额
    private int residueDay;//剩余面授天数
    private int sex;//性别
    private String siteAddress;//面授地点
    /**
     * Both coordinates default to 0.0 when never set, which reads the same as a real point at 0,
     * 0.
     */
    private double siteAddressLat;//面授签到地址纬度
    private double siteAddressLng;//面授签到地址经度
    private String siteId;
    private String siteName;
    private String siteTel;//面授地址联系方式
    private String siteTime;//面授时间
    private String siteUserName;
    private String testBatchId;
    private String testDate;//考试日期
    private double testPayCost;//考试费用
    /**
     * testPayType, testState and testType are int codes whose values are not defined in this
     * class.
     */
    private int testPayType;//缴费类型
    private int testState;//考试状态
    private int testType;//考试类型
    private String testUserId;//考试用户信息Id
    /**
     * Stored as given; this class never resets it on a new day.
     */
    private int todayCount;//当天考试次数
    private String userAddress;//用户联系地址
    /**
     * Serializing an instance writes this number along with the other personal fields such as
     * userTel and userAddress.
     */
    private String userCardNum;//用户证件号码
    /**
     * Says which kind of document userCardNum holds; the code values are not defined here.
     */
    private int userCardType;//证件类型
    private String userName;//用户名
    private String userTel;//用户联系方式
    private String workCorp;//工作单位

    public String getCourseIdMid() {
        return courseIdMid;
    }

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDateCount() {
        return dateCount;
    }

    public String getEdu() {
        return edu;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public String getExercisesBatchId() {
        return exercisesBatchId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public String getPayDetailId() {
        return payDetailId;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getResidueDay() {
        return residueDay;
    }

    public int getSex() {
        return sex;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public double getSiteAddressLat() {
        return siteAddressLat;
    }

    public double getSiteAddressLng() {
        return siteAddressLng;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteTel() {
        return siteTel;
    }

    public String getSiteTime() {
        return siteTime;
    }

    public String getSiteUserName() {
        return siteUserName;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public String getTestDate() {
        return testDate;
    }

    public double getTestPayCost() {
        return testPayCost;
    }

    public int getTestPayType() {
        return testPayType;
    }

    public int getTestState() {
        return testState;
    }

    public int getTestType() {
        return testType;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public int getUserCardType() {
        return userCardType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getWorkCorp() {
        return workCorp;
    }

    public void setCourseIdMid(String courseIdMid) {
        this.courseIdMid = courseIdMid;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public void setExercisesBatchId(String exercisesBatchId) {
        this.exercisesBatchId = exercisesBatchId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public void setPayDetailId(String payDetailId) {
        this.payDetailId = payDetailId;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setResidueDay(int residueDay) {
        this.residueDay = residueDay;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void setSiteAddressLat(double siteAddressLat) {
        this.siteAddressLat = siteAddressLat;
    }

    public void setSiteAddressLng(double siteAddressLng) {
        this.siteAddressLng = siteAddressLng;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteTel(String siteTel) {
        this.siteTel = siteTel;
    }

    public void setSiteTime(String siteTime) {
        this.siteTime = siteTime;
    }

    public void setSiteUserName(String siteUserName) {
        this.siteUserName = siteUserName;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public void setTestPayCost(double testPayCost) {
        this.testPayCost = testPayCost;
    }

    public void setTestPayType(int testPayType) {
        this.testPayType = testPayType;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public void setUserCardType(int userCardType) {
        this.userCardType = userCardType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setWorkCorp(String workCorp) {
        this.workCorp = workCorp;
    }
}
