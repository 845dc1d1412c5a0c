/*
 * Describes one mock exam entry in a list: its baseId, the setBaseTime, setBaseTotal and
 * setBasePass values and an attempt count as strings, plus red-packet state and type as ints.
 */
package com.ixsarix.android.college.domain;

/** 模拟考试列表
 */
public class MockExamination {

	private String baseId;
	private String setBaseTime;
	private String setBaseTotal;
	private String setBasePass;
	private String examNum;//考试次数
	/**
	 * Red-packet fields are primitive ints, so a value never set reads as 0 and cannot be told
	 * apart from a real 0.
	 */
	private int  redPacketState;//红包状态
	private int  grantType;//红包类型

	public int getGrantType() {
		return grantType;
	}

	public void setGrantType(int grantType) {
		this.grantType = grantType;
	}

	public int getRedPacketState() {
		return redPacketState;
	}

	public void setRedPacketState(int redPacketState) {
		this.redPacketState = redPacketState;
	}

	public String getBaseId() {
		return baseId;
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public String getSetBaseTime() {
		return setBaseTime;
	}

	/**
	 * The doubled prefix in names like setSetBaseTime comes from the fields themselves starting
	 * with setBase.
	 */
	public void setSetBaseTime(String setBaseTime) {
		this.setBaseTime = setBaseTime;
	}

	public String getSetBaseTotal() {
		return setBaseTotal;
	}

	public void setSetBaseTotal(String setBaseTotal) {
		this.setBaseTotal = setBaseTotal;
	}

	public String getSetBasePass() {
		return setBasePass;
	}

	public void setSetBasePass(String setBasePass) {
		this.setBasePass = setBasePass;
	}

	public String getExamNum() {
		return examNum;
	}

	public void setExamNum(String examNum) {
		this.examNum = examNum;
	}
	
	
	
}
