/*
 * Carries a store's details between screens as a Parcelable: writeToParcel writes every field in a
 * fixed order and the Parcel constructor, called through CREATOR, reads them back in that same
 * order. Dates travel as strings, so no Date conversion happens here.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 商户 passed between screens (dates as text)
public class BusinessTable implements Parcelable {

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
	private String addate;
	private String createTime;
	private int status;
	private double money;
	private double income;
	/**
	 * Boxed so it can be null; the parcel code uses writeValue and readValue for it instead of
	 * writeInt and readInt.
	 */
	private Integer orderNumber;

	/**
	 * Empty constructor for building an instance and filling it with setters before parcelling.
	 */
	public BusinessTable() {
	}

	/**
	 * Reads must follow writeToParcel field for field; swapping two reads, or adding a field on
	 * only one side, shifts every later value, e.g. a string read where an int was written.
	 */
	protected BusinessTable(Parcel in) {
		id = in.readInt();
		userId = in.readInt();
		storeName = in.readString();
		storePhone = in.readString();
		storeAddress = in.readString();
		companyAddress = in.readString();
		companyNum = in.readString();
		lng = in.readString();
		lat = in.readString();
		businessHours = in.readString();
		logoUrl = in.readString();
		licenseUrl = in.readString();
		addate = in.readString();
		createTime = in.readString();
		status = in.readInt();
		money = in.readDouble();
		income = in.readDouble();
		// readValue with the Integer class loader returns the boxed value or null, matching
		// writeValue, so a null orderNumber survives the trip.
		orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
	}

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

	public void setAddate(String addate) {
		this.addate = addate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor: ints id and userId, twelve strings, int status,
		// two doubles, then orderNumber as a value.
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeString(storeName);
		dest.writeString(storePhone);
		dest.writeString(storeAddress);
		dest.writeString(companyAddress);
		dest.writeString(companyNum);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeString(businessHours);
		dest.writeString(logoUrl);
		dest.writeString(licenseUrl);
		dest.writeString(addate);
		dest.writeString(createTime);
		dest.writeInt(status);
		dest.writeDouble(money);
		dest.writeDouble(income);
		dest.writeValue(orderNumber);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a parcel and to size arrays of them; it must
	 * be public, static and named CREATOR.
	 */
	public static final Creator<BusinessTable> CREATOR = new Creator<BusinessTable>() {
		@Override
		public BusinessTable createFromParcel(Parcel in) {
			return new BusinessTable(in);
		}

		@Override
		public BusinessTable[] newArray(int size) {
			// Returns an array of nulls of the given size.
			return new BusinessTable[size];
		}
	};
}
