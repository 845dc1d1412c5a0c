/*
 * Holds one service type as a Serializable bean whose fields are read and written through plain
 * getters and setters with no checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

public class ServiceType implements Serializable {

    /**
     * This is the explicit Java serialization version. A stream written with a different value
     * fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String serviceId;

    private String serviceName;

    /**
     * stepNo and serviceAmount are strings, so no step order or amount is parsed here.
     */
    private String stepNo;

    private String serviceAmount;

    /**
     * parentId, levelNo and isRelease are boxed types, so each is null until set, and unboxing it
     * then throws NullPointerException.
     */
    private Long parentId;

    private Short levelNo;

    private Short isRelease;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getStepNo() {
        return stepNo;
    }

    public void setStepNo(String stepNo) {
        this.stepNo = stepNo;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    /**
     * A static accessor for the serialization constant, so it needs no instance and returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Short getLevelNo() {
        return levelNo;
    }

    public void setLevelNo(Short levelNo) {
        this.levelNo = levelNo;
    }

    public Short getIsRelease() {
        return isRelease;
    }

    public void setIsRelease(Short isRelease) {
        this.isRelease = isRelease;
    }
}
