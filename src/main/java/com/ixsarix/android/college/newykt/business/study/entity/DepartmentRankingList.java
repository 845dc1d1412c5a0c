/*
 * Carries one department's ranking row with plain getters and setters. DepartmentRankingAdapter
 * reads every field to fill one list item.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

public class DepartmentRankingList {

    /**
     * The adapter gives values 1, 2 and 3 a medal icon. Any other value, including the default 0,
     * is shown as digits.
     */
    private int rank;
    private String departmentName;
    private int needPersonTimes;
    /**
     * The adapter passes both rates through StringUtils.formatNumber and appends a percent sign,
     * so no unit conversion happens on the way to the screen.
     */
    private double participationRate;//参与率
    private double passingRate;//合格率

    public String getDepartmentName() {
        return departmentName;
    }

    public int getNeedPersonTimes() {
        return needPersonTimes;
    }

    public double getParticipationRate() {
        return participationRate;
    }

    public double getPassingRate() {
        return passingRate;
    }

    public int getRank() {
        return rank;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setNeedPersonTimes(int needPersonTimes) {
        this.needPersonTimes = needPersonTimes;
    }

    public void setParticipationRate(double participationRate) {
        this.participationRate = participationRate;
    }

    public void setPassingRate(double passingRate) {
        this.passingRate = passingRate;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
