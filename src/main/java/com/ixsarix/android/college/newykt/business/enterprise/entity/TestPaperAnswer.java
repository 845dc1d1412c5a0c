package com.ixsarix.android.college.newykt.business.enterprise.entity;

/**
 * One answer of a submitted exam paper: the question and the option letters chosen ("AC").
 */
public class TestPaperAnswer {

    private String testId;
    private String answer;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
