/*
 * Holds one service telephone record as plain String and int fields, each read and written through
 * accessors that store and return values unchanged, with no checks or conversion.
 */
package com.ixsarix.android.college.newykt.business.common.entity;

public class ServiceTel {
    /**
     * Kept as a String, so no date parsing or validation happens in this class.
     */
    private String createTime;
    private int servicePlatform;
    private String serviceTel;
    /**
     * An identifier String that is separate from serviceTel; nothing here ties the two together or
     * checks that either is unique.
     */
    private String serviceTelid;
    private String status;
    public String getCreateTime() {
        return this.createTime;
    }

    public int getServicePlatform() {
        return this.servicePlatform;
    }

    public String getServiceTel() {
        return this.serviceTel;
    }

    public String getServiceTelid() {
        return this.serviceTelid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setServicePlatform(int servicePlatform) {
        this.servicePlatform = servicePlatform;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public void setServiceTelid(String serviceTelid) {
        this.serviceTelid = serviceTelid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
