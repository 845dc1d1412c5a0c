/*
 * Holds one coupon record: its id and name, validity start and end, three amounts, an int type and
 * use channel, and a reason string. Values pass through the getters and setters untouched. Nothing
 * here checks that the dates are in order or that the amounts fit together.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class UserCouponList {


    /**
     * maxAmount : 0
     * couponName : string
     * startTime : string
     * limitAmount : 0
     * endTime : string
     * reason : string
     * couponId : string
     * couponType : 0
     * useChannel : 0
     * disAmount : 0
     */

    private double maxAmount;
    private String couponName;
    /**
     * startTime and endTime are Strings with no parsing, so any validity check must convert and
     * compare them outside this class.
     */
    private String startTime;
    /**
     * Amounts are doubles that read 0.0 when never set, the same as the sample's 0, so an absent
     * limit and a zero limit look identical.
     */
    private double limitAmount;
    private String endTime;
    private String reason;
    private String couponId;
    /**
     * couponType and useChannel are raw int codes that this class gives no meaning to. Here 0 is
     * both the sample value and the unset default.
     */
    private int couponType;
    private int useChannel;
    private double disAmount;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public double getDisAmount() {
        return disAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public String getReason() {
        return reason;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUseChannel() {
        return useChannel;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setDisAmount(double disAmount) {
        this.disAmount = disAmount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLimitAmount(double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUseChannel(int useChannel) {
        this.useChannel = useChannel;
    }
}
