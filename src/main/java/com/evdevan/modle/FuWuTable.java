/*
 * Carries one service record between Android components as a Parcelable: its id, businessId,
 * serviceType, money, remarks and status. writeToParcel emits the six fields in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 商户服务 passed between screens (see BusinessServiceEntity)
public class FuWuTable implements Parcelable {

	private int id;
	private int businessId;
	private int serviceType;
	private double money;
	private String remarks;
	private int status;

	public FuWuTable() {
	}

	/**
	 * The read order must mirror writeToParcel: three ints, a double, a String, then an int. Any
	 * mismatch shifts every later value.
	 */
	protected FuWuTable(Parcel in) {
		id = in.readInt();
		businessId = in.readInt();
		serviceType = in.readInt();
		money = in.readDouble();
		remarks = in.readString();
		status = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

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

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(businessId);
		dest.writeInt(serviceType);
		dest.writeDouble(money);
		// remarks may be null; writeString records the null and readString restores it.
		dest.writeString(remarks);
		dest.writeInt(status);
	}

	public static final Creator<FuWuTable> CREATOR = new Creator<FuWuTable>() {
		@Override
		public FuWuTable createFromParcel(Parcel in) {
			return new FuWuTable(in);
		}

		@Override
		public FuWuTable[] newArray(int size) {
			return new FuWuTable[size];
		}
	};
}
