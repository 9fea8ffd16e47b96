/*
 * Holds one wallet entry: the orders string, the amount, a remark and the time.
 */
package com.evdevan.modle;

import java.util.Date;

// 资金明细: a movement of the user's wallet
public class UserCapitalEntity {

	private String orders;
	/**
	 * A primitive double, so a missing amount reads 0.0 and cannot be told apart from a real zero.
	 */
	private double capitalMoney;
	private String remarks;
	/**
	 * Left null when never set.
	 */
	private Date capitalTime;

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public double getCapitalMoney() {
		return capitalMoney;
	}

	public void setCapitalMoney(double capitalMoney) {
		this.capitalMoney = capitalMoney;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Date getCapitalTime() {
		return capitalTime;
	}

	public void setCapitalTime(Date capitalTime) {
		this.capitalTime = capitalTime;
	}
}
