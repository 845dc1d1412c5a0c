/*
 * Mutable bean describing one coupon: its id and name, integer status, type, channel and quantity
 * codes, three monetary amounts, and start, end and last times kept as strings. Each accessor
 * reads or writes its field directly, with no validation or derived values.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

public class CouponReceive {

    private String couponId;
    private String couponName;
    /**
     * Status, type and channel codes are plain ints with no constants defined here, and they
     * default to 0 when never set.
     */
    private int couponStatus;
    private int couponType;
    /**
     * The amounts are doubles, so sums or differences of values such as 0.1 and 0.2 may not come
     * out exactly.
     */
    private double disAmount;
    /**
     * Times are held as raw strings, and nothing here parses or compares them.
     */
    private String endTime;
    /**
     * Because this field is named getQuantity, its accessors become getGetQuantity and
     * setGetQuantity.
     */
    private int getQuantity;
    private int getStatus;
    private int lastDayNum;
    private String lastTime;
    private double limitAmount;
    private double maxAmount;
    private int quantity;
    private String startTime;
    private int useChannel;
    private int useQuantity;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponStatus() {
        return couponStatus;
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

    public int getGetQuantity() {
        return getQuantity;
    }

    public int getGetStatus() {
        return getStatus;
    }

    public int getLastDayNum() {
        return lastDayNum;
    }

    public String getLastTime() {
        return lastTime;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    /**
     * Returns the quantity field, not the getQuantity field; read that one through getGetQuantity.
     */
    public int getQuantity() {
        return quantity;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getUseChannel() {
        return useChannel;
    }

    public int getUseQuantity() {
        return useQuantity;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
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

    public void setGetQuantity(int getQuantity) {
        this.getQuantity = getQuantity;
    }

    public void setGetStatus(int getStatus) {
        this.getStatus = getStatus;
    }

    public void setLastDayNum(int lastDayNum) {
        this.lastDayNum = lastDayNum;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLimitAmount(double limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUseChannel(int useChannel) {
        this.useChannel = useChannel;
    }

    public void setUseQuantity(int useQuantity) {
        this.useQuantity = useQuantity;
    }
}
