/*
 * Plain data holder for one invoice title: each field is set through a setter and read back
 * through the matching getter, with no checks or derived values. Unlike most entities here, it
 * does not implement Serializable, so it cannot go into an Intent or Bundle as a Serializable
 * extra in its current form.
 */
package com.ixsarix.android.college.newykt.business.specialwork.entity;

/**
 * An invoice title to save (type 1 personal, 2 company).
 */
public class InvoiceTitleSave {
    /**
     * Key of the title. TestUserAdd has a field with the same name and type, so a sign-up can
     * point at a saved title by copying this value across.
     */
    private String invoiceTitleId;
    private String userId;
    /**
     * Plain int with no range check. An instance that was never set reads 0, which is neither of
     * the values named in the class comment.
     */
    private int type;
    private String name;
    /**
     * The tax number, company address, phone, bank and account are free text. The class neither
     * requires nor clears them based on type.
     */
    private String taxNumber;
    private String companyAddress;
    private String companyPhone;
    private String bank;
    private String bankAccount;
    private String addressee;
    private String mobile;
    private String address;
    private String postCode;
    /**
     * An int flag rather than a boolean; it reads 0 until set.
     */
    private int isDefault;

    public String getInvoiceTitleId() {
        return invoiceTitleId;
    }

    public void setInvoiceTitleId(String invoiceTitleId) {
        this.invoiceTitleId = invoiceTitleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
