/*
 * Models a device attribute or category as a tree: each EquType carries a code, name, value, input
 * type and choice flag, plus a list of child EquType nodes.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 设备属性 / 类别
 */
public class EquType implements Serializable {
	private String code;
	private String name;
	private String value;
	private String inputType;
	/**
	 * A string flag, not a boolean, so checks on it are text comparisons.
	 */
	private String isChoose;
	/**
	 * Nothing here limits depth or prevents a node listing itself, so code that walks typeList
	 * must cope with whatever shape the data gives.
	 */
	private List<EquType> typeList;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(String isChoose) {
		this.isChoose = isChoose;
	}

	public List<EquType> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<EquType> typeList) {
		this.typeList = typeList;
	}
}
