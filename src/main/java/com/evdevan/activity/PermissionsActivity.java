/*
 * Requests the runtime permissions passed in the "permissions" extra and finishes with RESULT_OK
 * or RESULT_CANCELED. initData checks them with lacks. If all are already held it returns OK at
 * once; otherwise it asks the system, and onRequestPermissionsResult sets the result from the
 * grants. Callers launch it through startActivityForResult and read the result under their own
 * request code.
 */
package com.evdevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 申请运行时权限，全部同意时返回 RESULT_OK，否则 RESULT_CANCELED
 */
public class PermissionsActivity extends BaseActvity {
	private static final String EXTRA_PERMISSIONS = "permissions";
	/**
	 * Code for the system prompt, separate from the caller's requestCode.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * 调用方在 onActivityResult(requestCode, ...) 里拿结果
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setView() {
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
	}

	@Override
	public void initData() {
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// An empty array lacks nothing, so the screen returns OK without asking.
		if (lacks(permissions)) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	private boolean lacks(String[] permissions) {
		// Returns true at the first permission that is not yet granted.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// An empty grantResults array counts as denied.
			boolean granted = grantResults.length > 0;
			// One denial is enough for RESULT_CANCELED; for example, grants of [GRANTED, DENIED]
			// leave granted false.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			setResult(granted ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
