/*
 * Mutable bean that groups an app type, av, distinct_id, equipment and user id with the list of
 * Event records held in et. Each setter stores its argument directly and each getter returns it
 * unchanged, with no copying or validation.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

import java.util.List;

public class BuriedPoint {
    private String appType;
    private String av;
    private String distinct_id;
    private String equipment;
    /**
     * Null until setEt is called; getEt returns the same list reference, so changes made through
     * it change this object.
     */
    private List<Event> et;
    private String userId;

    public String getAppType() {
        return appType;
    }

    public String getAv() {
        return av;
    }

    public String getDistinct_id() {
        return distinct_id;
    }

    public String getEquipment() {
        return equipment;
    }

    public List<Event> getEt() {
        return et;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setEt(List<Event> et) {
        this.et = et;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
