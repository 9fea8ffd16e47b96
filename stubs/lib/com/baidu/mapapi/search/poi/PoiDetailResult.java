// Stand-in for the Baidu map search SDK (a remote search): a POI detail answer.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private String address;

	public String getAddress() {
		return address;
	}
}
