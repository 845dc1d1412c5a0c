/*
 * Mutable bean with four values: an app type, a notice id, an integer type and a user id, each
 * behind a plain getter and setter with no checks.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

public class AppNoticeRead {
    private String appType;
    private String noticeId;
    /**
     * Stored as a primitive, so it reads 0 until setType is called.
     */
    private int type;
    private String userId;

    public String getAppType() {
        return appType;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
