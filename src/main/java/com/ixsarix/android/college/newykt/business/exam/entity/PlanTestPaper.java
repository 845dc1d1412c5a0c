package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * One question of an exam paper. The server sends testAnswer empty; the screens keep the chosen option letters in it.
 */
public class PlanTestPaper {

    private String testId;
    private String testStem;
    private String testOptions;
    private String testAnswer;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestStem() {
        return testStem;
    }

    public void setTestStem(String testStem) {
        this.testStem = testStem;
    }

    public String getTestOptions() {
        return testOptions;
    }

    public void setTestOptions(String testOptions) {
        this.testOptions = testOptions;
    }

    public String getTestAnswer() {
        return testAnswer;
    }

    public void setTestAnswer(String testAnswer) {
        this.testAnswer = testAnswer;
    }
}
