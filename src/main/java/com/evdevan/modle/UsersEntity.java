/*
 * Holds the user's id, phone, name, headUrl, gender, money and status, read and written through
 * plain accessors.
 */
package com.evdevan.modle;

// 用户: the user (id 0 = not logged in; status 1 = active; money may be null)
public class UsersEntity {

	/**
	 * A primitive int that reads 0 until set.
	 */
	private int id;
	private String phone;
	private String name;
	private String headUrl;
	private String gender;
	/**
	 * A boxed Double, so it can be null. Unboxing it, as in double m = getMoney(), throws
	 * NullPointerException in that case.
	 */
	private Double money;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
