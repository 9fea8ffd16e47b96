/*
 * Holds the three amounts of a wallet package, each as a double.
 */
package com.evdevan.modle;

// 钱包套餐: pay payMoney, get giveMoeny on top (actualMoney is credited)
public class PayPackageEntity {

	private double payMoney;
	private double giveMoeny;
	/**
	 * Stored as given, not computed. Nothing here checks that it equals payMoney plus giveMoeny,
	 * for example 100 plus 20 giving 120.
	 */
	private double actualMoney;

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getGiveMoeny() {
		return giveMoeny;
	}

	public void setGiveMoeny(double giveMoeny) {
		this.giveMoeny = giveMoeny;
	}

	public double getActualMoney() {
		return actualMoney;
	}

	public void setActualMoney(double actualMoney) {
		this.actualMoney = actualMoney;
	}
}
