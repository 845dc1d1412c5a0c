/*
 * Holds one inspection item: the device and task it belongs to, the item's id, name and value, its
 * data type, its order and any abnormal-content text.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 巡检项
 */
public class EquModelItem implements Serializable {
	/**
	 * The only boxed numeric field, so it can be null; unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long equId;
	private String taskId;
	private String itemId;
	private String itemName;
	private String itemValue;
	private String dataType;
	/**
	 * A string, so sorting by it as text puts "10" before "2".
	 */
	private String order;
	/**
	 * Free text beside itemValue; nothing here requires it to be set, so it reads null unless
	 * filled.
	 */
	private String abnormalContent;

	public Long getEquId() {
		return equId;
	}

	public void setEquId(Long equId) {
		this.equId = equId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getAbnormalContent() {
		return abnormalContent;
	}

	public void setAbnormalContent(String abnormalContent) {
		this.abnormalContent = abnormalContent;
	}
}
