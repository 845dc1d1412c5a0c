/*
 * Serializable data holder for one organisation with its address, coordinates, price and the
 * Course entries it offers; accessors only, no logic.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import com.ixsarix.android.college.newykt.business.course.entity.Course;
import java.io.Serializable;
import java.util.List;

/**
 * A training organisation (site) near the user.
 */
public class CrmOrgPage implements Serializable {
    private String address;
    /**
     * Elements are Course objects from the course package. Serializing this object serializes them
     * too, so Course and the list implementation must be serializable.
     */
    private List<Course> courseList;
    /**
     * A double, unlike the String costs in the special-work entities, so it can be compared or
     * summed directly.
     */
    private double enrollPrice;
    private int isJL;
    /**
     * Both coordinates default to 0.0 when unset. That is a real point, so a missing location
     * cannot be told apart from one at 0,0 by value alone.
     */
    private double lat;
    private double lng;
    private String orgId;
    private String orgName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }

    public double getEnrollPrice() {
        return enrollPrice;
    }

    public void setEnrollPrice(double enrollPrice) {
        this.enrollPrice = enrollPrice;
    }

    public int getIsJL() {
        return isJL;
    }

    public void setIsJL(int isJL) {
        this.isJL = isJL;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
