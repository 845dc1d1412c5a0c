/*
 * Serializable holder for an attachment's id, name and URL, with plain getters and setters and no
 * checks.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 附件
 */
public class BizFile implements Serializable {
	private String fileId;
	private String fileName;
	/**
	 * The URL is kept as a plain string; nothing here parses it.
	 */
	private String fileUrl;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
