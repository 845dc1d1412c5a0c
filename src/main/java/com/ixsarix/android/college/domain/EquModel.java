/*
 * Carries one inspection submission: a task id, itemIds and values strings, and the EquModelItem
 * list behind them.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 巡检模块提交数据
 */
public class EquModel implements Serializable {
	private String taskId;
	/**
	 * itemIds and values sit beside itemList; this class keeps them in step with nothing, so any
	 * joining or splitting is done by the code that fills it.
	 */
	private String itemIds;
	private String values;
	private List<EquModelItem> itemList;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getItemIds() {
		return itemIds;
	}

	public void setItemIds(String itemIds) {
		this.itemIds = itemIds;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public List<EquModelItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<EquModelItem> itemList) {
		this.itemList = itemList;
	}
}
