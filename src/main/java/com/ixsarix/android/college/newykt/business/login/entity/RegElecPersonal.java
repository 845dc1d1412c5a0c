/*
 * A plain, non-Serializable registration holder. The MD5 hashing is not done here: the setters
 * store whatever the caller passes. Unlike LoginInfoDto, it keeps the coordinates as strings, so
 * callers turn a location into text themselves.
 */
package com.ixsarix.android.college.newykt.business.login.entity;

/**
 * A registration of the old register screen: phone, SMS code and MD5 password.
 */
public class RegElecPersonal {
    private String mobile;
    private String code;
    private String passWord;
    /**
     * An int, so it is 0 when never set; no channel values are defined or checked here.
     */
    private int regChannel;
    /**
     * May stay null; nothing here requires it.
     */
    private String invitationCode;
    /**
     * Strings, not doubles, so a missing location can be null, unlike the 0.0 default in
     * LoginInfoDto.
     */
    private String lat;
    private String lng;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(int regChannel) {
        this.regChannel = regChannel;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
