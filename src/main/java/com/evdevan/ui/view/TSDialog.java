package com.evdevan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 确认提示框：确定回调tscall，取消回调qxcall，由调用方关闭
 */
public class TSDialog extends Dialog implements View.OnClickListener {
	private TextView text_tv;
	private TsCallBack mCallBack;

	public TSDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ui_dialog_ts);
		text_tv = (TextView) findViewById(R.id.ui_ts_text);
		findViewById(R.id.ui_ts_ok).setOnClickListener(this);
		findViewById(R.id.ui_ts_cancel).setOnClickListener(this);
	}

	public void setText(String text) {
		text_tv.setText(text);
	}

	public void setCall(TsCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_ts_ok:
			mCallBack.tscall();
			break;
		case R.id.ui_ts_cancel:
			mCallBack.qxcall();
			break;
		default:
			break;
		}
	}

	public interface TsCallBack {
		/** 确定 */
		void tscall();

		/** 取消 */
		void qxcall();
	}
}
