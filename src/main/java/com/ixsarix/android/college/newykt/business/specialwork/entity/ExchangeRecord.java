/*
 * A plain bean for one exchange record, with getters and setters only. ExchangeRecordAdapter reads
 * its code, course names, class name, status and creation time to fill a list row.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

public class ExchangeRecord {

    private String recordId;
    private String cdkey;
    private String courseNameMid;
    private String courseNameMin;
    private String className;
    private String siteName;
    /**
     * ExchangeRecordAdapter gives statuses 1, 2 and 3 their own labels and colours. An unset
     * status stays 0, and the adapter shows no label for it.
     */
    private int status;
    private String reason;
    /**
     * This is kept as a String and passed to DateUtils.format with the pattern "yyyy/MM/dd  HH:mm"
     * for display.
     */
    private String createTime;

    public String getRecordId() {
        return recordId;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getCourseNameMid() {
        return courseNameMid;
    }

    public String getCourseNameMin() {
        return courseNameMin;
    }

    public String getClassName() {
        return className;
    }

    public String getSiteName() {
        return siteName;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public void setCourseNameMid(String courseNameMid) {
        this.courseNameMid = courseNameMid;
    }

    public void setCourseNameMin(String courseNameMin) {
        this.courseNameMin = courseNameMin;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
