/*
 * Serializable lesson record inside a catalog. It holds the lesson's kind, lengths, watch flags,
 * progress and a ContentTest reference. Because the ContentTest is serialized with it, ContentTest
 * has to be Serializable whenever that reference is non-null.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import com.ixsarix.android.college.domain.ContentTest;
import java.io.Serializable;

/**
 * One lesson: catalogType 0 text, 1 PDF, 2 video, 3 web page; time and lastTime in seconds, progress 0..1.
 */
public class Content implements Serializable {
    /**
     * The name is used as it stands; nothing here reads or checks it.
     */
    private String aliId;
    private int catalogType;
    /**
     * A double, so fractional hours are kept rather than rounded to whole numbers.
     */
    private double classHour;
    private String contentId;
    private ContentTest contentTest;
    private String file;
    /**
     * An int flag rather than a boolean, so callers compare it to a number. It stays 0 if never
     * set.
     */
    private int isLook;
    /**
     * Held in the same int unit as time. Unset, both are 0, so any ratio of the two would divide
     * by zero.
     */
    private int lastTime;
    /**
     * A double with no clamping in this class. A value outside the stated range is stored as
     * given.
     */
    private double progress;
    private int time;
    private String title;

    /**
     * Returns the stored text unchanged; null if it was never set.
     */
    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public int getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public double getClassHour() {
        return classHour;
    }

    public void setClassHour(double classHour) {
        this.classHour = classHour;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public ContentTest getContentTest() {
        return contentTest;
    }

    public void setContentTest(ContentTest contentTest) {
        this.contentTest = contentTest;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
