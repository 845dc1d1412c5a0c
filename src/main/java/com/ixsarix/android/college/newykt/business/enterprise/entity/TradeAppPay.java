/*
 * Carries the fields of one pay request as plain strings; the class builds and checks nothing, so
 * the caller fills each field before sending.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

/**
 * Asks the server for the Alipay order string of a trade: payType 6 Alipay binding check, 10 course,
 * 11 sign-up order, 13 org plan, 19 enterprise plans, 200 re-exam fee.
 */
public class TradeAppPay {
    private String accountId;
    private String accountType;
    /**
     * A String, so its format, for example "0.01", is whatever the caller writes; no number
     * parsing or rounding happens here.
     */
    private String amount;
    private String outTradeNo;
    /**
     * Also a String, so the codes listed above go in as text, such as "10" for a course.
     */
    private String payType;
    private String passbackParams;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPassbackParams() {
        return passbackParams;
    }

    public void setPassbackParams(String passbackParams) {
        this.passbackParams = passbackParams;
    }
}
