/*
 * Holds one oil card top-up: the card number, the amount, the date and a numeric status.
 */
package com.evdevan.modle;

import java.util.Date;

// 充值记录: a top-up of an oil card (status 0 失败, 1 完成, 2 待充值, 3 充值中)
public class OilCardRecordEntity {

	private String cardNo;
	private double rechargeMoney;
	private Date rechargeDate;
	/**
	 * A plain int with no validation, so any number is stored as given. An unset status reads 0,
	 * the same as the first listed code.
	 */
	private int status;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public double getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public Date getRechargeDate() {
		return rechargeDate;
	}

	public void setRechargeDate(Date rechargeDate) {
		this.rechargeDate = rechargeDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
