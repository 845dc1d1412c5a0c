/*
 * Reply data of saveCoursewareJoin: only the payDetailNo String, which Courseware also carries
 * under the same name.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;

/**
 * The reply to joining a courseware.
 */
public class CoursewareJoinsResponse implements Serializable {
    private String payDetailNo;

    public String getPayDetailNo() {
        return payDetailNo;
    }

    public void setPayDetailNo(String payDetailNo) {
        this.payDetailNo = payDetailNo;
    }
}
