/*
 * Describes one order's payment as five text fields and a list of PayDeatilInfo lines. orderCost,
 * accountCost and payDate stay as unparsed Strings, and no code here relates orderCost to the
 * detail lines' payFee values. getDetailInfo hands back the stored list itself, which is null
 * until it is set.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 订单支付信息
 */
public class PayInfo implements Serializable {
	private String orderId;
	private String orderNo;
	private String orderCost;
	private String accountCost;
	private String payDate;
	private List<PayDeatilInfo> detailInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderCost() {
		return orderCost;
	}

	public void setOrderCost(String orderCost) {
		this.orderCost = orderCost;
	}

	public String getAccountCost() {
		return accountCost;
	}

	public void setAccountCost(String accountCost) {
		this.accountCost = accountCost;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public List<PayDeatilInfo> getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(List<PayDeatilInfo> detailInfo) {
		this.detailInfo = detailInfo;
	}
}
