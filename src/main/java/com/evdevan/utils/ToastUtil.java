/*
 * Shows a short toast with the given text.
 */
package com.evdevan.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示。
 */
public class ToastUtil {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
