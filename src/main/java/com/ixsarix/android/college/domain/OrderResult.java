/*
 * Holds one result entry as five text fields, each read and written through a plain getter and
 * setter with no validation; fields not set stay null and nothing here links the codes to one
 * another.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 工单结果
 */
public class OrderResult implements Serializable {
	private String codeId;
	private String code;
	private String name;
	private String codeOrder;
	private String outCode;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCodeOrder() {
		return codeOrder;
	}

	public void setCodeOrder(String codeOrder) {
		this.codeOrder = codeOrder;
	}

	public String getOutCode() {
		return outCode;
	}

	public void setOutCode(String outCode) {
		this.outCode = outCode;
	}
}
