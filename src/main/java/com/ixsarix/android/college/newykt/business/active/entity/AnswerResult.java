/*
 * Carries three int values with plain getters and setters and no logic; each starts at 0 until
 * set, and no range or link between them is enforced here.
 */
package com.ixsarix.android.college.newykt.business.active.entity;

public class AnswerResult {

    private int answerResult;
    private int correctCnt;
    private int isOver;

    public int getAnswerResult() {
        return answerResult;
    }

    public int getCorrectCnt() {
        return correctCnt;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public void setCorrectCnt(int correctCnt) {
        this.correctCnt = correctCnt;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }
}
