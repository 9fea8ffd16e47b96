// Stand-in for the Baidu map search SDK (a remote search): a reverse geocoding answer.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
	}

	final List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	final AddressComponent addressDetail = new AddressComponent();

	// as in the SDK, a spot with no POIs has no list at all
	public List<PoiInfo> getPoiList() {
		return poiList.isEmpty() ? null : poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
