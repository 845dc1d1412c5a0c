/*
 * Carries one issued invoice record: its ids, title, amount, type, application time and PDF link,
 * each exposed through a plain getter and setter with no validation.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class Invoice {
    /**
     * invoiceId : string
     * invoiceTitle : string
     * amount : 0
     * invoiceNo : string
     * invoiceType : true
     * applyTime : 2018-10-08 11:22:52
     * invoicePdfUrl : string
     */

    private String invoiceId;
    private String invoiceTitle;
    private double amount;
    private String invoiceNo;
    /**
     * Kept as a String even though the sample shows true, so the value travels as text and callers
     * compare strings, not booleans.
     */
    private String invoiceType;
    /**
     * The time stays a String. Nothing here parses it, so any format in the data passes through
     * unchanged.
     */
    private String applyTime;
    private String invoicePdfUrl;

    /**
     * The amount defaults to 0.0 when never set, which cannot be told apart from a real zero
     * amount.
     */
    public double getAmount() {
        return amount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoicePdfUrl() {
        return invoicePdfUrl;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setInvoicePdfUrl(String invoicePdfUrl) {
        this.invoicePdfUrl = invoicePdfUrl;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }
}
