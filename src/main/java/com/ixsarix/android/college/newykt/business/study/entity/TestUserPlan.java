/*
 * Plain mutable data holder for one plan record with dozens of fields: course and batch ids and
 * names, organization, site and agent details, study and test addresses with latitude and
 * longitude, time values kept as strings, scores, counters and integer status flags. Every member
 * is a getter or setter that reads or overwrites one field, with no checks, conversion or
 * cross-field rules, so consistency is up to the code that fills and reads it. Unset Strings and
 * the two Double scores stay null, while ints and doubles start at 0 or 0.0.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

/**
 * Fields have no initializers and there is only the implicit no-argument constructor, so a new
 * instance holds only defaults until setters run.
 */
public class TestUserPlan {
    private String agentMobile;

    private String agentName;

    private String className;

    private String finishTime;

    /**
     * This and the other is-prefixed fields (isConfirm, isJL, isAuthorize, isPractice) are plain
     * ints rather than booleans, so nothing limits them to 0 and 1 and any value passed to the
     * setter is kept.
     */
    private int isSiteTime;

    private int needExerciseDuration;

    /**
     * Stored as a double with no range; this class never compares it with theoryScore or
     * operationScore, so no pass decision is made here.
     */
    private double passValue;

    private String studyAddress;

    private int testType;

    private String courseIdMid;

    private int exercisesTestCount;

    private double classHour;

    /**
     * passTimes and needPassTimes are independent ints: nothing keeps passTimes at or below
     * needPassTimes, and both read 0 until set.
     */
    private int passTimes;

    private int needPassTimes;

    private String testUserId;

    private String orgName;

    /**
     * Coordinates are primitive doubles defaulting to 0.0, so an unset latitude or longitude is
     * indistinguishable from a real 0.0 value; the same holds for testAddressLng and the study
     * address pair.
     */
    private double testAddressLat;

    private String testAddress;

    private int isConfirm;

    private String orgId;

    /**
     * Times are plain strings with no parsing, so nothing ensures testTimeStart comes before
     * testTimeEnd or that any particular format is used.
     */
    private String testTimeEnd;

    /**
     * Boxed Double, unlike the primitive fields, so null can stand for a score that has not been
     * set; assigning getOperationScore() to a primitive double unboxes it and throws
     * NullPointerException when it is null. theoryScore works the same way.
     */
    private Double operationScore;

    private String exercisesTestBatchId;

    private String testTimeStart;

    private String siteTime;

    private String courseIdMin;

    private String testBatchId;

    private String courseNameMin;

    private String startTime;

    private String testOrgId;

    private int enrollCount;

    private Double theoryScore;

    private String siteName;

    /**
     * Kept beside needExerciseDuration with no comparison here: with needExerciseDuration set to
     * 30 and this left unset, getExerciseDuration() returns 0 and getNeedExerciseDuration()
     * returns 30, and the class draws no conclusion from the pair.
     */
    private int exerciseDuration;

    private String studyTimeStart;

    /**
     * Like exercisesTestCount, collectCount, dateCount and enrollCount, this counter is a
     * primitive int that is 0 until set; its setter also stores negative values as given.
     */
    private int errorTestCount;

    private double testAddressLng;

    private int isJL;

    /**
     * Stored alongside testUserId with no link enforced between the two ids.
     */
    private String offlineUserId;

    private double studyAddressLat;

    private String siteAddress;

    /**
     * Stored as a string only; the class never checks that it is a well-formed URL and never opens
     * it.
     */
    private String classTeacherWechatUrl;

    private int dateCount;

    private double studyAddressLng;

    /**
     * testState, testPlanStatus and studyStatus are raw int codes with no named constants here, so
     * their meaning rests entirely with whoever sets them; all start at 0.
     */
    private int testState;

    private int collectCount;

    private String courseNameMid;

    private int isAuthorize;

    private int testPlanStatus;

    private int isPractice;

    private int studyStatus;

    public String getAgentMobile() {
        return agentMobile;
    }

    public String getAgentName() {
        return agentName;
    }

    public double getClassHour() {
        return classHour;
    }

    public String getClassName() {
        return className;
    }

