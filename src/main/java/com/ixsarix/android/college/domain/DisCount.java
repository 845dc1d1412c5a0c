package com.ixsarix.android.college.domain;

/**
 * A discount voucher of the old voucher list: its face value, its end date and its state.
 */
public class DisCount {
    private String faceVal;
    private String endDate;
    private String state;

    public String getFaceVal() {
        return faceVal;
    }

    public void setFaceVal(String faceVal) {
        this.faceVal = faceVal;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
