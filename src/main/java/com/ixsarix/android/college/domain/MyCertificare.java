/*
 * Holds one certificate row: elecCode, elecName and cnt, all strings; cnt needs parsing before any
 * arithmetic.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 我的证书
 */
public class MyCertificare implements Serializable {
	private String elecCode;
	private String elecName;
	private String cnt;

	public String getElecCode() {
		return elecCode;
	}

	public void setElecCode(String elecCode) {
		this.elecCode = elecCode;
	}

	public String getElecName() {
		return elecName;
	}

	public void setElecName(String elecName) {
		this.elecName = elecName;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
}
