/*
 * Serializable holder of one file's id, URL and class. It must be Serializable because Courseware,
 * which is Serializable itself, keeps a List of these and serializes them with it.
 */
package com.ixsarix.android.college.newykt.business.common.entity;

import java.io.Serializable;

/**
 * An uploaded file as the server returns it: id, URL and file class.
 */
public class SmFile implements Serializable {
    private String fileId;
    /**
     * A plain String with no URL parsing or checks.
     */
    private String fileUrl;
    private String fileClass;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileClass() {
        return fileClass;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }
}
