package com.ixsarix.android.college.domain;

import java.util.List;

public class HontOutInfo {

	/**
	 * 主键
	 */
	private String teachingId;
	/**
	 * 标题
	 */
	private String teachingName;

	/**
	 * 标题缩略说明
	 */
	private String teachingContent;

	/**
	 * 课程图片
	 */
	private String teachingPic;
	
	/**
	 * 父级编码
	 */
	private String parentId;

	/**
	 * 访问URL
	 */
	private String teachingHtml;
	
	/**
	 * Children are the same type, so entries can nest to any depth. The list is null until set,
	 * and nothing checks that a child's parentId matches this teachingId.
	 */
	private List<HontOutInfo> listHontout;
	/**
	 * @return the teachingId
	 */
	public String getTeachingId() {
		return teachingId;
	}

	/**
	 * @param teachingId
	 *            the teachingId to set
	 */
	public void setTeachingId(String teachingId) {
		this.teachingId = teachingId;
	}

	/**
	 * @return the teachingName
	 */
	public String getTeachingName() {
		return teachingName;
	}

	/**
	 * @param teachingName
	 *            the teachingName to set
	 */
	public void setTeachingName(String teachingName) {
		this.teachingName = teachingName;
	}

	/**
	 * @return the teachingContent
	 */
	public String getTeachingContent() {
		return teachingContent;
	}

	/**
	 * @param teachingContent
	 *            the teachingContent to set
	 */
	public void setTeachingContent(String teachingContent) {
		this.teachingContent = teachingContent;
	}

	/**
	 * @return the teachingPic
	 */
	public String getTeachingPic() {
		return teachingPic;
	}

	/**
	 * @param teachingPic
	 *            the teachingPic to set
	 */
	public void setTeachingPic(String teachingPic) {
		this.teachingPic = teachingPic;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the teachingHtml
	 */
	public String getTeachingHtml() {
		return teachingHtml;
	}

	/**
	 * @param teachingHtml
	 *            the teachingHtml to set
	 */
	public void setTeachingHtml(String teachingHtml) {
		this.teachingHtml = teachingHtml;
	}

	/**
	 * @return the listHontout
	 */
	public List<HontOutInfo> getListHontout() {
		// Returns the stored list itself, not a copy; changes made by the caller are visible
		// through this object.
		return listHontout;
	}

	/**
	 * @param listHontout the listHontout to set
	 */
	public void setListHontout(List<HontOutInfo> listHontout) {
		this.listHontout = listHontout;
	}
	
}
