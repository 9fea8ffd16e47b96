/*
 * Passes a fuel card's id, number and type between screens as a Parcelable; writeToParcel and the
 * Parcel constructor handle the three fields in the same order: string id, string card number, int
 * type.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 加油卡 passed between screens (type 1 中石化, 2 中石油)
public class CardTable implements Parcelable {

	/**
	 * The id is a string here, unlike the int ids of the other table classes.
	 */
	private String id;
	private String cardNo;
	private int type;

	public CardTable() {
	}

	/**
	 * Reads must mirror writeToParcel; reordering either side mixes up id and cardNo.
	 */
	protected CardTable(Parcel in) {
		id = in.readString();
		cardNo = in.readString();
		type = in.readInt();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getType() {
		return type;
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
		dest.writeString(id);
		dest.writeString(cardNo);
		dest.writeInt(type);
	}

	public static final Creator<CardTable> CREATOR = new Creator<CardTable>() {
		@Override
		public CardTable createFromParcel(Parcel in) {
			return new CardTable(in);
		}

		@Override
		public CardTable[] newArray(int size) {
			return new CardTable[size];
		}
	};
}
