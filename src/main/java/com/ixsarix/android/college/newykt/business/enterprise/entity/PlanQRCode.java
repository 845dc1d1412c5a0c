/*
 * Holds one plan row for the QR code list as plain fields: the plan's cost, whether it is joined
 * or unpaid, the work unit chosen, the units it offers, and a check flag for the pick state. Every
 * flag is an int, so a flag the server leaves out reads 0, the opposite of the 1 meanings listed
 * below.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

import com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit;

import java.util.List;

/**
 * One plan offered by an enterprise QR code: isJoin 1 when already joined, payState 1 when still unpaid, companyTip 1 when a work unit must be chosen, check 1 when picked in the list.
 */
public class PlanQRCode {

    private String planId;
    private String planName;
    /**
     * A double, so a cost such as 0.1 is held in binary floating point, and a sum of several costs
     * can pick up small rounding errors before it is shown.
     */
    private double planCost;
    private int isJoin;
    private String joinTime;
    private int payState;
    private String workUnitId;
    private String workUnitName;
    private int companyTip;
    private int check;
    /**
     * Null until set, and no empty list is put in its place, so a reader must check for null
     * before iterating.
     */
    private List<PlanUnit> planUnitVoList;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public double getPlanCost() {
        return planCost;
    }

    public void setPlanCost(double planCost) {
        this.planCost = planCost;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getWorkUnitId() {
        return workUnitId;
    }

    public void setWorkUnitId(String workUnitId) {
        this.workUnitId = workUnitId;
    }

    public String getWorkUnitName() {
        return workUnitName;
    }

    public void setWorkUnitName(String workUnitName) {
        this.workUnitName = workUnitName;
    }

    public int getCompanyTip() {
        return companyTip;
    }

    public void setCompanyTip(int companyTip) {
        this.companyTip = companyTip;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public List<PlanUnit> getPlanUnitVoList() {
        return planUnitVoList;
    }

    public void setPlanUnitVoList(List<PlanUnit> planUnitVoList) {
        this.planUnitVoList = planUnitVoList;
    }
}
