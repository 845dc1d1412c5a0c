/*
 * Carries the detail of one plan as plain fields: its id, a list of Courseware, the time studied,
 * exercise and test counts, a count of wrong answers, the last test number and two batch ids. Only
 * getters and setters are present, with no checks, so unset ints read as 0 and unset strings and
 * the list read as null.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

import com.ixsarix.android.college.newykt.business.course.entity.Courseware;

import java.util.List;

public class PlanDetailResponse {
    private String exercisesTestBatchId;
    private String exercisesCourseId;
    /**
     * exerciseCnt, testCount and errorTestCnt are independent ints, and nothing here keeps the
     * error count within the other counts.
     */
    private int exerciseCnt;
    private int testCount;

    private int lastTestNo;
    private String testBatchId;
    private String planId;
    private int errorTestCnt;
    /**
     * The list is kept by reference, so a caller that changes the list returned by
     * getCoursewareList changes this object's list too.
     */
    private List<Courseware> coursewareList;
    //学习时长
    private int finishDuration;

    public List<Courseware> getCoursewareList() {
        return coursewareList;
    }

    public int getErrorTestCnt() {
        return errorTestCnt;
    }

    public int getExerciseCnt() {
        return exerciseCnt;
    }

    public String getExercisesCourseId() {
        return exercisesCourseId;
    }

    public String getExercisesTestBatchId() {
        return exercisesTestBatchId;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    public int getLastTestNo() {
        return lastTestNo;
    }

    public String getPlanId() {
        return planId;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setCoursewareList(List<Courseware> coursewareList) {
        this.coursewareList = coursewareList;
    }

    public void setErrorTestCnt(int errorTestCnt) {
        this.errorTestCnt = errorTestCnt;
    }

    public void setExerciseCnt(int exerciseCnt) {
        this.exerciseCnt = exerciseCnt;
    }

    public void setExercisesCourseId(String exercisesCourseId) {
        this.exercisesCourseId = exercisesCourseId;
    }

    public void setExercisesTestBatchId(String exercisesTestBatchId) {
        this.exercisesTestBatchId = exercisesTestBatchId;
    }

    public void setFinishDuration(int finishDuration) {
        this.finishDuration = finishDuration;
    }

    public void setLastTestNo(int lastTestNo) {
        this.lastTestNo = lastTestNo;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}
