/*
 * Plain data holder for an address with latitude and longitude. Unlike CrmOrgPage, it is not
 * Serializable.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

/**
 * Where an offline class takes place: the address and its coordinates.
 */
public class OrgAddress {
    private String address;
    /**
     * The coordinates are 0.0 until set, and a caller cannot tell that apart from a real 0,0 by
     * value.
     */
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
