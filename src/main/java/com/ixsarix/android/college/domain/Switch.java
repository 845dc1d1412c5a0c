/*
 * Holds one switch cabinet entry as a Serializable bean with twelve string fields behind plain
 * getters and setters, with no validation or conversion.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 线路下的开关柜
 *
 */
public class Switch implements Serializable {

    /**
     * The first five fields start with a capital letter, while their setter parameters start with
     * a lower-case one. Because the names differ, the setters can assign without using this.
     */
    private String SwitchId;
    private String SwitchNo;
    private String SwitchFactory;
    private String SwitchType;
    private String SwitchSerial;
    /**
     * outYear is a string, so no year range or numeric check applies. The same holds for dlNum
     * below.
     */
    private String outYear;
    private String ia;
    private String dlNum;
    private String dlType;
    private String lineName;
    private String macFactory;
    private String macType;

    public String getSwitchId() {
        return SwitchId;
    }

    public void setSwitchId(String switchId) {
        // The parameter switchId differs in case from the field SwitchId, so this assignment
        // reaches the field. If the parameter were renamed to SwitchId, the line would assign the
        // parameter to itself and leave the field unchanged.
        SwitchId = switchId;
    }

    public String getSwitchNo() {
        return SwitchNo;
    }

    public void setSwitchNo(String switchNo) {
        SwitchNo = switchNo;
    }

    /**
     * lineName's accessors sit among the Switch accessors, but order has no effect. Like every
     * other field it is a plain string that stays null until set.
     */
    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getSwitchFactory() {
        return SwitchFactory;
    }

    public void setSwitchFactory(String switchFactory) {
        SwitchFactory = switchFactory;
    }

    public String getSwitchType() {
        return SwitchType;
    }

    public void setSwitchType(String switchType) {
        SwitchType = switchType;
    }

    public String getSwitchSerial() {
        return SwitchSerial;
    }

    public void setSwitchSerial(String switchSerial) {
        SwitchSerial = switchSerial;
    }

    public String getOutYear() {
        return outYear;
    }

    public void setOutYear(String outYear) {
        this.outYear = outYear;
    }

    public String getIa() {
        return ia;
    }

    public void setIa(String ia) {
        this.ia = ia;
    }

    public String getDlNum() {
        return dlNum;
    }

    public void setDlNum(String dlNum) {
        this.dlNum = dlNum;
    }

    public String getDlType() {
        return dlType;
    }

    public void setDlType(String dlType) {
        this.dlType = dlType;
    }

    public String getMacFactory() {
        return macFactory;
    }

    public void setMacFactory(String macFactory) {
        this.macFactory = macFactory;
    }

    public String getMacType() {
        return macType;
    }

    public void setMacType(String macType) {
        this.macType = macType;
    }
}
