// Stand-in for the Baidu location SDK (a device): a position fix as the SDK reports it. A failed fix
// (system property location.type set to an error type, e.g. 62 for no permission or no signal) has,
// as in the SDK, no city and 4.9E-324 for both coordinates.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType = Integer.parseInt(System.getProperty("location.type", "" + TypeNetWorkLocation));
	private boolean located = locType == TypeGpsLocation || locType == TypeOffLineLocation || locType == TypeNetWorkLocation;
	private double latitude = located ? DevicePosition.latitude() : Double.MIN_VALUE;
	private double longitude = located ? DevicePosition.longitude() : Double.MIN_VALUE;
	private String city = located ? DevicePosition.city() : null;
	private String addrStr = located ? DevicePosition.address() : null;
	/**
	 * Always 30, failed fixes too; the SDK reports each fix's own accuracy.
	 */
	private float radius = 30f;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public float getRadius() {
		return radius;
	}
}
