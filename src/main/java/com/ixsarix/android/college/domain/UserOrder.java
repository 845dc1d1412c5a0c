/*
 * Holds per-user counters as plain String properties with one getter and setter each; nothing
 * parses, validates or defaults them.
 */
package com.ixsarix.android.college.domain;

/**
 * 用户订单
 */
public class UserOrder {

    private String userId;
    /**
     * The counts are text, so any arithmetic needs the caller to parse them, and a null or
     * non-numeric value is accepted as is.
     */
    private String orderAcceptCnt;

    /**
     * The accessors repeat the prderSendCnt spelling, so anything reaching this property by name
     * must use that exact spelling.
     */
    private String prderSendCnt;
    private String totalBusCnt;
    private String totalOnLine;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderAcceptCnt() {
        return orderAcceptCnt;
    }

    public void setOrderAcceptCnt(String orderAcceptCnt) {
        this.orderAcceptCnt = orderAcceptCnt;
    }

    public String getPrderSendCnt() {
        return prderSendCnt;
    }

    public void setPrderSendCnt(String prderSendCnt) {
        this.prderSendCnt = prderSendCnt;
    }

    public String getTotalBusCnt() {
        return totalBusCnt;
    }

    public void setTotalBusCnt(String totalBusCnt) {
        this.totalBusCnt = totalBusCnt;
    }

    public String getTotalOnLine() {
        return totalOnLine;
    }

    public void setTotalOnLine(String totalOnLine) {
        this.totalOnLine = totalOnLine;
    }
}
