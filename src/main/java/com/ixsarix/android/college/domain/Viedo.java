/*
 * Holds one video entry's descriptive strings, an id and a parent id, through plain getters and
 * setters with no checks or derived values.
 */
package com.ixsarix.android.college.domain;

public class Viedo {
	private String viedoId;//ID
	/**
	 * Only stored; nothing here checks that it matches another entry's viedoId.
	 */
	private String parentId;
	private String viedoName;//名字
	private String viedoContent;//内容简介
	private String viedoUrl;//在线播放url
	/**
	 * Numeric-looking values such as this one, size and allTime are all Strings, so any unit or
	 * format is whatever the setter received. Comparisons are textual unless the caller parses
	 * them.
	 */
	private String viewTime;//浏览次数
	private String size;//视频大小
	private String allTime;//视频时长
	private String picUrl;//视频封面
	
	public String getViedoContent() {
		return viedoContent;
	}
	public void setViedoContent(String viedoContent) {
		this.viedoContent = viedoContent;
	}
	public String getViedoId() {
		return viedoId;
	}
	public void setViedoId(String viedoId) {
		this.viedoId = viedoId;
	}
	public String getViedoName() {
		return viedoName;
	}
	public void setViedoName(String viedoName) {
		this.viedoName = viedoName;
	}
	public String getViedoUrl() {
		return viedoUrl;
	}
	public void setViedoUrl(String viedoUrl) {
		this.viedoUrl = viedoUrl;
	}
	public String getViewTime() {
		return viewTime;
	}
	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getAllTime() {
		return allTime;
	}
	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
