// Stand-in for the Baidu map SDK (a renderer and remote search): a marker on the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
