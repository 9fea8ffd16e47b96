/*
 * Carries one car record between Android components as a Parcelable: id, userId, hphm, hpzl,
 * cityCode, classno, engineno, owner, phone, illegal and fen. Unlike MyCarEntity, it has no money
 * field. writeToParcel and the protected constructor share one fixed field order, and CREATOR
 * connects the two.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 我的车辆 passed between screens; also parsed from car/getCar
public class MyCarTable implements Parcelable {

	private int id;
	private int userId;
	private String hphm;
	private String hpzl;
	private String cityCode;
	private String classno;
	private String engineno;
	private String owner;
	private String phone;
	private int illegal;
	private int fen;

	public MyCarTable() {
	}

	/**
	 * Eleven reads in this order: id and userId, then seven strings, then illegal and fen, exactly
	 * as writeToParcel emits them. Inserting a field in one list but not the other makes every
	 * later field take the wrong value, for example owner receiving phone's text.
	 */
	protected MyCarTable(Parcel in) {
		id = in.readInt();
		userId = in.readInt();
		hphm = in.readString();
		hpzl = in.readString();
		cityCode = in.readString();
		classno = in.readString();
		engineno = in.readString();
		owner = in.readString();
		phone = in.readString();
		illegal = in.readInt();
		fen = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public void setIllegal(int illegal) {
		this.illegal = illegal;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are flattened.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeString(hphm);
		dest.writeString(hpzl);
		dest.writeString(cityCode);
		dest.writeString(classno);
		dest.writeString(engineno);
		dest.writeString(owner);
		dest.writeString(phone);
		dest.writeInt(illegal);
		dest.writeInt(fen);
	}

	/**
	 * Android finds this static field by name when it needs to turn a parcel back into a
	 * MyCarTable.
	 */
	public static final Creator<MyCarTable> CREATOR = new Creator<MyCarTable>() {
		@Override
		public MyCarTable createFromParcel(Parcel in) {
			return new MyCarTable(in);
		}

		@Override
		public MyCarTable[] newArray(int size) {
			return new MyCarTable[size];
		}
	};
}
