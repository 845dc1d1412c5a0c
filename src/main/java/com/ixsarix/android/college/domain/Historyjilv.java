/*
 * Holds one history record as four strings: name, time, record and consequence, each stored and
 * returned as set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 历史记录
 */
public class Historyjilv implements Serializable {
	private String name;
	private String time;
	private String record;
	private String consequence;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getConsequence() {
		return consequence;
	}

	public void setConsequence(String consequence) {
		this.consequence = consequence;
	}
}
