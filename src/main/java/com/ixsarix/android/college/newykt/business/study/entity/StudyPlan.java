/*
 * Wraps one study plan entry: an int plan type plus two object slots, a PlanPeriodPerson and a
 * TestUserPlan. Nothing in this class ties the plan type to which slot is filled, and both may be
 * null.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;

public class StudyPlan {

    private PlanPeriodPerson planObj;
    /**
     * The meaning of each value is not defined in this class.
     */
    private int planType;//计划类型
    private TestUserPlan testUserObj;

    public PlanPeriodPerson getPlanObj() {
        return planObj;
    }

    public int getPlanType() {
        return planType;
    }

    public TestUserPlan getTestUserObj() {
        return testUserObj;
    }

    public void setPlanObj(PlanPeriodPerson planObj) {
        this.planObj = planObj;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public void setTestUserObj(TestUserPlan testUserObj) {
        this.testUserObj = testUserObj;
    }
}
