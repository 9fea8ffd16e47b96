// Stand-in for the Baidu map search SDK (a remote search): with nothing remote to ask, a reverse
// geocode answers (on the main Looper) with one POI at the point asked about, named by the stand-in
// device's address (none when that address is empty: water or empty land), and the device's
// province and city (com.baidu.location.DevicePosition).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.DevicePosition;
import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		PoiInfo poi = new PoiInfo();
		poi.name = DevicePosition.address();
		poi.address = DevicePosition.address();
		poi.location = option.location;
		if (!poi.address.isEmpty()) {
			result.poiList.add(poi);
		}
		result.addressDetail.province = DevicePosition.province();
		result.addressDetail.city = DevicePosition.city();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}
}
