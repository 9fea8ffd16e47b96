/*
 * The parent's web screen with its title bar hidden once the views are found.
 */
package com.evdevan.activity;

import android.view.View;

/**
 * 不带标题栏的网页界面（extra "url"）
 */
public class NoTitleWebActivity extends MyWebActivity {

	@Override
	public void initView() {
		super.initView();
		// Runs after super.initView, which assigns title_rl.
		title_rl.setVisibility(View.GONE);
	}
}
