/*
 * Holds one question of an exam paper together with the user's answer to it. It keeps the stem,
 * the options as a single String, the standard answer, the type code, the score values, an int
 * status, a remark and the base id. Only getters and setters are present. Nothing here compares
 * paperAnswer with testAnswer or splits testOptions.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class Paper {

    /**
     * 用户答案
     */
    private String paperAnswer;
    /**
     * 答案状态
     */
    private int answerStatus;

    /**
     * 题目Id
     */
    private String paperId;
    /**
     * 批次
     */
    private String baseId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 选项
     */
    private String testOptions;

    /**
     * 分值
     */
    private double paperValue;


    /**
     * 标准答案
     */
    private String testAnswer;

    /**
     * 题干
     */
    private String testStem;

    /**
     * 题型
     */
    private int testType;

    /**
     * Has no field comment. Like paperValue it is a double that reads 0.0 until set.
     */
    private double testValue;

    public int getAnswerStatus() {
        return answerStatus;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getPaperAnswer() {
        return paperAnswer;
    }

    public String getPaperId() {
        return paperId;
    }

    public double getPaperValue() {
        return paperValue;
    }

    public String getRemark() {
        return remark;
    }

    public String getTestAnswer() {
        return testAnswer;
    }

    public String getTestOptions() {
        return testOptions;
    }

    public String getTestStem() {
        return testStem;
    }

    /**
     * The type is a raw int code, and this class maps no names to it.
     */
    public int getTestType() {
        return testType;
    }

    public double getTestValue() {
        return testValue;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setPaperAnswer(String paperAnswer) {
        this.paperAnswer = paperAnswer;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperValue(double paperValue) {
        this.paperValue = paperValue;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTestAnswer(String testAnswer) {
        this.testAnswer = testAnswer;
    }

    public void setTestOptions(String testOptions) {
        this.testOptions = testOptions;
    }

    public void setTestStem(String testStem) {
        this.testStem = testStem;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTestValue(double testValue) {
        this.testValue = testValue;
    }
}
