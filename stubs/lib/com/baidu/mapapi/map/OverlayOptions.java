// Stand-in for the Baidu map SDK (a renderer and remote search): what to add to the map; BaiduMap.addOverlay makes the Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
