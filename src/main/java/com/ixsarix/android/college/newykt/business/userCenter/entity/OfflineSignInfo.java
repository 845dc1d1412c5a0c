/*
 * Describes the sign-in context for one offline class: class and course names, ids, an int
 * distance, the current and next time slots, and the organisation address. Both slot fields use
 * the OfflineSignTime type, so the same getters read either one. Nested objects stay null until
 * set.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class OfflineSignInfo {
    /**
     * offlineClassName : string
     * courseName : string
     * offlineClassId : string
     * offlineUserId : string
     * distance : 5000
     * offlineSignTimes : {"offlineSignTimeId":"string","startTime":"14:30","endTime":"16:00","signTime":"13:40"}
     * nextOfflineSignTimes : {"offlineSignTimeId":"string","startTime":"14:30","endTime":"16:00","signTime":"13:40"}
     * orgAddress : {"orgAddressId":"string","orgName":"string","address":"string","longitude":115.51234,"latitude":35.51234}
     */

    private String offlineClassName;
    private String courseName;
    private String offlineClassId;
    private String offlineUserId;
    /**
     * distance is an int, so it holds whole numbers only, and an unset value reads as 0.
     */
    private int distance;
    /**
     * Either slot may be null if it was never set, so check it before reading its times.
     */
    private OfflineSignTime offlineSignTimes;
    private OfflineSignTime nextOfflineSignTimes;
    /**
     * The organisation address is a nested object that stays null until setOrgAddress is called.
     */
    private OrgAddress orgAddress;

    public String getCourseName() {
        return courseName;
    }

    public int getDistance() {
        return distance;
    }

    public OfflineSignTime getNextOfflineSignTimes() {
        return nextOfflineSignTimes;
    }

    public String getOfflineClassId() {
        return offlineClassId;
    }

    public String getOfflineClassName() {
        return offlineClassName;
    }

    /**
     * Returns the held reference, so edits to the returned slot change this object.
     */
    public OfflineSignTime getOfflineSignTimes() {
        return offlineSignTimes;
    }

    public String getOfflineUserId() {
        return offlineUserId;
    }

    public OrgAddress getOrgAddress() {
        return orgAddress;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setNextOfflineSignTimes(OfflineSignTime nextOfflineSignTimes) {
        this.nextOfflineSignTimes = nextOfflineSignTimes;
    }

    public void setOfflineClassId(String offlineClassId) {
        this.offlineClassId = offlineClassId;
    }

    public void setOfflineClassName(String offlineClassName) {
        this.offlineClassName = offlineClassName;
    }

    public void setOfflineSignTimes(OfflineSignTime offlineSignTimes) {
        this.offlineSignTimes = offlineSignTimes;
    }

    public void setOfflineUserId(String offlineUserId) {
        this.offlineUserId = offlineUserId;
    }

    public void setOrgAddress(OrgAddress orgAddress) {
        this.orgAddress = orgAddress;
    }
}
