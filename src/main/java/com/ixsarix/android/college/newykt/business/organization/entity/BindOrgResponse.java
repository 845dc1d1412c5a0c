/*
 * A plain holder for a plan read from a QR code. It is filled by deserialization and has no logic.
 * Each field is null or zero until set.
 */
package com.ixsarix.android.college.newykt.business.organization.entity;

import java.util.List;

/**
 * An institution plan read from its QR code (ykt-app/plan/getPlanQRCodeVo): payState 0/1 unpaid, 2 pending, 3 paid; payDetailNo names the order to pay.
 */
public class BindOrgResponse {

    private String orgName;
    private String planName;
    /**
     * A double, so amounts are held in binary floating point.
     */
    private double planCost;
    /**
     * Defaults to 0 when absent, which the mapping above counts as unpaid.
     */
    private int payState;
    private String payDetailNo;
    /**
     * Null when the reply has none. The getter returns this list itself, not a copy.
     */
    private List<PlanUnit> planUnitVoList;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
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

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getPayDetailNo() {
        return payDetailNo;
    }

    public void setPayDetailNo(String payDetailNo) {
        this.payDetailNo = payDetailNo;
    }

    public List<PlanUnit> getPlanUnitVoList() {
        return planUnitVoList;
    }

    public void setPlanUnitVoList(List<PlanUnit> planUnitVoList) {
        this.planUnitVoList = planUnitVoList;
    }
}
