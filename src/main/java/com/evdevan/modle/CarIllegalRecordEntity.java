/*
 * Holds one traffic violation with its action, place, fine, points and time, plus a handled flag
 * kept as text.
 */
package com.evdevan.modle;

import java.util.Date;

// 违章记录: a traffic violation of a car (handled "0" 未处理, "1" 已处理)
public class CarIllegalRecordEntity {

	private String act;
	private String area;
	/**
	 * money and fen are strings, so amounts must be parsed before any arithmetic.
	 */
	private String money;
	private String fen;
	private Date fineTime;
	private String handled;

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public Date getFineTime() {
		return fineTime;
	}

	public void setFineTime(Date fineTime) {
		this.fineTime = fineTime;
	}

	public String getHandled() {
		return handled;
	}

	/**
	 * handled is text, so checks must use equals against "0" or "1", not ==.
	 */
	public void setHandled(String handled) {
		this.handled = handled;
	}
}
