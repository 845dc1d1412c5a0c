/*
 * Holds a latitude and longitude pair as Double wrappers, null until set, so unboxing them before
 * a setter runs throws NullPointerException.
 */
package com.ixsarix.android.college.domain;

public class LatLong {

	//纬度
	private Double latdata;
	//经度
	private Double longdata;
	public Double getLongdata() {
		return longdata;
	}
	public void setLongdata(Double longdata) {
		this.longdata = longdata;
	}
	public Double getLatdata() {
		return latdata;
	}
	public void setLatdata(Double latdata) {
		this.latdata = latdata;
	}
	
}
