/*
 * Carries a licence record between Android components as a Parcelable: id, name, licenseid,
 * licensenumber, status, fen and count. writeToParcel writes them in that order. CREATOR hands the
 * parcel to the protected constructor, which reads them back in the same order.
 */
package com.evdevan.modle;

import android.os.Parcel;
import android.os.Parcelable;

// 驾照 passed between screens (see MyLicenseEntity)
public class License implements Parcelable {

	private int id;
	private String name;
	private String licenseid;
	private String licensenumber;
	private int status;
	private int fen;
	/**
	 * Boxed, so a missing count stays null instead of turning into 0.
	 */
	private Integer count;

	public License() {
	}

	protected License(Parcel in) {
		id = in.readInt();
		name = in.readString();
		licenseid = in.readString();
		licensenumber = in.readString();
		status = in.readInt();
		fen = in.readInt();
		// readValue pairs with the writeValue call in writeToParcel. Unlike readInt, it keeps a
		// null, and it needs a class loader to rebuild the Integer. Switching both sides to
		// readInt and writeInt would throw on unboxing when count is null.
		count = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLicenseid() {
		return licenseid;
	}

	public void setLicenseid(String licenseid) {
		this.licenseid = licenseid;
	}

	public String getLicensenumber() {
		return licensenumber;
	}

	public void setLicensenumber(String licensenumber) {
		this.licensenumber = licensenumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(licenseid);
		dest.writeString(licensenumber);
		dest.writeInt(status);
		dest.writeInt(fen);
		dest.writeValue(count);
	}

	public static final Creator<License> CREATOR = new Creator<License>() {
		@Override
		public License createFromParcel(Parcel in) {
			return new License(in);
		}

		@Override
		public License[] newArray(int size) {
			return new License[size];
		}
	};
}
