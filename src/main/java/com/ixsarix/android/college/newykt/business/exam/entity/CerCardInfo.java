/*
 * Holds the result of reading an identity card: name, sex, card number, address and the URLs of
 * the face-side and emblem-side images, all as Strings with no checks or conversion.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

/**
 * 身份证识别返回结果
 */
public class CerCardInfo {
    /**
     * 姓名
     */
    private String name;
    /**
     * 性别
     */
    private String sex;
    /**
     * 身份证号
     */
    private String idNumber;
    /**
     * 地址
     */
    private String address;
    /**
     * 人脸照
     */
    private String faceImageUrl;
    /**
     * 国徽照
     */
    private String backImageUrl;

    /**
     * Each accessor only reads or writes its field, so any getter returns null if the field was
     * never set.
     */
    public String getAddress() {
        return this.address;
    }

    public String getBackImageUrl() {
        return this.backImageUrl;
    }

    public String getFaceImageUrl() {
        return this.faceImageUrl;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public String getName() {
        return this.name;
    }

    public String getSex() {
        return this.sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public void setFaceImageUrl(String faceImageUrl) {
        this.faceImageUrl = faceImageUrl;
    }

    /**
     * The card number is kept as a String, so its characters are stored exactly as given.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
