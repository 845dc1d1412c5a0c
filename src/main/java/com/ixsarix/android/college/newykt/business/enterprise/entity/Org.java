/*
 * Holds one organisation's id, display name and parent id as plain strings set and read through
 * accessors; nothing is validated, and every field is null until its setter runs.
 */
package com.ixsarix.android.college.newykt.business.enterprise.entity;

/**
 * A company or training institution the user belongs to (ykt-app/plan/myEntList, ykt-app/orgStudent/myOrgList).
 */
public class Org {

    private String orgId;
    private String orgName;
    private String parentId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
