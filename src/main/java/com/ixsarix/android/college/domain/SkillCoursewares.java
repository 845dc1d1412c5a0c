/*
 * Holds one courseware entry as a Serializable bean with six string fields behind plain accessors
 * and no checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class SkillCoursewares implements Serializable {

    private String coursewareId;
    private String coursewareName;
    private String file;
    /**
     * The cost and the pay flag are kept as text, so callers must parse or compare them as
     * strings. Both are null until set.
     */
    private String coursewareCost;
    private String isPay;
    private String joinUser;

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCoursewareCost() {
        return coursewareCost;
    }

    public void setCoursewareCost(String coursewareCost) {
        this.coursewareCost = coursewareCost;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getJoinUser() {
        return joinUser;
    }

    public void setJoinUser(String joinUser) {
        this.joinUser = joinUser;
    }


    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

}
