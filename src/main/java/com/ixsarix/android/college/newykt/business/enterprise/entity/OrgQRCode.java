/*
 * Holds an organisation name and two lists of PlanQRCode, joinPlanList and planList, set and read
 * through plain accessors. The lists are stored as given, not copied, and stay null until set.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

import java.util.List;

public class OrgQRCode {
    private String orgName;
    private List<PlanQRCode> joinPlanList, planList;

    public List<PlanQRCode> getJoinPlanList() {
        return joinPlanList;
    }

    public String getOrgName() {
        return orgName;
    }

    public List<PlanQRCode> getPlanList() {
        return planList;
    }

    public void setJoinPlanList(List<PlanQRCode> joinPlanList) {
        this.joinPlanList = joinPlanList;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPlanList(List<PlanQRCode> planList) {
        this.planList = planList;
    }
}
