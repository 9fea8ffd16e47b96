/*
 * Holds only the Context it was built with and has no other behavior.
 */
package com.evdevan.utils;

import android.content.Context;

public class PermissionsUtil {

	private Context mContext;

	public PermissionsUtil(Context context) {
		this.mContext = context;
	}

}
