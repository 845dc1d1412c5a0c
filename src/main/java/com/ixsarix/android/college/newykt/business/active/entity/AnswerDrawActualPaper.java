/*
 * Holds one record of nine independent values, seven strings and two ints, each read and written
 * through a plain getter and setter with no checks, conversions or links between fields. Until a
 * setter runs, the strings stay null and the ints stay 0, so a caller cannot tell an unset int
 * from a real zero.
 */
package com.ixsarix.android.college.newykt.business.active.entity;

public class AnswerDrawActualPaper {

    private String drawPaperId;
    private String luckDrawId;
    private String personalId;
    private String testStem;
    private String testAnswer;
    private String testOptions;
    /**
     * testType is kept as a raw int; no set of allowed values is checked here.
     */
    private int testType;
    /**
     * paperAnswer is stored apart from testAnswer; nothing here compares the two or derives one
     * from the other.
     */
    private String paperAnswer;
    private int answerSecond;

    public int getAnswerSecond() {
        return answerSecond;
    }

    public String getDrawPaperId() {
        return drawPaperId;
    }

    public String getLuckDrawId() {
        return luckDrawId;
    }

    public String getPaperAnswer() {
        return paperAnswer;
    }

    public String getPersonalId() {
        return personalId;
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

    public int getTestType() {
        return testType;
    }

    public void setAnswerSecond(int answerSecond) {
        this.answerSecond = answerSecond;
    }

    public void setDrawPaperId(String drawPaperId) {
        this.drawPaperId = drawPaperId;
    }

    public void setLuckDrawId(String luckDrawId) {
        this.luckDrawId = luckDrawId;
    }

    public void setPaperAnswer(String paperAnswer) {
        this.paperAnswer = paperAnswer;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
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
}
