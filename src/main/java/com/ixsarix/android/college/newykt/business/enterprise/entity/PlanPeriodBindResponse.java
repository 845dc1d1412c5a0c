/*
 * Carries one plan id together with the id and name of the unit picked for it, as three plain
 * strings with no checks; any field that is never set stays null when the object is sent.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

/**
 * One plan to bind in ykt-app/plan/bindPlanPeriods, with the work unit chosen for it.
 */
public class PlanPeriodBindResponse {

    private String planId;
    private String unitId;
    private String unitName;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
