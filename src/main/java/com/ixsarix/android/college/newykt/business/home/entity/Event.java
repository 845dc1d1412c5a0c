/*
 * Mutable bean of six string fields: buriedPointId, createTime, en, ent, eventId and kv. Each is
 * exposed through a plain getter and setter that store and return the value unchanged, so any
 * format or meaning is left to the code that fills them.
 */
package com.ixsarix.android.college.newykt.business.home.entity;

public class Event {
    private String buriedPointId;
    /**
     * Kept as a string and never parsed, so its format is whatever the caller supplies.
     */
    private String createTime;
    private String en;
    private String ent;
    private String eventId;
    /**
     * A single string, not a map; any structure inside it has to be built and read by the caller.
     */
    private String kv;

    public String getBuriedPointId() {
        return buriedPointId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEn() {
        return en;
    }

    public String getEnt() {
        return ent;
    }

    public String getEventId() {
        return eventId;
    }

    public String getKv() {
        return kv;
    }

    public void setBuriedPointId(String buriedPointId) {
        this.buriedPointId = buriedPointId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setKv(String kv) {
        this.kv = kv;
    }
}
