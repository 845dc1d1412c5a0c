/*
 * Describes one person's place in one period of a plan. It holds ids, plan name, organisation,
 * start and end times, study time needed and done, exam attempt limit and use, pass state, and
 * flags for whether study and exam are required. PlanPeriodAdapter reads these fields to lay out a
 * row and passes the whole object to its listener callbacks. It implements Serializable, and every
 * field is a String or a primitive, so an instance can be written whole with Java serialization.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

import java.io.Serializable;

public class PlanPeriodPerson implements Serializable {
    private String periodId,periodPersonalId;
    /**
     * planName becomes the row title in PlanPeriodAdapter.
     */
    private String planId, planName;
    private int planPeriod;
    //是否完成
    private int isFinish;
    //企业名称
    private String orgName;
    /**
     * Both times are kept as strings and formatted by PlanPeriodAdapter with the yyyy-MM-dd
     * pattern; in mode 1 only startTime is shown.
     */
    private String startTime, endTime;
    //完成习题数
    private int exercisesTestCount;
    private int customCount;
    //当前需要参加第几次考试
    private int testNo;
    //应学习时长
    private long studyTime;
    //已学习时长
    private int finishDuration;
    /**
     * 最大考试次数
     */
    private int testNumber;
    //完成考试次数
    private int finishTestNumber;
    //是否通过
    private int isPass;
    //习题篮id
    private String exercisesTestBatchId;
    //试题篮错题数
    private int errorTestCount;
    //是否需要学习
    private int needStudy;
    //是否需要考试
    private int needExam;

    public int getCustomCount() {
        return customCount;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getErrorTestCount() {
        return errorTestCount;
    }

    public String getExercisesTestBatchId() {
        return exercisesTestBatchId;
    }

    public int getExercisesTestCount() {
        return exercisesTestCount;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    /**
     * A value of 0 makes PlanPeriodAdapter label the exam button 立即考试, and any other value gives
     * 再考一次 while attempts remain.
     */
    public int getFinishTestNumber() {
        return finishTestNumber;
    }

    public int getIsFinish() {
        return isFinish;
    }

    /**
     * Only 1 is taken as passed; every other value sends the adapter into its attempt checks.
     */
    public int getIsPass() {
        return isPass;
    }

    /**
     * The adapter treats 1 as required. The detail link hides only when this value and
     * getNeedStudy are both 0, so a value such as 2 shows no exam part but keeps the link.
     */
    public int getNeedExam() {
        return needExam;
    }

    public int getNeedStudy() {
        return needStudy;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getPeriodPersonalId() {
        return periodPersonalId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public int getPlanPeriod() {
        return planPeriod;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * This is a long, while finishDuration is an int; both are passed to DateUtils.formatDuration
     * for the progress text.
     */
    public long getStudyTime() {
        return studyTime;
    }

    public int getTestNo() {
        return testNo;
    }

    /**
     * The adapter reads 0 as no attempt limit and a positive value as the cap compared with
     * getFinishTestNumber, e.g. 3 with 3 used shows the fail label.
     */
    public int getTestNumber() {
        return testNumber;
    }

    public void setCustomCount(int customCount) {
        this.customCount = customCount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setErrorTestCount(int errorTestCount) {
        this.errorTestCount = errorTestCount;
    }

    public void setExercisesTestBatchId(String exercisesTestBatchId) {
        this.exercisesTestBatchId = exercisesTestBatchId;
    }

    public void setExercisesTestCount(int exercisesTestCount) {
        this.exercisesTestCount = exercisesTestCount;
    }

    public void setFinishDuration(int finishDuration) {
        this.finishDuration = finishDuration;
    }

    public void setFinishTestNumber(int finishTestNumber) {
        this.finishTestNumber = finishTestNumber;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setNeedExam(int needExam) {
        this.needExam = needExam;
    }

    public void setNeedStudy(int needStudy) {
        this.needStudy = needStudy;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public void setPeriodPersonalId(String periodPersonalId) {
        this.periodPersonalId = periodPersonalId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanPeriod(int planPeriod) {
        this.planPeriod = planPeriod;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public void setTestNo(int testNo) {
        this.testNo = testNo;
    }

    public void setTestNumber(int testNumber) {
        this.testNumber = testNumber;
    }
}
