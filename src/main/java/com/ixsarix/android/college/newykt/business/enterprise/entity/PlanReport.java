/*
 * Plain holder for one plan report read by PlanReportAdapter. It holds the plan end time, a
 * finished flag, whether study and exam are required, study time needed and done, the exam score,
 * the pass flag and the ranking. Flags are ints, and the adapter treats only 1 as yes.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

public class PlanReport {
    /**
     * Kept as a string; PlanReportAdapter formats it with the yyyy年MM月dd日 pattern.
     */
    private String planEndTime;
    //完成学习时长
    private int finishDuration;
    //是否完成
    private int isFinish;
    //是否需要学习
    private int needStudy;
    //是否需要考试
    private int needExam;
    //考试得分
    private double score;
    //是否通过
    private int isPass;
    //排名
    private int ranking;
    //应学习时长
    private int studyTime;

    public int getFinishDuration() {
        return finishDuration;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getIsPass() {
        return isPass;
    }

    public int getNeedExam() {
        return needExam;
    }

    public int getNeedStudy() {
        return needStudy;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    public int getRanking() {
        return ranking;
    }

    /**
     * Held as a double so a fractional score is kept; the adapter formats it through
     * StringUtils.formatNumber.
     */
    public double getScore() {
        return score;
    }

    /**
     * This is an int here but a long in PlanPeriodPerson; both go through
     * DateUtils.formatDuration.
     */
    public int getStudyTime() {
        return studyTime;
    }

    public void setFinishDuration(int finishDuration) {
        this.finishDuration = finishDuration;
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

    public void setPlanEndTime(String planEndTime) {
        this.planEndTime = planEndTime;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }
}
