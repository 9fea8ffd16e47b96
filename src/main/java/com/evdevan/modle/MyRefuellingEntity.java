/*
 * Holds one refuelling coupon: id, money, consume, type, info, status and endDate.
 */
package com.evdevan.modle;

// 加油金券: a refuelling coupon (type "1" 直冲减免, "2" 套餐减免; status "1" used, "2" unused)
public class MyRefuellingEntity {

	private String id;
	/**
	 * Boxed Integer, so a missing amount stays null, while consume is a primitive int and defaults
	 * to 0.
	 */
	private Integer money;
	private int consume;
	/**
	 * type and status are Strings, so compare them with equals, as in "1".equals(type), not with
	 * ==.
	 */
	private String type;
	private String info;
	private String status;
	/**
	 * Kept as a raw long; no conversion to a Date happens here.
	 */
	private long endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getMoney() {
		return money;
	}

	public void setMoney(Integer money) {
		this.money = money;
	}

	public int getConsume() {
		return consume;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
}
