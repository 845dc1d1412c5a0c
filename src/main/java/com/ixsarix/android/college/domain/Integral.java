/*
 * Holds one points-detail entry: its number, the points amount, the type code, and creation and
 * validity dates; unlike most beans here, it does not implement Serializable.
 */
package com.ixsarix.android.college.domain;

/**
 * One line of the points detail list (integralType 0 earned, 1 and 2 spent).
 */
public class Integral {
    private String integralNo;
    /**
     * The points amount is a string, so totals need parsing first.
     */
    private String integral;
    /**
     * Boxed, so it may be null; unboxing a null into an int throws NullPointerException, and
     * comparing two Integer objects with == checks identity, not value.
     */
    private Integer integralType;
    private String createDate;
    /**
     * A raw date string; nothing here checks it against createDate.
     */
    private String validDate;

    public String getIntegralNo() {
        return integralNo;
    }

    public void setIntegralNo(String integralNo) {
        this.integralNo = integralNo;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public Integer getIntegralType() {
        return integralType;
    }

    public void setIntegralType(Integer integralType) {
        this.integralType = integralType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
