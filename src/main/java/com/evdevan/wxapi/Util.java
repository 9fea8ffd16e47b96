/*
 * Share helpers. bmpToByteArray encodes a bitmap as PNG bytes. toastMessage logs a message at a
 * chosen level and shows it as a toast on the UI thread, one toast at a time.
 */
package com.evdevan.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信 / QQ 分享用的小工具。
 */
public class Util {

	private static final String TAG = "share";
	/**
	 * The last toast shown, shared by all calls, so a new message cancels the previous one instead
	 * of queuing behind it.
	 */
	private static Toast mToast;

	/**
	 * 图片转 PNG 字节(分享缩略图)，needRecycle 为 true 时随后回收图片。
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality value. compress must finish before recycle, because a recycled
		// bitmap can't be read.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 在主线程弹出提示，同时按 logLevel("w"/"e"，其他为 d)记日志。
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("w".equals(logLevel)) {
			Log.w(TAG, message);
		} else if ("e".equals(logLevel)) {
			Log.e(TAG, message);
		} else {
			Log.d(TAG, message);
		}
		// The toast is built and shown on the UI thread, so callers on worker threads can use this
		// as well.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * Logs at debug level.
	 */
	public static void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}
}
