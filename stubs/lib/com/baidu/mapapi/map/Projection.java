// Stand-in for the Baidu map SDK (a renderer and remote search): screen point to map point, a flat
// projection around the map's target at the map's zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	// degrees per pixel: the world is 256 * 2^zoom pixels wide
	private static double perPixel(MapStatus status) {
		return 360.0 / (256.0 * Math.pow(2, status.zoom));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = map.getMapStatus();
		double perPixel = perPixel(status);
		Point centre = status.targetScreen;
		return new LatLng(status.target.latitude - (point.y - centre.y) * perPixel,
				status.target.longitude + (point.x - centre.x) * perPixel);
	}
}
