/*
 * Describes one invited friend: the invitaId, the date the friend was added, and the date and
 * amount of the friend's recharge.
 */
package com.evdevan.modle;

import java.util.Date;

// 邀请明细: one invited friend
public class InviteRecordEntity1 {

	private String invitaId;
	private Date addDate;
	/**
	 * A Date field left unset stays null, while rechargeMoney, a primitive double, defaults to 0.0
	 * instead.
	 */
	private Date rechargeDate;
	private double rechargeMoney;

	public String getInvitaId() {
		return invitaId;
	}

	public void setInvitaId(String invitaId) {
		this.invitaId = invitaId;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public Date getRechargeDate() {
		return rechargeDate;
	}

	public void setRechargeDate(Date rechargeDate) {
		this.rechargeDate = rechargeDate;
	}

	public double getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(double rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}
}
