/*
 * Groups the questions of one paper into three lists, together with base ids and a base time.
 * Accessors only read or write fields, and each list stays null until its setter is called.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

import java.util.List;

public class TestPaper {

    private String baseId;
    /**
     * Primitive int defaulting to 0; TestRecords keeps a baseTime as a String instead.
     */
    private int setBaseTime;
    private String setBaseId;
    /**
     * Lists are stored and returned by reference, with no copying and no null replacement.
     */
    private List<PlanTestPaper> rightList;
    private List<PlanTestPaper> radioList;
    private List<PlanTestPaper> multipleList;

    public String getBaseId() {
        return baseId;
    }

    public List<PlanTestPaper> getMultipleList() {
        return multipleList;
    }

    public List<PlanTestPaper> getRadioList() {
        return radioList;
    }

    public List<PlanTestPaper> getRightList() {
        return rightList;
    }

    public String getSetBaseId() {
        return setBaseId;
    }

    public int getSetBaseTime() {
        return setBaseTime;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public void setMultipleList(List<PlanTestPaper> multipleList) {
        this.multipleList = multipleList;
    }

    public void setRadioList(List<PlanTestPaper> radioList) {
        this.radioList = radioList;
    }

    public void setRightList(List<PlanTestPaper> rightList) {
        this.rightList = rightList;
    }

    public void setSetBaseId(String setBaseId) {
        this.setBaseId = setBaseId;
    }

    public void setSetBaseTime(int setBaseTime) {
        this.setBaseTime = setBaseTime;
    }
}
