/*
 * Holds one sign-in time slot: its id and its start, end and sign times as text, with no parsing
 * and no check that the times are in order.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class OfflineSignTime {
    /**
     * offlineSignTimeId : string
     * startTime : 14:30
     * endTime : 16:00
     * signTime : 13:40
     */

    private String offlineSignTimeId;
    /**
     * The times stay Strings. When zero-padded as HH:mm they sort in clock order by string
     * comparison, so 13:40 comes before 14:30. An unpadded 9:05 would compare after 14:30, because
     * '9' is greater than '1'.
     */
    private String startTime;
    private String endTime;
    private String signTime;

    public String getEndTime() {
        return endTime;
    }

    public String getOfflineSignTimeId() {
        return offlineSignTimeId;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOfflineSignTimeId(String offlineSignTimeId) {
        this.offlineSignTimeId = offlineSignTimeId;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
