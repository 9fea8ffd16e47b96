/*
 * Holds one car of a user: the hphm, hpzl, cityCode, classno and engineno strings, the owner and
 * phone, and the illegal, money and fen totals. It is a plain bean with no logic, and each private
 * field is reached only through its getter and setter.
 */
package com.evdevan.modle;

// 我的车辆: a car of the user with its violation totals
public class MyCarEntity {

	private int id;
	private int userId;
	private String hphm;
	private String hpzl;
	private String cityCode;
	private String classno;
	private String engineno;
	private String owner;
	private String phone;
	/**
	 * illegal and fen are primitive ints and read 0 when never set, which cannot be told apart
	 * from a real zero.
	 */
	private int illegal;
	/**
	 * A double, so amounts use binary floating point: 0.1 plus 0.2 gives 0.30000000000000004.
	 * Round before display or comparison.
	 */
	private double money;
	private int fen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getHpzl() {
		return hpzl;
	}

	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIllegal() {
		return illegal;
	}

	public void setIllegal(int illegal) {
		this.illegal = illegal;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}
}
