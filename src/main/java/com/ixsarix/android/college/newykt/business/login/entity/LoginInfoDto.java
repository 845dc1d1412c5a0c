/*
 * A plain mutable request holder, and unlike the home entities it is not Serializable. Which
 * fields a login fills depends on the mode the caller picks, and the class neither checks nor
 * enforces any combination. All fields are strings except the two coordinates, which are doubles.
 */
package com.ixsarix.android.college.newykt.business.login.entity;

/**
 * A login request: phone + password or phone + SMS code, or a WeChat code / openId with a phone to bind.
 */
public class LoginInfoDto {
    private String loginName;
    /**
     * Stored exactly as the caller passes it; no hashing or encoding is done here.
     */
    private String loginPwd;
    /**
     * This and verficationCode are separate fields. This class does not tie either one to a
     * particular login mode.
     */
    private String code;
    private String verficationCode;
    private String openId;
    /**
     * A free string: no set of allowed values is defined or checked in this class.
     */
    private String type;
    private String appLoginChannel;
    private String appLoginDevice;
    /**
     * Spelled userAgnt, so any JSON written from the field name uses that spelling.
     */
    private String userAgnt;
    private String deviceToken;
    /**
     * Primitive doubles, so an unknown position reads as 0.0 rather than null and can't be told
     * apart from a real 0.0 coordinate.
     */
    private double lat;
    private double lng;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVerficationCode() {
        return verficationCode;
    }

    public void setVerficationCode(String verficationCode) {
        this.verficationCode = verficationCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppLoginChannel() {
        return appLoginChannel;
    }

    public void setAppLoginChannel(String appLoginChannel) {
        this.appLoginChannel = appLoginChannel;
    }

    public String getAppLoginDevice() {
        return appLoginDevice;
    }

    public void setAppLoginDevice(String appLoginDevice) {
        this.appLoginDevice = appLoginDevice;
    }

    public String getUserAgnt() {
        return userAgnt;
    }

    public void setUserAgnt(String userAgnt) {
        this.userAgnt = userAgnt;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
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
