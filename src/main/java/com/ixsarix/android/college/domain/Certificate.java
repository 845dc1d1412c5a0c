/*
 * Models a certificate as string fields, a total time and a list of child Certificate objects, so
 * instances can nest into a tree of any depth. Nothing here walks that tree or adds up totals: the
 * getters and setters only store and return values.
 */
package com.ixsarix.android.college.domain;

import java.util.List;

/**
 * 奖状
 * 
 * 
 */
public class Certificate {
	private String certId;
    private String certCode;
    private String certName;
    //isPass=0 是未过更新奖状
    private String isPass;
    //是否过期 
    private String isVaild;
    //奖状图片 路径
    private String certImg;
    //总学时
    private Integer totalTime;

    //子奖状
    private List<Certificate> subCertificates;

	/**
	 * Returns the child list itself, which is null until set. A child's own list can also be null,
	 * so a recursive walk must check at each level.
	 */
	public List<Certificate> getSubCertificates() {
		return subCertificates;
	}

	public void setSubCertificates(List<Certificate> subCertificates) {
		this.subCertificates = subCertificates;
	}

	/**
	 * Boxed Integer: it is null when unset, and unboxing it for arithmetic then throws
	 * NullPointerException.
	 */
	public Integer getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Integer totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * Stored as a String, so checks must compare the text with equals rather than as a number.
	 */
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getCertCode() {
		return certCode;
	}
	public void setCertCode(String certCode) {
		this.certCode = certCode;
	}
	public String getCertId() {
		return certId;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getCertName() {
		return certName;
	}
	public void setCertName(String certName) {
		this.certName = certName;
	}
	public String getIsVaild() {
		return isVaild;
	}
	public void setIsVaild(String isVaild) {
		this.isVaild = isVaild;
	}
	public String getCertImg() {
		return certImg;
	}
	public void setCertImg(String certImg) {
		this.certImg = certImg;
	}

}
