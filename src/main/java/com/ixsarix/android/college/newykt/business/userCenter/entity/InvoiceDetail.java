/*
 * Holds one invoice detail row: its id, object name, invoice amount, payment time and an int check
 * value, each with a plain getter and setter.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class InvoiceDetail {

    /**
     * check : 0
     * invoiceAmount : 0
     * invoiceDetailId : string
     * objectName : string
     * payTime : string
     */

    private int check;
    private double invoiceAmount;
    private String invoiceDetailId;
    private String objectName;
    private String payTime;

    /**
     * check is an int, not a boolean. A new object starts at 0, the value the sample shows, and
     * reads that way until setCheck changes it.
     */
    public int getCheck() {
        return check;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getInvoiceDetailId() {
        return invoiceDetailId;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * payTime is returned as stored text; nothing parses or validates it.
     */
    public String getPayTime() {
        return payTime;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setInvoiceAmount(double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setInvoiceDetailId(String invoiceDetailId) {
        this.invoiceDetailId = invoiceDetailId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
