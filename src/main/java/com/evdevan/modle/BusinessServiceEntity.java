/*
 * Describes one wash service a merchant offers, with its type, price and remarks, through getters
 * and setters.
 */
package com.evdevan.modle;

// 商户服务: a wash service of a merchant (serviceType 1 标准洗车, 2 精细洗车)
public class BusinessServiceEntity {

	private int id;
	/**
	 * Boxed, so businessId and status can be null when not set, while id and serviceType default
	 * to 0.
	 */
	private Integer businessId;
	private int serviceType;
	private double money;
	private String remarks;
	private Integer status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	/**
	 * serviceType reads 0 when never set, since it is a primitive.
	 */
	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
