// Stand-in for the Baidu map SDK (a renderer and remote search): nothing native to load.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
	public static void initialize(Context context) {
		Log.d("SDKInitializer", "stand-in map SDK initialised");
	}
}
