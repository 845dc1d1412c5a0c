/*
 * Holds one site as a Serializable bean with an id, name, address, a GPS location as a single
 * string, a cpID and a list of TransformerRoom objects, all behind plain accessors.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 配电房信息
 *
 */
public class Site implements Serializable {
    private  String siteID;
    private  String siteName;
    /**
     * The setter keeps the caller's list reference. Serializing a Site also serializes this list,
     * so every element must be Serializable or writeObject throws NotSerializableException.
     */
    private List<TransformerRoom> transformerRoomList;
    private String siteAddress;
    /**
     * The location is kept as one string rather than separate latitude and longitude, and no
     * parsing happens here.
     */
    private String  gpsLocation;
    private String  cpID;

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public List<TransformerRoom> getTransformerRoomList() {
        return transformerRoomList;
    }

    public void setTransformerRoomList(List<TransformerRoom> transformerRoomList) {
        this.transformerRoomList = transformerRoomList;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public String getCpID() {
        return cpID;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }
}
