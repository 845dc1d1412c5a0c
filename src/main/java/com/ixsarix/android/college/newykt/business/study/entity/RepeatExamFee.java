/*
 * Pairs a repeat exam fee amount, kept as a double, with the payDetailId it is tied to.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class RepeatExamFee {

    private double money;
    private String payDetailId;

    public double getMoney() {
        return money;
    }

    public String getPayDetailId() {
        return payDetailId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPayDetailId(String payDetailId) {
        this.payDetailId = payDetailId;
    }
}
