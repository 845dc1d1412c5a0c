/*
 * Holds a teacher's name and an evaluation text as two plain String fields with getters and
 * setters.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class Teacher {
    private String teacherEvaluation;//老师评价
    private String trainTeacher;//老师名称

    public String getTeacherEvaluation() {
        return teacherEvaluation;
    }

    public String getTrainTeacher() {
        return trainTeacher;
    }

    public void setTeacherEvaluation(String teacherEvaluation) {
        this.teacherEvaluation = teacherEvaluation;
    }

    public void setTrainTeacher(String trainTeacher) {
        this.trainTeacher = trainTeacher;
    }
}
