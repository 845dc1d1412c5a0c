/*
 * Holds one entrust-training entry as a name and a file string, both stored unchecked.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 委托培训
 */
public class EntrustList implements Serializable {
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
