/*
 * Stores a saved invoice profile keyed by invoiceInfoId: the title and opener type, tax and bank
 * details, a contact email, and the consignee's name, phone and address. All twelve fields are
 * Strings, so any unset field is null, and nothing is checked or trimmed.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class InvoiceInfo {
    /**
     * invoiceTitle : 发票抬头
     * openerType : GENERAL_PERSON
     * taxNo : 123456
     * address : 地址
     * phone : 电话
     * bank : 开户银行
     * bankAccount : 银行账号
     * email : 邮箱
     * consignee : 姓名
     * consigneePhone : 电话
     * consigneeAddress : 收件人地址
     * invoiceInfoId : 8a044c1e787c46f2b3dc5edf0d9ee064
     */

    private String invoiceTitle;
    private String openerType;
    /**
     * The tax number is a String, so leading zeros and letters are kept exactly as given.
     */
    private String taxNo;
    /**
     * address and phone belong with the tax and bank fields and are separate from consigneeAddress
     * and consigneePhone. A form filling this object must write each value into the right pair.
     */
    private String address;
    private String phone;
    private String bank;
    private String bankAccount;
    private String email;
    private String consignee;
    private String consigneePhone;
    private String consigneeAddress;
    /**
     * The profile id stays null on a new object until setInvoiceInfoId is called.
     */
    private String invoiceInfoId;

    public String getAddress() {
        return address;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getEmail() {
        return email;
    }

    public String getInvoiceInfoId() {
        return invoiceInfoId;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getOpenerType() {
        return openerType;
    }

    public String getPhone() {
        return phone;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInvoiceInfoId(String invoiceInfoId) {
        this.invoiceInfoId = invoiceInfoId;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setOpenerType(String openerType) {
        this.openerType = openerType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
