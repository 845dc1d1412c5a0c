/*
 * Holds two red-packet amounts, the amount obtained and the amount remaining, as plain ints with
 * getters and setters.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class Redpack {
    private int obtainAmount;//获得的红包金额
    private int amount;//剩余的红包金额

    public int getObtainAmount() {
        return obtainAmount;
    }

    public void setObtainAmount(int obtainAmount) {
        this.obtainAmount = obtainAmount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
