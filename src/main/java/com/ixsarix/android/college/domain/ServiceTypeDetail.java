/*
 * Describes one service entry as a Serializable bean with contact, location and region fields
 * behind plain accessors. The coordinates are primitive doubles, so an unset one reads as 0.0,
 * whereas an unset string field reads as null. getAddress returns the same serviceSite value as
 * getServiceSite, so the two results stay in step.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class ServiceTypeDetail implements Serializable {

    /**
     * The explicit serialization version. Streams written with a different value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String serviceDetailId;

    private String serviceId;

    private String serviceDetailName;

    private String logo;

    private String serviceTel;

    private String serviceSite;

    /**
     * userCount is a string, so no count arithmetic or range check happens here.
     */
    private String userCount;

    /**
     * A primitive double that defaults to 0.0, so 0.0 cannot be told apart from a coordinate that
     * was never set.
     */
    private double serviceLong;

    private double serviceLat;

    /**
     * distance is a stored string. It is not computed from serviceLong or serviceLat anywhere in
     * this class.
     */
    private String distance;

    private String  province;
    private String  city;
    private String area;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getServiceDetailId() {
        return serviceDetailId;
    }

    public void setServiceDetailId(String serviceDetailId) {
        this.serviceDetailId = serviceDetailId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceDetailName() {
        return serviceDetailName;
    }

    public void setServiceDetailName(String serviceDetailName) {
        this.serviceDetailName = serviceDetailName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getServiceSite() {
        return serviceSite;
    }

    public void setServiceSite(String serviceSite) {
        this.serviceSite = serviceSite;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public double getServiceLong() {
        return serviceLong;
    }

    public void setServiceLong(double serviceLong) {
        this.serviceLong = serviceLong;
    }

    public double getServiceLat() {
        return serviceLat;
    }

    public void setServiceLat(double serviceLat) {
        this.serviceLat = serviceLat;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * A second name for serviceSite with no setter of its own, so setServiceSite changes what both
     * getters return.
     */
    public String getAddress(){
        return  serviceSite;
    }
}
