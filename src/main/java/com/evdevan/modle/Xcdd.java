/*
 * Holds one order as a plain bean with no logic. It contains the ids, the store's name, phone and
 * address, the company details, the coordinates and logo, the service type, what was paid and
 * when, when the order was used, its status, and the orderPwd and orderLink strings. Some of the
 * same data carries other names in DingdanTable: storePhone here against phone there,
 * purchaseMoney against price, and orderLink against orderlink. Copying between the two classes
 * must therefore map each field by hand.
 */
package com.evdevan.modle;

import java.util.Date;

// 洗车订单: a car-wash order (washcarOrdaerId) of a user for a service, with its store
// (status 1 已使用, otherwise 未使用)
public class Xcdd {

	private int washcarOrdaerId;
	private int userId;
	private int businessId;
	private int businessServiceId;
	private String storeName;
	private String storePhone;
	private String storeAddress;
	private String companyAddress;
	private String companyNum;
	/**
	 * lng and lat are strings, so parse them before doing any arithmetic on a position.
	 */
	private String lng;
	private String lat;
	private String logoUrl;
	private int serviceType;
	/**
	 * A double amount in binary floating point; format it to a fixed number of decimals before
	 * display.
	 */
	private double purchaseMoney;
	/**
	 * A java.util.Date, which carries a time of day; purchaseDate below is a separate field.
	 */
	private Date purchaseTime;
	// java.sql.Date: WashCarDetailActivity takes it as one, DingDanAllAdapter as a java.util.Date
	private java.sql.Date purchaseDate;
	/**
	 * Left null when never set.
	 */
	private Date useTime;
	/**
	 * A primitive int, so an unset status reads 0, which is not 1.
	 */
	private int status;
	private String orderPwd;
	private String orderLink;

	public int getWashcarOrdaerId() {
		return washcarOrdaerId;
	}

	public void setWashcarOrdaerId(int washcarOrdaerId) {
		this.washcarOrdaerId = washcarOrdaerId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBusinessServiceId() {
		return businessServiceId;
	}

	public void setBusinessServiceId(int businessServiceId) {
		this.businessServiceId = businessServiceId;
	}

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyNum() {
		return companyNum;
	}

	public void setCompanyNum(String companyNum) {
		this.companyNum = companyNum;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public double getPurchaseMoney() {
		return purchaseMoney;
	}

	public void setPurchaseMoney(double purchaseMoney) {
		this.purchaseMoney = purchaseMoney;
	}

	public Date getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(Date purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public java.sql.Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(java.sql.Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public Date getUseTime() {
		return useTime;
	}

	public void setUseTime(Date useTime) {
		this.useTime = useTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderPwd() {
		return orderPwd;
	}

	public void setOrderPwd(String orderPwd) {
		this.orderPwd = orderPwd;
	}

	public String getOrderLink() {
		return orderLink;
	}

	public void setOrderLink(String orderLink) {
		this.orderLink = orderLink;
	}
}
