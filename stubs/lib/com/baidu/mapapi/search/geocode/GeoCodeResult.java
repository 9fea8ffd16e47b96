// Stand-in for the Baidu map search SDK (a remote search): a forward geocoding answer (never asked for by the app).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
