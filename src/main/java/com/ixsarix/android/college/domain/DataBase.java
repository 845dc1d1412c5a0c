/*
 * Groups a named service category with its ServiceItem list; the getter returns the held list
 * itself, so changes made to it show in this object.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 服务大类
 */
public class DataBase implements Serializable {
	private String name;
	private List<ServiceItem> serviceItemList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ServiceItem> getServiceItemList() {
		return serviceItemList;
	}

	public void setServiceItemList(List<ServiceItem> serviceItemList) {
		this.serviceItemList = serviceItemList;
	}
}
