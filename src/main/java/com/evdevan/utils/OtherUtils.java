/*
 * Static checks: regex tests for mainland phone numbers and Chinese names, and a query of whether
 * GPS or network location is switched on.
 */
package com.evdevan.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.regex.Pattern;

/**
 * 手机号、姓名校验，GPS 开关检测。
 */
public class OtherUtils {

	/**
	 * 大陆手机号：1 开头，第二位 3-9，共 11 位。
	 */
	public static boolean isChinaPhoneLegal(String str) {
		// "13800000001" passes; "12800000001" fails on the second digit, and any length other than
		// 11 fails.
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/**
	 * 中文姓名：至少两个汉字，少数民族姓名可含间隔号 "·"。
	 */
	public static boolean ChineseNameTest(String name) {
		// The length check rejects a single character such as 王, which the pattern alone accepts;
		// each separator must sit between Chinese characters.
		return name != null && Pattern.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$", name)
				&& name.length() >= 2;
	}

	/**
	 * GPS 或网络定位任一打开即为 true。
	 */
	public static boolean isOPenGPS(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}
}
