/*
 * A plain bean with three String fields, a file URL and two ids, each read and written through a
 * getter and a setter; all are null until set.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

public class TestUserAddResponse {

    private String fileUrl;
    private String payDetailId;        //支付明细主键ID
    private String testUserId;         //报名主键ID
    public String getFileUrl() {
        return fileUrl;
    }

    public String getPayDetailId() {
        return payDetailId;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setPayDetailId(String payDetailId) {
        this.payDetailId = payDetailId;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }
}
