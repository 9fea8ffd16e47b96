/*
 * Wraps one Baidu LocationClient: the constructor builds it with the default options, listeners
 * are registered on it, and start and stop toggle locating. Setting new options stops a running
 * client, which then stays stopped until start is called again.
 */
package com.evdevan.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 百度定位的封装，整个应用一个(MyApplication.locationService)。
 */
public class LocationService {

	private LocationClient client = null;
	/**
	 * mOption caches the default options; DIYoption holds the last options given to
	 * setLocationOption, or the default once getOption has run.
	 */
	private LocationClientOption mOption, DIYoption;
	private final Object objLock = new Object();

	public LocationService(Context locationContext) {
		// start and stop hold the same lock, so creation and the started checks run one at a time.
		synchronized (objLock) {
			if (client == null) {
				client = new LocationClient(locationContext);
				client.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	/**
	 * 注册定位监听
	 */
	public boolean registerListener(BDAbstractLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * 设置定位参数，定位中时先停止
	 */
	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			// Stops a running client before swapping options; nothing here restarts it.
			if (client.isStarted()) {
				client.stop();
			}
			DIYoption = option;
			client.setLocOption(option);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 最后一次设置的定位参数(没设置过时为默认参数)
	 */
	public LocationClientOption getOption() {
		if (DIYoption == null) {
			DIYoption = getDefaultLocationClientOption();
		}
		return DIYoption;
	}

	/**
	 * 默认定位参数：高精度，百度经纬度坐标，带地址，3 秒一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and reused, so every caller gets the same object and changing it changes the
		// default; 3000 is the scan interval in milliseconds.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationMode.Hight_Accuracy);
			mOption.setCoorType(Utils.CoorType_BD09LL);
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (objLock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
