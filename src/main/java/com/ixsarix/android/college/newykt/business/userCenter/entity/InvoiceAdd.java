/*
 * Collects the fields for a new invoice application: the detail records it covers, the title and
 * opener type, tax and bank details, and where to reach the receiver by address, phone or email.
 * Each field is set and read on its own. The class enforces no required fields, so any field left
 * unset stays null, or 0.0 for amount.
 */
package com.ixsarix.android.college.newykt.business.userCenter.entity;

public class InvoiceAdd {


    /**
     * invoiceDetailIds : ids
     * receiverName : string
     * invoiceTitle : string
     * amount : 0
     * invoiceType : string
     * openerType : string
     * taxNo : string
     * registerAddress : string
     * registerPhone : string
     * bank : string
     * bankAccount : string
     * address : string
     * phone : string
     * email : string
     */

    private String invoiceDetailIds;
    private String receiverName;
    private String invoiceTitle;
    private double amount;
    private String invoiceType;
    /**
     * openerType is free text. InvoiceInfo shows the form GENERAL_PERSON for a field of the same
     * name, but no set of allowed values is checked here.
     */
    private String openerType;
    /**
     * Tax and bank fields are plain Strings with no format check, so a number with leading zeros
     * keeps them exactly as entered.
     */
    private String taxNo;
    private String registerAddress;
    private String registerPhone;
    private String bank;
    private String bankAccount;
    private String address;
    /**
     * The email field is declared at the end of the class. Java field order has no effect, so
     * getEmail and setEmail work like the other accessors.
     */
    private String phone;

    public String getAddress() {
        return address;
    }

    public double getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns a single String, not a list, so several detail ids must already be combined into it
     * by whoever called the setter.
     */
    public String getInvoiceDetailIds() {
        return invoiceDetailIds;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getOpenerType() {
        return openerType;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stores the amount exactly as passed. Nothing here checks it against the chosen detail
     * records or rejects a negative value.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setInvoiceDetailIds(String invoiceDetailIds) {
        this.invoiceDetailIds = invoiceDetailIds;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setOpenerType(String openerType) {
        this.openerType = openerType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    private String email;
}