    public String getClassTeacherWechatUrl() {
        return classTeacherWechatUrl;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getCourseIdMid() {
        return courseIdMid;
    }

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public int getDateCount() {
        return dateCount;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public int getErrorTestCount() {
        return errorTestCount;
    }

    public int getExerciseDuration() {
        return exerciseDuration;
    }

    public String getExercisesTestBatchId() {
        return exercisesTestBatchId;
    }

    public int getExercisesTestCount() {
        return exercisesTestCount;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getIsAuthorize() {
        return isAuthorize;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public int getIsJL() {
        return isJL;
    }

    public int getIsPractice() {
        return isPractice;
    }

    public int getIsSiteTime() {
        return isSiteTime;
    }

    public int getNeedExerciseDuration() {
        return needExerciseDuration;
    }

    public int getNeedPassTimes() {
        return needPassTimes;
    }

    public String getOfflineUserId() {
        return offlineUserId;
    }

    public Double getOperationScore() {
        return operationScore;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getPassTimes() {
        return passTimes;
    }

    public double getPassValue() {
        return passValue;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteTime() {
        return siteTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStudyAddress() {
        return studyAddress;
    }

    public double getStudyAddressLat() {
        return studyAddressLat;
    }

    public double getStudyAddressLng() {
        return studyAddressLng;
    }

    public int getStudyStatus() {
        return studyStatus;
    }

    public String getStudyTimeStart() {
        return studyTimeStart;
    }

    public String getTestAddress() {
        return testAddress;
    }

    public double getTestAddressLat() {
        return testAddressLat;
    }

    public double getTestAddressLng() {
        return testAddressLng;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public String getTestOrgId() {
        return testOrgId;
    }

    public int getTestPlanStatus() {
        return testPlanStatus;
    }

    public int getTestState() {
        return testState;
    }

    public String getTestTimeEnd() {
        return testTimeEnd;
    }

    public String getTestTimeStart() {
        return testTimeStart;
    }

    public int getTestType() {
        return testType;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public Double getTheoryScore() {
        return theoryScore;
    }

    public void setAgentMobile(String agentMobile) {
        this.agentMobile = agentMobile;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setClassHour(double classHour) {
        this.classHour = classHour;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassTeacherWechatUrl(String classTeacherWechatUrl) {
        this.classTeacherWechatUrl = classTeacherWechatUrl;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCourseIdMid(String courseIdMid) {
        this.courseIdMid = courseIdMid;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public void setErrorTestCount(int errorTestCount) {
        this.errorTestCount = errorTestCount;
    }

    public void setExerciseDuration(int exerciseDuration) {
        this.exerciseDuration = exerciseDuration;
    }

    public void setExercisesTestBatchId(String exercisesTestBatchId) {
        this.exercisesTestBatchId = exercisesTestBatchId;
    }

    public void setExercisesTestCount(int exercisesTestCount) {
        this.exercisesTestCount = exercisesTestCount;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public void setIsAuthorize(int isAuthorize) {
        this.isAuthorize = isAuthorize;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    public void setIsJL(int isJL) {
        this.isJL = isJL;
    }

    public void setIsPractice(int isPractice) {
        this.isPractice = isPractice;
    }

    public void setIsSiteTime(int isSiteTime) {
        this.isSiteTime = isSiteTime;
    }

    public void setNeedExerciseDuration(int needExerciseDuration) {
        this.needExerciseDuration = needExerciseDuration;
    }

    public void setNeedPassTimes(int needPassTimes) {
        this.needPassTimes = needPassTimes;
    }

    public void setOfflineUserId(String offlineUserId) {
        this.offlineUserId = offlineUserId;
    }

    /**
     * Accepts null, which puts the score back into the unset state.
     */
    public void setOperationScore(Double operationScore) {
        this.operationScore = operationScore;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPassTimes(int passTimes) {
        this.passTimes = passTimes;
    }

    /**
     * Takes any double, including negative values or NaN, and stores it unchanged.
     */
    public void setPassValue(double passValue) {
        this.passValue = passValue;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteTime(String siteTime) {
        this.siteTime = siteTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStudyAddress(String studyAddress) {
        this.studyAddress = studyAddress;
    }

    /**
     * No range check: a latitude outside -90 to 90 is stored as given.
     */
    public void setStudyAddressLat(double studyAddressLat) {
        this.studyAddressLat = studyAddressLat;
    }

    public void setStudyAddressLng(double studyAddressLng) {
        this.studyAddressLng = studyAddressLng;
    }

    public void setStudyStatus(int studyStatus) {
        this.studyStatus = studyStatus;
    }

    public void setStudyTimeStart(String studyTimeStart) {
        this.studyTimeStart = studyTimeStart;
    }

    public void setTestAddress(String testAddress) {
        this.testAddress = testAddress;
    }

    public void setTestAddressLat(double testAddressLat) {
        this.testAddressLat = testAddressLat;
    }

    public void setTestAddressLng(double testAddressLng) {
        this.testAddressLng = testAddressLng;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestOrgId(String testOrgId) {
        this.testOrgId = testOrgId;
    }

    public void setTestPlanStatus(int testPlanStatus) {
        this.testPlanStatus = testPlanStatus;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public void setTestTimeEnd(String testTimeEnd) {
        this.testTimeEnd = testTimeEnd;
    }

    public void setTestTimeStart(String testTimeStart) {
        this.testTimeStart = testTimeStart;
    }

    /**
     * Any int is kept; there is no check against a set of known test types.
     */
    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }

    public void setTheoryScore(Double theoryScore) {
        this.theoryScore = theoryScore;
    }
}
