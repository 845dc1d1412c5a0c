/*
 * Mutable request bean whose five String fields describe the order to be paid. Nothing here checks
 * or converts them, so whatever the caller sets is what gets sent.
 */
package com.ixsarix.android.college.newykt.business.common.entity;

/**
 * Asks the server to prepare a WeChat app payment of amount for the trade outTradeNo (payType as in TradeAppPay).
 */
public class WeChatAppPayParam {
    /**
     * The amount is text, so its format, such as the number of decimal places, is exactly what the
     * caller writes.
     */
    private String amount;
    private String appCode;
    private String outTradeNo;
    /**
     * A String, not a number, so its values are compared as text.
     */
    private String payType;
    private String passbackParams;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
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
