/*
 * Holds a name and a file reference as text. Special extends this class without adding any fields.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 专项培训
 */
public class SpecialList implements Serializable {
	private String name;
	private String file;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
