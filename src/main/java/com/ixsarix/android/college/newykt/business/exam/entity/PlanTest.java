/*
 * Plain data holder for one test plan: it keeps an int answer, a course id string, an int passing
 * grade and a nested PlanTestDetail, and each of these four is read and written through its getter
 * and setter pair.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class PlanTest {
    private int answer;
    private String courseId;
    private int passingGrade;
    /**
     * The setter stores the passed object itself and the getter hands back that same reference, so
     * edits made through either side are shared; it stays null until set.
     */
    private PlanTestDetail planTestDetail;
    private int number;

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getPassingGrade() {
        return passingGrade;
    }

    public void setPassingGrade(int passingGrade) {
        this.passingGrade = passingGrade;
    }

    public PlanTestDetail getPlanTestDetail() {
        return planTestDetail;
    }

    public void setPlanTestDetail(PlanTestDetail planTestDetail) {
        this.planTestDetail = planTestDetail;
    }

}
