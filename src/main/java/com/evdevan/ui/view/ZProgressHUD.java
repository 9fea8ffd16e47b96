/*
 * Dialog that shows the ui_progress_hud layout on an untitled, transparent window; the constructor
 * looks up the message view once, so setMessage can change its text any time after construction.
 */
package com.evdevan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 加载中的转圈提示框
 */
public class ZProgressHUD extends Dialog {
	private TextView message_tv;

	public ZProgressHUD(Context context) {
		super(context);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.ui_progress_hud);
		// Touches outside the dialog don't dismiss it; the back key keeps the Dialog default.
		setCanceledOnTouchOutside(false);
		message_tv = (TextView) findViewById(R.id.ui_hud_message);
	}

	public void setMessage(String message) {
		message_tv.setText(message);
	}

	/** 只有一种转圈样式（调用方都传2，简单圆圈），类型不影响显示 */
	public void setSpinnerType(int type) {
	}
}
