/*
 * Carries the search filters and the paging position of one courseware list query as plain getter
 * and setter pairs with no checks or defaults. It is Serializable, so the whole query can be
 * passed on as one value.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;

/**
 * The filter and page of a courseware list request.
 */
public class CoursewarePageParam implements Serializable {
    private String bigId;
    private String courseId;
    private String coursewareName;
    /**
     * An int, so it reads 0 when never set, while the String filters beside it read null; a reader
     * cannot tell an unset filterType from an explicit 0.
     */
    private int filterType;
    private String isPay;
    private String midId;
    private String orgId;
    /**
     * Neither pageIndex nor pageSize is range-checked, and both stay 0 until set, so every caller
     * has to set them itself.
     */
    private int pageIndex;
    private int pageSize;
    private String type;

    public String getBigId() {
        return bigId;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getMidId() {
        return midId;
    }

    public void setMidId(String midId) {
        this.midId = midId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
