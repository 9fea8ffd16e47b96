/*
 * Shows the app's label and version name; back closes the screen.
 */
package com.evdevan.activity.user;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.activity.BaseActvity;

/**
 * 关于我们：应用名称和版本
 */
public class GywmActivity extends BaseActvity {
	private TextView fanhui_tv;
	private TextView name_tv;
	private TextView version_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_gywm);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.gywm_fanhui);
		name_tv = (TextView) findViewById(R.id.gywm_name);
		version_tv = (TextView) findViewById(R.id.gywm_version);
		fanhui_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The label comes from the application info, as the launcher shows it.
		name_tv.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// Flags 0 asks only for basic package info, which includes versionName.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version_tv.setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gywm_fanhui:
			finish();
			break;
		}
	}
}
