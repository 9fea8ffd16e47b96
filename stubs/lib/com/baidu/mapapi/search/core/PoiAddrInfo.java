// Stand-in for the Baidu map search SDK (a remote search): an address found by a POI search.
package com.baidu.mapapi.search.core;

public class PoiAddrInfo {
	public String name;
	public String address;
}
