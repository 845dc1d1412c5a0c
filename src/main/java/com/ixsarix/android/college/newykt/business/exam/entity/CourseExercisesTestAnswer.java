/*
 * Holds an answer to one exercise question within a course: the question id, answer text, an int
 * status, the plan, course and exercise ids, and the last update time and user. It has getters and
 * setters only.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class CourseExercisesTestAnswer {

    private String testId;
    private String answer;
    /**
     * A primitive int, so an unset status reads 0.
     */
    private int answerStatus;
    private String planId;
    /**
     * Kept as a plain String, so no date parsing or format check happens here.
     */
    private String updateTime;
    private String updateUserId;
    private String courseId;
    private String exercisesId;

    public String getAnswer() {
        return this.answer;
    }

    public int getAnswerStatus() {
        return this.answerStatus;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public String getExercisesId() {
        return this.exercisesId;
    }

    public String getPlanId() {
        return this.planId;
    }

    public String getTestId() {
        return this.testId;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdateUserId() {
        return this.updateUserId;
    }


    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setExercisesId(String exercisesId) {
        this.exercisesId = exercisesId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

}
