package com.evdevan.modle;

import java.util.Date;

// 商户 in the car-wash search list: a BusinessEntity plus the distance (jl, metres)
// and the prices of the standard (zdMoney) and fine (zgMoney) wash
public class BuisinessEntity1 {

	private int id;
	private int userId;
	private String storeName;
	private String storePhone;
	private String storeAddress;
	private String companyAddress;
	private String companyNum;
	private String lng;
	private String lat;
	private String businessHours;
	private String logoUrl;
	private String licenseUrl;
	private Date addate;
	private Date createTime;
	private int status;
	private double money;
	private double income;
	private Integer orderNumber;
	private Double jl;
	private double zdMoney;
	private double zgMoney;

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

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public void setLicenseUrl(String licenseUrl) {
		this.licenseUrl = licenseUrl;
	}

	public Date getAddate() {
		return addate;
	}

	public void setAddate(Date addate) {
		this.addate = addate;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Double getJl() {
		return jl;
	}

	public void setJl(Double jl) {
		this.jl = jl;
	}

	public double getZdMoney() {
		return zdMoney;
	}

	public void setZdMoney(double zdMoney) {
		this.zdMoney = zdMoney;
	}

	public double getZgMoney() {
		return zgMoney;
	}

	public void setZgMoney(double zgMoney) {
		this.zgMoney = zgMoney;
	}
}
