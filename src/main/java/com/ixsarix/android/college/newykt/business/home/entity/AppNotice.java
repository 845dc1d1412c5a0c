/*
 * Mutable bean holding one notice identifier behind a plain getter and setter.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

public class AppNotice {
    private String noticeId;


    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
