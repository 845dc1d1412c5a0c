/*
 * Holds one line of a money or points ledger: menuNo, amount, operation time, state code and
 * money-type code, all as strings.
 */
package com.ixsarix.android.college.domain;

/**
 * 积分明细
 *
 */
public class MoneyDeatil {

	private String menuNo;

//	金额
	private String money;

//	操作时间
	private String operData;

//	状态１否则为转入２为转出3转出不了
	private String state;

//	以下为积分明细需要字段

//	金币获得（1）金币直接获得（2）微信提现审核中（3）微信提现提现成功(4)金币转余额(5)余额转微信(6)余额转支付宝(7)支付宝提现
	private String moneyType;

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public String getMenuNo() {
		return menuNo;
	}

	public void setMenuNo(String menuNo) {
		this.menuNo = menuNo;
	}

	/**
	 * money is kept as text, so sums need parsing first; joining two strings with + concatenates,
	 * "5" + "3" giving "53".
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOperData() {
		return operData;
	}

	public void setOperData(String operData) {
		this.operData = operData;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	

}
