/*
 * Plain mutable bean for one app-version record. Its getters and setters pass references through
 * without checks, so any field that is never set stays null.
 */
package com.ixsarix.android.college.newykt.business.common.entity;

/**
 * The app version sent to and returned by general/app/checkAppNewVersion.
 */
public class AppInfo {
    // 2 = this app
    private String appType;
    private String versionName;
    /**
     * versionCode is a String, so comparing it with an integer version code needs parsing first,
     * and the caller has to handle a null or non-numeric value.
     */
    private String versionCode;
    private String downloadUrl;
    // 更新内容
    private String content;
    // 1 = update required
    private String isForce;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw text, so a test compares strings, for example "1".equals(getIsForce()),
     * which also copes with a null value.
     */
    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }
}
