/*
 * Groups three lists, of Special, Overt and Entrust items, each stored and returned by reference
 * without copying and null until its setter runs.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

public class InitDataHomeBean {

	private List<Special> speciallist;
	private List<Overt> overtList;
	private List<Entrust> entrustList;
	public List<Special> getSpeciallist() {
		return speciallist;
	}
	public void setSpeciallist(List<Special> speciallist) {
		this.speciallist = speciallist;
	}
	public List<Overt> getOvertList() {
		return overtList;
	}
	public void setOvertList(List<Overt> overtList) {
		this.overtList = overtList;
	}
	public List<Entrust> getEntrustList() {
		return entrustList;
	}
	public void setEntrustList(List<Entrust> entrustList) {
		this.entrustList = entrustList;
	}
	
}
