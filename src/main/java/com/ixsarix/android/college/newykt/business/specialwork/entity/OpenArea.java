/*
 * Serializable holder that pairs a province name with its list of City entries. Serializing an
 * instance also serializes the list, which works only if City and the list implementation are
 * serializable.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province and its cities with test sites.
 */
public class OpenArea implements Serializable {
    private List<City> cities;
    private String province;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
