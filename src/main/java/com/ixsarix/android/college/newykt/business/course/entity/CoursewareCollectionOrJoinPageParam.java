/*
 * Request body shared by pageCoursewareJoin and pageCoursewareCollection, which differ only in
 * path.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import java.io.Serializable;

/**
 * The page of the user's joined or collected courses.
 */
public class CoursewareCollectionOrJoinPageParam implements Serializable {
    private String bigId;
    /**
     * Both ints default to 0 when never set. Whether pages start at 0 or 1 is not decided in this
     * class.
     */
    private int pageIndex;
    private int pageSize;

    public String getBigId() {
        return bigId;
    }

    public void setBigId(String bigId) {
        this.bigId = bigId;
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
}
