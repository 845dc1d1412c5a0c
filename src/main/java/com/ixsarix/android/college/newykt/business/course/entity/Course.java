/*
 * Serializable category node that can nest. children holds further Course objects and
 * coursewareVos the courses under this node, so serializing the root writes the whole tree beneath
 * it.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A course category; children are its sub-categories (sign-up levels).
 */
public class Course implements Serializable {
    /**
     * A mutable int on the node itself, so a change through setCheck is seen by everyone holding
     * this same object. It is 0 until set.
     */
    private int check;
    /**
     * Stays null unless set, and may be empty at a leaf, so code walking the tree checks for both
     * before recursing.
     */
    private List<Course> children;
    private String courseIconPath;
    private String courseId;
    private String courseName;
    /**
     * Independent of children: a node can have sub-categories, courses, both or neither.
     */
    private List<Courseware> coursewareVos;
    private int enrollCount;
    /**
     * An int, so it defaults to 0 when never set.
     */
    private int testType;

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this node.
     */
    public List<Course> getChildren() {
        return children;
    }

    public void setChildren(List<Course> children) {
        this.children = children;
    }

    public String getCourseIconPath() {
        return courseIconPath;
    }

    public void setCourseIconPath(String courseIconPath) {
        this.courseIconPath = courseIconPath;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<Courseware> getCoursewareVos() {
        return coursewareVos;
    }

    public void setCoursewareVos(List<Courseware> coursewareVos) {
        this.coursewareVos = coursewareVos;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
