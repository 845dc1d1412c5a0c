/*
 * Carries one person's ranking row, which PersonalRankingAdapter reads field by field to fill one
 * list item.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class PersonalRankingList {

    /**
     * The adapter gives ranks 1 to 3 a medal icon, except on the user's own first row, which
     * always shows digits.
     */
    private int rank;
    private String personalName;
    /**
     * When StringUtils.isEmpty reports this as empty, the adapter shows a bundled default head
     * image instead.
     */
    private String headFileUrl;
    private String departmentName;
    private int passingTimes;
    /**
     * Shown through string concatenation, so a whole prize such as 5 appears as 5.0.
     */
    private double prize;
    /**
     * The adapter honours this flag only for the row at position 0.
     */
    private int isMine;//是否为登录用户  1-是

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHeadFileUrl() {
        return headFileUrl;
    }

    public int getIsMine() {
        return isMine;
    }

    public int getPassingTimes() {
        return passingTimes;
    }

    public String getPersonalName() {
        return personalName;
    }

    public double getPrize() {
        return prize;
    }

    public int getRank() {
        return rank;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setHeadFileUrl(String headFileUrl) {
        this.headFileUrl = headFileUrl;
    }

    public void setIsMine(int isMine) {
        this.isMine = isMine;
    }

    public void setPassingTimes(int passingTimes) {
        this.passingTimes = passingTimes;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
