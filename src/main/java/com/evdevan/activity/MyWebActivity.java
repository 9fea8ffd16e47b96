/*
 * Web screen that sets its title from the "title" extra and loads the address held in the extra
 * named by getUrlKey. The WebView has JavaScript and DOM storage turned on. Subclasses change
 * behavior by overriding initView or getUrlKey, and title_rl is protected so they can hide the
 * title bar.
 */
package com.evdevan.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 网页界面：extra "title" 为标题，"url" 为地址（也可以是 file:///android_asset/ 下的页面）
 */
public class MyWebActivity extends BaseActvity {
	protected View title_rl;
	private TextView title_tv;
	private WebView mWebView;

	@Override
	public void setView() {
		setContentView(R.layout.ui_activity_web);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		title_rl = findViewById(R.id.ui_web_title_rl);
		title_tv = (TextView) findViewById(R.id.ui_web_title);
		findViewById(R.id.ui_web_back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.ui_web_view);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// 页面里的链接仍在本界面打开
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		title_tv.setText(getIntent().getStringExtra("title"));
		mWebView.loadUrl(getIntent().getStringExtra(getUrlKey()));
	}

	/** 地址所在的extra名 */
	protected String getUrlKey() {
		return "url";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_web_back:
			finish();
			break;
		default:
			break;
		}
	}
}
