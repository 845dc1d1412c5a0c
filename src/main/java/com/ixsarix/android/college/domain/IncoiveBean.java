/*
 * Holds one invoice title with its tax, company, bank and mailing details, all strings, plus an
 * int default marker and a boolean selection flag; the data fields are filled from the list
 * response, and selected carries state for the list screen alongside them.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * An invoice title of the old invoice screens (personal or company), as the invoice title list returns it.
 * selected is set by the list screen only.
 */
public class IncoiveBean implements Serializable {
    /**
     * Identifier of this title; the other fields describe the title it names.
     */
    private String invoiceTitleId;
    /**
     * Kept as a string; this class defines no values for it, so any personal-or-company test is a
     * text comparison elsewhere.
     */
    private String type;
    private String name;
    /**
     * A string, so its exact characters, including leading zeros, are kept as given.
     */
    private String taxNumber;
    /**
     * The company address, phone, bank and account fields have no checks here and read null unless
     * filled.
     */
    private String companyAddress;
    private String companyPhone;
    private String bank;
    /**
     * Kept as a string so long digit runs are never rounded or trimmed.
     */
    private String bankAccount;
    /**
     * Recipient, address and postCode form the mailing part; each is stored as given and may read
     * null.
     */
    private String addressee;
    private String address;
    private String postCode;
    /**
     * A primitive int, so it reads 0 when the source omits it.
     */
    private int isDefault;
    /**
     * Part of the serialized state, so it travels with the object when the bean is serialized.
     */
    private boolean selected;

    public String getInvoiceTitleId() {
        return invoiceTitleId;
    }

    public void setInvoiceTitleId(String invoiceTitleId) {
        this.invoiceTitleId = invoiceTitleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
