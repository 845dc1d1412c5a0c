/*
 * Holds per-app traffic figures: package name, app name, icon Drawable and uplink and downlink
 * totals, passed through plain getters and setters with no conversion.
 */
package com.ixsarix.android.college.domain;

import android.graphics.drawable.Drawable;

public class FlowInfo {
	
	private String packname;
	/**
	 * icon 
	 */
	private Drawable icon;
	/** 
	 * 上行流量
	 */
	private Long upKb;
	/** 
	 * 下行流量
	 */
	private Long downKb;
	/** 
	 * 应用程序名
	 */
	private String appname;
	
	public String getPackname() {
		return packname;
	}
	public void setPackname(String packname) {
		this.packname = packname;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	/**
	 * upKb and downKb are Long wrappers left null until set, so unboxing them before a setter runs
	 * throws NullPointerException.
	 */
	public Long getUpKb() {
		return upKb;
	}
	public void setUpKb(Long upKb) {
		this.upKb = upKb;
	}
	public Long getDownKb() {
		return downKb;
	}
	public void setDownKb(Long downKb) {
		this.downKb = downKb;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	

}
