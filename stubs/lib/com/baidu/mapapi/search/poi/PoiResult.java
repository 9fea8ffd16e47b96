// Stand-in for the Baidu map search SDK (a remote search): a POI search answer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiAddrInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Each getter returns an initially empty list that this class never fills.
 */
public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi = new ArrayList<PoiInfo>();
	private final List<PoiAddrInfo> allAddr = new ArrayList<PoiAddrInfo>();
	private final List<CityInfo> suggestCityList = new ArrayList<CityInfo>();

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<PoiAddrInfo> getAllAddr() {
		return allAddr;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
