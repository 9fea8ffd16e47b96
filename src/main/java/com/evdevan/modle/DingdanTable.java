/*
 * Carries one order's identifiers, store details, location, price, time, status and the yzm and
 * orderlink strings between Android components as a Parcelable. Screens fill it through the
 * no-argument constructor and the setters. writeToParcel then flattens all nineteen fields in a
 * fixed order, and CREATOR rebuilds a new instance by handing the parcel to the protected
 * constructor, which reads them back in that same order. Those two sequences are the only contract
 * between sender and receiver, so they must always change together.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 订单 passed to the order detail screens
public class DingdanTable implements Parcelable {

	/**
	 * First value in the parcel layout, so it is written first and must also be read first.
	 */
	private String dindanNo;
	private int washcarOrdaerId;
	private int userId;
	private int businessid;
	private int fuwuid;
	private String storeName;
	private String logoUrl;
	private String phone;
	private String addr;
	private String companyAddress;
	private String companyNum;
	/**
	 * Coordinates are kept as strings, not numbers, so they cross the parcel unparsed and may be
	 * null.
	 */
	private String lng;
	private String lat;
	private int type;
	/**
	 * The only double in the layout; the receiver must read it with readDouble at the same
	 * position, between type and time.
	 */
	private double price;
	private String time;
	private int status;
	private String yzm;
	private String orderlink;

	public DingdanTable() {
	}

	/**
	 * Rebuilds the object from a parcel written by writeToParcel. Each read must match both the
	 * type and the position of the corresponding write, because a Parcel carries no field names:
	 * reading an int where a String was written shifts every later value. Strings written as null
	 * come back as null. The ints and the double cannot be null and arrive as the numbers that
	 * were sent.
	 */
	protected DingdanTable(Parcel in) {
		dindanNo = in.readString();
		washcarOrdaerId = in.readInt();
		userId = in.readInt();
		businessid = in.readInt();
		fuwuid = in.readInt();
		storeName = in.readString();
		logoUrl = in.readString();
		phone = in.readString();
		addr = in.readString();
		companyAddress = in.readString();
		companyNum = in.readString();
		lng = in.readString();
		lat = in.readString();
		type = in.readInt();
		price = in.readDouble();
		time = in.readString();
		status = in.readInt();
		yzm = in.readString();
		orderlink = in.readString();
	}

	public void setDindanNo(String dindanNo) {
		this.dindanNo = dindanNo;
	}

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

	public int getBusinessid() {
		return businessid;
	}

	public void setBusinessid(int businessid) {
		this.businessid = businessid;
	}

	public int getFuwuid() {
		return fuwuid;
	}

	public void setFuwuid(int fuwuid) {
		this.fuwuid = fuwuid;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getYzm() {
		return yzm;
	}

	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	public String getOrderlink() {
		return orderlink;
	}

	public void setOrderlink(String orderlink) {
		this.orderlink = orderlink;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, so the parcel carries no special
		// objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dindanNo);
		dest.writeInt(washcarOrdaerId);
		dest.writeInt(userId);
		dest.writeInt(businessid);
		dest.writeInt(fuwuid);
		dest.writeString(storeName);
		dest.writeString(logoUrl);
		dest.writeString(phone);
		dest.writeString(addr);
		dest.writeString(companyAddress);
		dest.writeString(companyNum);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeInt(type);
		dest.writeDouble(price);
		dest.writeString(time);
		dest.writeInt(status);
		dest.writeString(yzm);
		dest.writeString(orderlink);
	}

	/**
	 * Android looks up this public static field by name to recreate instances from a parcel, for
	 * example when one is read back from a Bundle or Intent.
	 */
	public static final Creator<DingdanTable> CREATOR = new Creator<DingdanTable>() {
		@Override
		public DingdanTable createFromParcel(Parcel in) {
			return new DingdanTable(in);
		}

		@Override
		public DingdanTable[] newArray(int size) {
			// Called when a parcel holds an array of this type; it returns an array of empty slots
			// that the framework then fills.
			return new DingdanTable[size];
		}
	};
}
