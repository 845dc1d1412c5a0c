/*
 * Pairs an item id with its name; both are plain text fields, set and read without checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 服务项
 */
public class ServiceItem implements Serializable {
	private String itemId;
	private String name;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
