/*
 * Describes one device by id, code, name and type strings; toString joins name and code for
 * display.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 设备信息
 */
public class EquInfo implements Serializable {
	private String equId;
	private String code;
	private String name;
	private String type;

	public String getEquId() {
		return equId;
	}

	public void setEquId(String equId) {
		this.equId = equId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** The device as its list row shows it: name and code. */
	@Override
	public String toString() {
		// A null field prints as the word null, e.g. name "Pump" with no code gives "Pump  null".
		return name + "  " + code;
	}
}
