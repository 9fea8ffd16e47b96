/*
 * Dialog confirming a successful sign-in, with one button that closes it; the caller supplies the
 * theme in the constructor.
 */
package com.evdevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 签到成功的提示框（是 Dialog，不是 Activity）
 */
public class QianDaoActivity extends Dialog {

	public QianDaoActivity(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qiandao_ok);
		TextView ok_tv = (TextView) findViewById(R.id.qiandao_ok_commit);
		ok_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss, not cancel, so a cancel listener is not triggered.
				dismiss();
			}
		});
	}
}
