/*
 * Plain data holder for one answer record: a Long id, test id, answer text, batch id, an int
 * status and a personal id, read and written only through getters and setters.
 */
package com.ixsarix.android.college.newykt.business.exam.activity;

public class Answer {
    /**
     * Boxed Long, so unlike answerStatus it can stay null when a record is built with the
     * no-argument constructor.
     */
    private Long id;
    private String testId;
    private String paperAnswer;
    private String testBatchId;
    private int answerStatus;
    private String personalId;

    /**
     * Copies all six arguments straight into the fields with no checks, so null strings are kept
     * as given.
     */
    public Answer(Long id, String testId, String paperAnswer, String testBatchId, int answerStatus,String personalId) {
        this.id = id;
        this.testId = testId;
        this.paperAnswer = paperAnswer;
        this.testBatchId = testBatchId;
        this.answerStatus = answerStatus;
        this.personalId = personalId;
    }
    /**
     * Leaves every reference field null and answerStatus at 0 until the setters fill them.
     */
    public Answer() {
        super();
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPaperAnswer() {
        return paperAnswer;
    }

    public void setPaperAnswer(String paperAnswer) {
        this.paperAnswer = paperAnswer;
    }

    public String getTestBatchId() {
        return testBatchId;
    }

    public void setTestBatchId(String testBatchId) {
        this.testBatchId = testBatchId;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }
}
