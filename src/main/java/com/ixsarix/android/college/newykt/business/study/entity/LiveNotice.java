/*
 * Serializable holder for a live lesson's title, cover image address, start and end times and
 * link, with accessors only.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import java.io.Serializable;

/**
 * A live lesson on offer.
 */
public class LiveNotice implements Serializable {
    private String coverUrl;
    /**
     * Both times are raw Strings, so any ordering or countdown must parse them. Nothing here
     * checks that the start comes before the end.
     */
    private String endTime;
    private String startTime;
    private String title;
    /**
     * url and coverUrl are plain text with no format check.
     */
    private String url;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
