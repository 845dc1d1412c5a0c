/*
 * Serializable bean that holds a company's details next to one device's fields: name, address,
 * manager, phone, bind status and transformer amount, then the device's id, type, name, level,
 * parent, rate, order, capacity, line number and incoming-line count. It only stores values
 * through getters and setters; nothing converts or checks them.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 企业设备
 */
public class CompanyManager implements Serializable {
	/**
	 * companyId and eqId are the two identifier fields, both kept as strings.
	 */
	private String companyId;
	private String companyName;
	private String address;
	private String managerName;
	private String mobileNumber;
	/**
	 * Kept as a string; its values are not interpreted here.
	 */
	private String bindStatus;
	/**
	 * Number-like values such as transformerAmount, deviceRate and deviceCapacity are stored as
	 * text, so any arithmetic needs parsing by the caller.
	 */
	private String transformerAmount;
	private String eqId;
	private String deviceType;
	private String deviceName;
	private String deviceLevel;
	private String parentId;
	private String deviceRate;
	private String deviceOrder;
	private String deviceCapacity;
	/**
	 * As a string, lineNo keeps any leading zeros.
	 */
	private String lineNo;
	/**
	 * Integer rather than int, so it is null until set; unboxing it into an int while null throws
	 * a NullPointerException.
	 */
	private Integer inLineCount;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getBindStatus() {
		return bindStatus;
	}

	public void setBindStatus(String bindStatus) {
		this.bindStatus = bindStatus;
	}

	public String getTransformerAmount() {
		return transformerAmount;
	}

	public void setTransformerAmount(String transformerAmount) {
		this.transformerAmount = transformerAmount;
	}

	public String getEqId() {
		return eqId;
	}

	public void setEqId(String eqId) {
		this.eqId = eqId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceLevel() {
		return deviceLevel;
	}

	public void setDeviceLevel(String deviceLevel) {
		this.deviceLevel = deviceLevel;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDeviceRate() {
		return deviceRate;
	}

	public void setDeviceRate(String deviceRate) {
		this.deviceRate = deviceRate;
	}

	public String getDeviceOrder() {
		return deviceOrder;
	}

	public void setDeviceOrder(String deviceOrder) {
		this.deviceOrder = deviceOrder;
	}

	public String getDeviceCapacity() {
		return deviceCapacity;
	}

	public void setDeviceCapacity(String deviceCapacity) {
		this.deviceCapacity = deviceCapacity;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public Integer getInLineCount() {
		// Returns null if the count was never set.
		return inLineCount;
	}

	public void setInLineCount(Integer inLineCount) {
		this.inLineCount = inLineCount;
	}
}
