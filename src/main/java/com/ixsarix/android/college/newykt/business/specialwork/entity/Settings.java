package com.ixsarix.android.college.newykt.business.specialwork.entity;

/**
 * A plain bean holding one int sign status and a set of text fields for service, help, complaint
 * contact and invoicing details. Each field has a getter and a setter, with no logic or
 * validation.
 */
public class Settings {

    /**
     * This is a primitive int, so it reads 0 until set, while every String field starts as null
     * and callers must handle that.
     */
    private int appSignStatus;
    private String serviceUrl;
    private String testHelp;
    private String complainPhone;
    private String complainMail;
    private String serviceTel;
    private String invoicingRules;
    private String wechat;

    public int getAppSignStatus() {
        return appSignStatus;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getTestHelp() {
        return testHelp;
    }

    public String getComplainPhone() {
        return complainPhone;
    }

    public String getComplainMail() {
        return complainMail;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getInvoicingRules() {
        return invoicingRules;
    }

    public String getWechat() {
        return wechat;
    }

    public void setAppSignStatus(int appSignStatus) {
        this.appSignStatus = appSignStatus;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setTestHelp(String testHelp) {
        this.testHelp = testHelp;
    }

    public void setComplainPhone(String complainPhone) {
        this.complainPhone = complainPhone;
    }

    public void setComplainMail(String complainMail) {
        this.complainMail = complainMail;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public void setInvoicingRules(String invoicingRules) {
        this.invoicingRules = invoicingRules;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
