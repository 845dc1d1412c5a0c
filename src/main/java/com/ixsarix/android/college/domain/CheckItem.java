/*
 * Serializable pair of a defect check item's id and display name, with plain getters and setters
 * and no checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 缺陷检查项
 */
public class CheckItem implements Serializable {
	private String itemId;
	private String itemName;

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
}
