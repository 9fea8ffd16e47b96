package com.evdevan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevan.R;

/**
 * 操作结果提示框（"添加成功"、"提交成功"等），点确定后关闭并回调界面
 */
public class SucceedDiaLog extends Dialog implements View.OnClickListener {
	private TextView title_tv;
	private TextView text_tv;
	private CallBackFinish mCallBackFinish;

	public SucceedDiaLog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ui_dialog_succeed);
		// 必须点确定，界面才会进行下一步
		setCancelable(false);
		title_tv = (TextView) findViewById(R.id.ui_succeed_title);
		text_tv = (TextView) findViewById(R.id.ui_succeed_text);
		findViewById(R.id.ui_succeed_ok).setOnClickListener(this);
	}

	public void setTitle(String title) {
		title_tv.setText(title);
	}

	/** 标题下的第二行文字 */
	public void setText(String text) {
		text_tv.setText(text);
		text_tv.setVisibility(View.VISIBLE);
	}

	public void setFinishtyp(CallBackFinish callBackFinish) {
		mCallBackFinish = callBackFinish;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mCallBackFinish != null) {
			mCallBackFinish.setFinish(true);
		}
	}

	public interface CallBackFinish {
		void setFinish(boolean isFinish);
	}
}
