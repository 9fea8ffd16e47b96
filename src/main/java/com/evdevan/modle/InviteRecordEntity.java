/*
 * Holds four invitation totals, allMoney, recharge, noMoney and register, all as strings. Nothing
 * in the class parses, checks or adds them, so a value that is never set stays null.
 */
package com.evdevan.modle;

// 邀请战绩: what the user's invitations brought
public class InviteRecordEntity {

	private String allMoney;
	private String recharge;
	private String noMoney;
	private String register;

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public String getRecharge() {
		return recharge;
	}

	public void setRecharge(String recharge) {
		this.recharge = recharge;
	}

	public String getNoMoney() {
		return noMoney;
	}

	public void setNoMoney(String noMoney) {
		this.noMoney = noMoney;
	}

	public String getRegister() {
		return register;
	}

	public void setRegister(String register) {
		this.register = register;
	}
}
