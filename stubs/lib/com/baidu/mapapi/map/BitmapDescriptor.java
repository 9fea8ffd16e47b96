// Stand-in for the Baidu map SDK (a renderer and remote search): an image for a marker (a drawable resource).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
