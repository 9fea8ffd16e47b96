/*
 * Carries a chosen recharge plan between screens as a Parcelable, writing id, name, desc, months,
 * rate and type in that order and reading them back the same way through CREATOR.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 充值套餐 chosen for payment (see OilCardSetEntity)
public class ChongZhiTaoCanTable implements Parcelable {

	private int id;
	private String name;
	private String desc;
	private int months;
	/**
	 * rate is kept as text, so it passes through exactly as given, with no number conversion.
	 */
	private String rate;
	private int type;

	public ChongZhiTaoCanTable() {
	}

	/**
	 * Order must match writeToParcel: int, two strings, int, string, int; any mismatch shifts
	 * every later value.
	 */
	protected ChongZhiTaoCanTable(Parcel in) {
		id = in.readInt();
		name = in.readString();
		desc = in.readString();
		months = in.readInt();
		rate = in.readString();
		type = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeInt(months);
		dest.writeString(rate);
		dest.writeInt(type);
	}

	public static final Creator<ChongZhiTaoCanTable> CREATOR = new Creator<ChongZhiTaoCanTable>() {
		@Override
		public ChongZhiTaoCanTable createFromParcel(Parcel in) {
			return new ChongZhiTaoCanTable(in);
		}

		// Arrays come back filled with nulls.
		@Override
		public ChongZhiTaoCanTable[] newArray(int size) {
			return new ChongZhiTaoCanTable[size];
		}
	};
}
