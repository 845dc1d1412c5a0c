/*
 * Groups a list of EntrustList entries under one course id and an entrust name. The list is stored
 * and returned as given, without copying, and is null until set.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

public class Entrust {
    private String courseId;
	private String entrustName;
	private List<EntrustList> entrustList;
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getEntrustName() {
		return entrustName;
	}
	public void setEntrustName(String entrustName) {
		this.entrustName = entrustName;
	}
	public List<EntrustList> getEntrustList() {
		return entrustList;
	}
	public void setEntrustList(List<EntrustList> entrustList) {
		this.entrustList = entrustList;
	}
	
	
	
}
