/*
 * Thin wrappers over android.util.Log and System.out that drop every message while the static
 * isDebug flag is false. The one-argument variants log under the fixed tag devlog.
 */
package com.evdevan.utils;

import android.util.Log;

/**
 * Log工具，类似android.util.Log，可通过isDebug开关输出。
 */
public class LogUtil {
	private LogUtil() {
		/** cannot be instantiated **/
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * Public and mutable, so any caller can switch all output on or off at runtime. It starts as
	 * true.
	 */
	public static boolean isDebug=true; // 输出日志
	private static final String TAG = "devlog";

	public static void logi(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void logd(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void loge(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void logv(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	// 下面四个是自定义tag的函数
	public static void logi(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void logd(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void loge(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void logv(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}

	/**
	 * Prints the tag, five dashes and then msg, so tag net with msg ok gives net-----ok.
	 */
	public static void SystemOut(String tag, String msg) {
		if (isDebug)
			System.out.println(tag + "-----" + msg);
	}
}
