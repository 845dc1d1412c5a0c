/*
 * Holds a unit's id and name as two plain strings, both null until set, with no checks.
 */
package com.ixsarix.android.college.newykt.business.organization.entity;

/**
 * A work unit a plan can be joined for.
 */
public class PlanUnit {

    private String unitId;
    private String unitName;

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
