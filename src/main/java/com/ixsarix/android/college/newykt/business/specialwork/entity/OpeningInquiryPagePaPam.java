/*
 * Holds the fields a caller fills before asking for one page of search results. Nothing is
 * validated, so a pageSize of 0 or a negative pageIndex is passed on unchanged.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * The filter and page of an open-class search.
 */
public class OpeningInquiryPagePaPam implements Serializable {
    private String city;
    private String courseIdMin;
    /**
     * This class does not decide whether the first page is 0 or 1; the value reads 0 until set.
     */
    private int pageIndex;
    private int pageSize;
    private int searchType;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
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

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
