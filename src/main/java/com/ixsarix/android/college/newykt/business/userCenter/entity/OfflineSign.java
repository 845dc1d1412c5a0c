/*
 * Carries one offline sign-in: the user, class and time-slot ids, the sign time, an attached file
 * id, and a latitude and longitude. It implements Serializable and holds only Strings and doubles,
 * so the whole object can be written with Java serialization.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

import java.io.Serializable;

public class OfflineSign implements Serializable {
    /**
     * offlineUserId : ffe93e6aeefe48c3939f49d19facb467
     * offlineClassId : ffe93e07e7fc47138197877af7f8ab2a
     * offlineSignTimeId : ffe920ddcccf410589ce7df548bb1eb1
     * signTime : 2018-10-18 20:20:00
     * fileId : bd034ecce2bc450586dad094819ed161
     */

    private String offlineUserId;
    private String offlineClassId;
    private String offlineSignTimeId;
    /**
     * The sign time is a String; nothing here parses it or compares it with a slot's start or end.
     */
    private String signTime;
    private String fileId;
    /**
     * lat and lng default to 0.0. A sign-in whose position was never set therefore reads as
     * latitude 0, longitude 0, not as missing.
     */
    private double lat;
    private double lng;

    public String getFileId() {
        return fileId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getOfflineClassId() {
        return offlineClassId;
    }

    public String getOfflineSignTimeId() {
        return offlineSignTimeId;
    }

    public String getOfflineUserId() {
        return offlineUserId;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setOfflineClassId(String offlineClassId) {
        this.offlineClassId = offlineClassId;
    }

    public void setOfflineSignTimeId(String offlineSignTimeId) {
        this.offlineSignTimeId = offlineSignTimeId;
    }

    public void setOfflineUserId(String offlineUserId) {
        this.offlineUserId = offlineUserId;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }
}
