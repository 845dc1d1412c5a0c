/*
 * Pairs one page of reviews with a single review held apart from that page, both as plain
 * Serializable fields with no checks.
 */
package com.ixsarix.android.college.newykt.business.course.entity;

import com.ixsarix.android.college.newykt.business.common.entity.Page;
import java.io.Serializable;

/**
 * The reviews of a course and the user's own.
 */
public class EstimateResponse implements Serializable {
    private Page<Estimate> estimateList;
    /**
     * Kept as its own field, so a reader gets it without searching estimateList.
     */
    private Estimate myEstimate;

    public Page<Estimate> getEstimateList() {
        return estimateList;
    }

    public void setEstimateList(Page<Estimate> estimateList) {
        this.estimateList = estimateList;
    }

    public Estimate getMyEstimate() {
        return myEstimate;
    }

    public void setMyEstimate(Estimate myEstimate) {
        this.myEstimate = myEstimate;
    }
}
