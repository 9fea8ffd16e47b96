/*
 * Checks a list of runtime permissions against what the app has been granted.
 */
package com.evdevan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查运行时权限是否缺少。
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		// Keeps the application context, so the checker holds no Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 有任何一个权限未授予即返回 true。
	 */
	public boolean lacksPermissions(String... permissions) {
		// Returns at the first denied permission; an empty list gives false.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
