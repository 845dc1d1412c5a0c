/*
 * A Serializable holder for a stored photo's file name and URL, both kept as strings, both null
 * until set, with no checks.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * A cut (one-inch) photo stored on the server.
 */
public class CutPicResponse implements Serializable {
    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
