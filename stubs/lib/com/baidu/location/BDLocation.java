// Stand-in for the Baidu location SDK (a device): a position fix as the SDK reports it.
package com.baidu.location;

public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType = TypeNetWorkLocation;
	private double latitude = DevicePosition.latitude();
	private double longitude = DevicePosition.longitude();
	private String city = DevicePosition.city();
	private String addrStr = DevicePosition.address();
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
