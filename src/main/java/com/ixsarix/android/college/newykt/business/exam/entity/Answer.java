/*
 * Holds one user's answer to one question: a boxed Long id, the question id, the answer text, the
 * batch id, an int status and the user id.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * 员工答案
 */
public class Answer {
    /**
     * 唯一Id
     */
    private Long id;
    /**
     * Test题id
     */
    private String testId;
    /**
     * 答案
     */
    private String paperAnswer;
    /**
     * 题库Id
     */
    private String testBatchId;
    /**
     * 答案状态
     */
    private int answerStatus;
    /**
     * 用户id
     */
    private String personalId;

    /**
     * Fills all six fields in one call without checks, so null ids or answers are stored as given.
     */
    public Answer(Long id, String testId, String paperAnswer, String testBatchId, int answerStatus, String personalId) {
        this.id = id;
        this.testId = testId;
        this.paperAnswer = paperAnswer;
        this.testBatchId = testBatchId;
        this.answerStatus = answerStatus;
        this.personalId = personalId;
    }

    /**
     * Leaves every field at its default, null or 0 for answerStatus, so the object can be filled
     * through setters.
     */
    public Answer() {
    }

    public int getAnswerStatus() {
        return this.answerStatus;
    }

    public Long getId() {
        return this.id;
    }

    public String getPaperAnswer() {
        return this.paperAnswer;
    }

    public String getPersonalId() {
        return this.personalId;
    }

    public String getTestBatchId() {
        return this.testBatchId;
    }

    public String getTestId() {
        return this.testId;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPaperAnswer(String paperAnswer) {
        this.paperAnswer = paperAnswer;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
