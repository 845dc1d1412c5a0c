/*
 * A Serializable city entry: its name and an int check that reads 0 until set.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * A city with test sites.
 */
public class City implements Serializable {
    /**
     * An int flag with no meaning defined here.
     */
    private int check;
    private String city;

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
