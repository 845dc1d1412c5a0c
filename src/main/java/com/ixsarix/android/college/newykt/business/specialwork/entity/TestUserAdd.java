/*
 * Serializable request body for a sign-up, with accessors only and no logic, so the caller must
 * set every field; unset ints read 0 and unset Strings read null. Its course, site, time-slot and
 * date-count fields match OpenClassSearchInfo by name and type, and invoiceTitleId matches
 * InvoiceTitleSave, so values can be copied across directly.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

import java.io.Serializable;

/**
 * A sign-up for a certificate course; testPayType 1 Alipay, 2 WeChat, 3 offline, 4 wallet.
 */
public class TestUserAdd implements Serializable {
    /**
     * Course key shared with OpenClassSearchInfo and OpeningInquiryPagePaPam.
     */
    private String courseIdMin;
    private int dateCount;
    private String edu;
    /**
     * Only the id of a file, held as text; the file's content is not held by this object.
     */
    private String fileId;
    /**
     * Links the sign-up to a saved invoice title. invoiceType and isPost are int flags with no
     * constants defined here.
     */
    private String invoiceTitleId;
    private int invoiceType;
    private int isPost;
    private String jobTitle;
    private String orgId;
    private String professionalTitle;
    /**
     * sex and userCardType are bare int codes whose meanings are set outside this class.
     */
    private int sex;
    private String siteId;
    private String siteTimeId;
    /**
     * The amount is kept as a String, like payCost in OpenClassSearchInfo, so it can be copied
     * from there unchanged.
     */
    private String testPayCost;
    /**
     * Bare int with no check. Any value outside the codes in the class comment, including the
     * default 0, is stored as given.
     */
    private int testPayType;
    /**
     * Plain int state; this class enforces no transitions between values.
     */
    private int testState;
    private String userCardNum;
    private int userCardType;
    private String userId;
    private String userName;
    private String userTel;
    /**
     * workCorp, jobTitle, professionalTitle and edu are free-text profile fields carried as given.
     */
    private String workCorp;

    public String getCourseIdMin() {
        return courseIdMin;
    }

    public void setCourseIdMin(String courseIdMin) {
        this.courseIdMin = courseIdMin;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getInvoiceTitleId() {
        return invoiceTitleId;
    }

    public void setInvoiceTitleId(String invoiceTitleId) {
        this.invoiceTitleId = invoiceTitleId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getIsPost() {
        return isPost;
    }

    public void setIsPost(int isPost) {
        this.isPost = isPost;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public void setProfessionalTitle(String professionalTitle) {
        this.professionalTitle = professionalTitle;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteTimeId() {
        return siteTimeId;
    }

    public void setSiteTimeId(String siteTimeId) {
        this.siteTimeId = siteTimeId;
    }

    public String getTestPayCost() {
        return testPayCost;
    }

    public void setTestPayCost(String testPayCost) {
        this.testPayCost = testPayCost;
    }

    public int getTestPayType() {
        return testPayType;
    }

    public void setTestPayType(int testPayType) {
        this.testPayType = testPayType;
    }

    public int getTestState() {
        return testState;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public int getUserCardType() {
        return userCardType;
    }

    public void setUserCardType(int userCardType) {
        this.userCardType = userCardType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getWorkCorp() {
        return workCorp;
    }

    public void setWorkCorp(String workCorp) {
        this.workCorp = workCorp;
    }
}
