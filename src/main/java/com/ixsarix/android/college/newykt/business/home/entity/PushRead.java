/*
 * A Serializable pair of counts, both kept as strings.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

import java.io.Serializable;

/**
 * Counts of read and unread messages.
 */
public class PushRead implements Serializable {
    private String readNum;
    /**
     * This is text, so a caller must parse it and handle null or non-numeric values itself.
     */
    private String unReadNum;

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }
}
