/*
 * Summary of a personal plan's tests: a date string, finished and total test counts, the plan id,
 * and the pass-mark, time and total-score settings.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class PersonalPlanTest {

    /**
     * 日期
     */
    private String dateStr;

    /**
     * 已结束
     */
    private int finishTestNumber;
    /**
     * 考试个数
     */
    private int number;

    /**
     * 业员计划Id
     */
    private String planId;

    /**
     * 合格线分值
     */
    private double setBasePass;
    /**
     * 时间
     */
    private int setBaseTime;
    /**
     * 总分
     */
    private double setBaseTotal;

    public String getDateStr() {
        return dateStr;
    }

    public int getFinishTestNumber() {
        return finishTestNumber;
    }

    /**
     * number and finishTestNumber are separate fields, and nothing here keeps finishTestNumber at
     * or below number.
     */
    public int getNumber() {
        return number;
    }

    public String getPlanId() {
        return planId;
    }

    public double getSetBasePass() {
        return setBasePass;
    }

    public int getSetBaseTime() {
        return setBaseTime;
    }

    public double getSetBaseTotal() {
        return setBaseTotal;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setFinishTestNumber(int finishTestNumber) {
        this.finishTestNumber = finishTestNumber;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * The field names start with "set", so the setters read setSet...; bean-style property names
     * taken from getSetBasePass and the like come out as setBasePass, setBaseTime and
     * setBaseTotal.
     */
    public void setSetBasePass(double setBasePass) {
        this.setBasePass = setBasePass;
    }

    public void setSetBaseTime(int setBaseTime) {
        this.setBaseTime = setBaseTime;
    }

    public void setSetBaseTotal(double setBaseTotal) {
        this.setBaseTotal = setBaseTotal;
    }
}
