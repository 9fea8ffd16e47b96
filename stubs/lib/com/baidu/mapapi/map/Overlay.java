// Stand-in for the Baidu map SDK (a renderer and remote search): something drawn over the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
