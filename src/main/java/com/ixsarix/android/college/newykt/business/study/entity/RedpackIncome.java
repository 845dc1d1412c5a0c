/*
 * Serializable pair of an object id and an int objectType, with accessors only.
 */
package com.ixsarix.android.college.newykt.business.study.entity;

import java.io.Serializable;

/**
 * A red-packet income to record; objectType 19 is a share reward.
 */
public class RedpackIncome implements Serializable {
    private String objectId;
    /**
     * Bare int with no constants or checks; an instance that was never set sends 0.
     */
    private int objectType;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
}
