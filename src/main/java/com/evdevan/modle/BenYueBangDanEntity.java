package com.evdevan.modle;

// 本月榜单: one row of this month's invitation ranking
public class BenYueBangDanEntity {

	private int number;
	/**
	 * Kept as text, so the number stays exactly as the server sent it.
	 */
	private String phone;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
