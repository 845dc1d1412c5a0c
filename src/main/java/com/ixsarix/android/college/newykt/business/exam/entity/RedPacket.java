/*
 * Holds one red-packet entry: received and pass flags, a cost, a status and a base value, with
 * plain getters and setters.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * 红包雨红包信息
 */
public class RedPacket {

    /**
     * 是否领取
     */
    private int isFinish;

    /**
     * 是否达到合格线
     */
    private int isPass;

    private double redPacketCost;

    /**
     * 状态
     */
    private int status;

    private double baseValue;

    public double getBaseValue() {
        return baseValue;
    }

    /**
     * The flags are ints, not booleans, and the setters accept any int without checks.
     */
    public int getIsFinish() {
        return isFinish;
    }

    public int getIsPass() {
        return isPass;
    }

    public double getRedPacketCost() {
        return redPacketCost;
    }

    public int getStatus() {
        return status;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public void setRedPacketCost(double redPacketCost) {
        this.redPacketCost = redPacketCost;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
