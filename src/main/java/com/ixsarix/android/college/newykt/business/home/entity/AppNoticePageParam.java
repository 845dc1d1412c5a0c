/*
 * A mutable request holder for the app notice list: two string filters (appType, userId), three
 * int filters (status, type and the page). It does no checks, so callers set whatever the list
 * request needs. Being Serializable, it can be passed in an Intent or Bundle.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

import java.io.Serializable;

/**
 * The filter and page of an app notice list request.
 */
public class AppNoticePageParam implements Serializable {
    private String appType;
    /**
     * An int, so it reads as 0 until set. This class does not say whether pages count from 0 or 1.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Like type below, this defaults to 0 when never set, so an unset filter and a real 0 look the
     * same.
     */
    private int status;
    private int type;
    private String userId;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
