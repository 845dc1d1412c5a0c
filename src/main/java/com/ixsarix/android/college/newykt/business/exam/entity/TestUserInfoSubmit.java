/*
 * Gathers the personal details a test user submits, such as name, phone, address, ID card type and
 * number, education, employer, and ids of uploaded images and files, in one mutable bean. Every
 * setter stores its argument as given, with no validation or trimming, and every getter returns
 * the stored value.
 */
package com.ixsarix.android.college.newykt.business.exam.entity;

public class TestUserInfoSubmit {

    private String edu;
    private String workCorp;
    private String userCardNum;
    private String signImageFileId;
    private String testUserId;
    /**
     * sex and userCardType are ints that default to 0, so an unset value looks the same as an
     * explicit 0.
     */
    private int sex;
    private String eduImageFileId;
    private String userAddress;
    private int userCardType;
    /**
     * Both an id and a URL are kept for the uploaded file; nothing here keeps the two in step.
     */
    private String fileId;
    private String userTel;
    private String userName;
    /**
     * Stored as a String, so no date format is enforced.
     */
    private String firstTime;
    private String fileUrl;

    public String getEdu() {
        return edu;
    }

    public String getEduImageFileId() {
        return eduImageFileId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public int getSex() {
        return sex;
    }

    public String getSignImageFileId() {
        return signImageFileId;
    }

    public String getTestUserId() {
        return testUserId;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public int getUserCardType() {
        return userCardType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getWorkCorp() {
        return workCorp;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEduImageFileId(String eduImageFileId) {
        this.eduImageFileId = eduImageFileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Accepts any int; no allowed set of codes is checked here.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignImageFileId(String signImageFileId) {
        this.signImageFileId = signImageFileId;
    }

    public void setTestUserId(String testUserId) {
        this.testUserId = testUserId;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * The number is a String, which keeps leading zeros and letters; nothing checks its length or
     * format.
     */
    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public void setUserCardType(int userCardType) {
        this.userCardType = userCardType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setWorkCorp(String workCorp) {
        this.workCorp = workCorp;
    }
}
