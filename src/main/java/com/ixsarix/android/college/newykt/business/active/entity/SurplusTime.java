/*
 * Carries three int values with plain accessors and nothing else; all start at 0, setters accept
 * any int including negatives, and none checks the others.
 */
package com.ixsarix.android.college.newykt.business.active.entity;

public class SurplusTime {

    private int isContinue;
    private int isNext;
    private int surplusTime;

    public int getIsContinue() {
        return isContinue;
    }

    public int getIsNext() {
        return isNext;
    }

    public int getSurplusTime() {
        return surplusTime;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }

    public void setIsNext(int isNext) {
        this.isNext = isNext;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }
}
