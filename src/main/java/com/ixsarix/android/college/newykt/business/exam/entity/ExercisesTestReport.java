/*
 * Groups the questions of an exercise report into three Test lists, one per question kind.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

import java.util.List;

public class ExercisesTestReport {
    /**
     * 多选
     */
    private List<Test> checkList;
    /**
     * 判断题
     */
    private List<Test> judgeList;
    /**
     * 单选
     */
    private List<Test> radioList;

    /**
     * The getters return the stored list itself, and each list is null until its setter runs.
     */
    public List<Test> getCheckList() {
        return this.checkList;
    }

    public List<Test> getJudgeList() {
        return this.judgeList;
    }

    public List<Test> getRadioList() {
        return this.radioList;
    }

    public void setCheckList(List<Test> checkList) {
        this.checkList = checkList;
    }

    public void setJudgeList(List<Test> judgeList) {
        this.judgeList = judgeList;
    }

    public void setRadioList(List<Test> radioList) {
        this.radioList = radioList;
    }
}
