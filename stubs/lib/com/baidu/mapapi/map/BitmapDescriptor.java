// Stand-in for the Baidu map SDK (a renderer and remote search): an image for a marker (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
