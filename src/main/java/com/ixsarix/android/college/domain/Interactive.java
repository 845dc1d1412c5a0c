package com.ixsarix.android.college.domain;

/**
 * Only the parent's id is kept and there is no child list, unlike HontOutInfo. Any nesting has to
 * be rebuilt by matching parentId against interactiveId.
 */
public class Interactive {

	/**
	 * 主键
	 */
	private String interactiveId;
	/**
	 * 父级编码
	 */
	private String parentId;

	/**
	 * 标题
	 */
	private String interactiveName;

	/**
	 * 访问URL
	 */
	private String interactiveUrl;

	/**
	 * 图片地址
	 */
	private String picUrl;
	/**
	 * 互动内容
	 */
	private String interactiveContent;

	/**
	 * @return the interactiveId
	 */
	public String getInteractiveId() {
		return interactiveId;
	}

	/**
	 * @param interactiveId
	 *            the interactiveId to set
	 */
	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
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
	 * @return the interactiveName
	 */
	public String getInteractiveName() {
		return interactiveName;
	}

	/**
	 * @param interactiveName
	 *            the interactiveName to set
	 */
	public void setInteractiveName(String interactiveName) {
		this.interactiveName = interactiveName;
	}

	/**
	 * @return the interactiveUrl
	 */
	public String getInteractiveUrl() {
		// Returned as stored; nothing here checks that the URL is present or well formed before it
		// is opened.
		return interactiveUrl;
	}

	/**
	 * @param interactiveUrl
	 *            the interactiveUrl to set
	 */
	public void setInteractiveUrl(String interactiveUrl) {
		this.interactiveUrl = interactiveUrl;
	}

	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * @return the interactiveContent
	 */
	public String getInteractiveContent() {
		return interactiveContent;
	}

	/**
	 * @param interactiveContent
	 *            the interactiveContent to set
	 */
	public void setInteractiveContent(String interactiveContent) {
		this.interactiveContent = interactiveContent;
	}

}
