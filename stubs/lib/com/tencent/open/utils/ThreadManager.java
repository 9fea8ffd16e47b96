// Stand-in for the QQ open SDK (a share and sign-in service): the SDK's threads; only the main one.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
