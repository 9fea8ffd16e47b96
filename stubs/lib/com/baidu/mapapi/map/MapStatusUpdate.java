// Stand-in for the Baidu map SDK (a renderer and remote search): a change to the map's status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	// unset parts (null target, negative zoom) leave the current value
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
