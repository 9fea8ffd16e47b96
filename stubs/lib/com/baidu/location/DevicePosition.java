// Stand-in for the Baidu location SDK (a device): where the stand-in device is, shared with the map
// search stand-ins. System properties location.lat / location.lng / location.city (and
// location.province / location.district / location.address), else a fixed point in Beijing.
// Not part of the real SDK.
package com.baidu.location;

public final class DevicePosition {
	private DevicePosition() {
	}

	public static double latitude() {
		return Double.parseDouble(System.getProperty("location.lat", "39.915"));
	}

	public static double longitude() {
		return Double.parseDouble(System.getProperty("location.lng", "116.404"));
	}

	public static String city() {
		return System.getProperty("location.city", "北京市");
	}

	public static String province() {
		return System.getProperty("location.province", "北京市");
	}

	public static String district() {
		return System.getProperty("location.district", "东城区");
	}

	public static String address() {
		return System.getProperty("location.address", "北京市东城区");
	}
}
