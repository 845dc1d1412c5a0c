/*
 * Pairs a course id with a list of practice Test objects, using getters and setters only.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

import java.util.List;

public class PracticePaperParam {
    /**
     * 员工计划Id和课程Id
     */
    private String courseId;

    private List<Test> practiceTestList;

    public String getCourseId() {
        return this.courseId;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<Test> getPracticeTestList() {
        return this.practiceTestList;
    }


    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPracticeTestList(List<Test> practiceTestList) {
        this.practiceTestList = practiceTestList;
    }
}
