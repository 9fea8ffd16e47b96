/*
 * Keeps the latest non-null location from the Baidu SDK in a static field, so every instance and
 * reader shares one value.
 */
package com.evdevan.bdmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 保存最近一次收到的定位结果，供各页面读取。
 */
public class MyLocationListener implements BDLocationListener {

	private static BDLocation myBDLocation;

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			myBDLocation = location;
		}
	}

	/**
	 * 最近一次的定位，还没有定位过时为 null。
	 */
	public static BDLocation getMyBDLocation() {
		return myBDLocation;
	}
}
