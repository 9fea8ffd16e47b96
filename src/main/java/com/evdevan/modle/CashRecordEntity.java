/*
 * Holds one withdrawal record with account type, status, time and amount, each with a getter and
 * setter.
 */
package com.evdevan.modle;

import java.util.Date;

// 提现记录: a merchant withdrawal (accountType 1 微信, 2 支付宝)
public class CashRecordEntity {

	private int accountType;
	/**
	 * status is boxed and may be null, so unboxing it into an int without a check throws
	 * NullPointerException.
	 */
	private Integer status;
	private Date cashTime;
	private double money;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCashTime() {
		return cashTime;
	}

	public void setCashTime(Date cashTime) {
		this.cashTime = cashTime;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
