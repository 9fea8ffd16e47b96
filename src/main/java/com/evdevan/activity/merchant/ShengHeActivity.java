/*
 * Shows the outcome of a merchant's review as one of three panels chosen by the "shenghe_type"
 * extra, and offers a resubmit button only for type 2. Resubmitting opens
 * MarchantRegisterTwoEditActivity with the same "busi" business record passed through unchanged.
 */
package com.evdevan.activity.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.BusinessTable;

public class ShengHeActivity extends BaseActvity {
	private ImageView fanhui_img;
	private LinearLayout zhong_ll, shibai_ll, chenggong_ll;
	private TextView shenghe_tj;
	private BusinessTable businessTable;
	// 1，审核成功 2，审核失败（可重新提交） 3，审核中 4，审核失败
	private int shenghe_type;

	@Override
	public void setView() {
		setContentView(R.layout.activity_shenghe);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.shenghe_fanhui);
		zhong_ll = (LinearLayout) findViewById(R.id.shenghe_zhong);
		shibai_ll = (LinearLayout) findViewById(R.id.shenghe_shibai);
		chenggong_ll = (LinearLayout) findViewById(R.id.shenghe_chenggong);
		shenghe_tj = (TextView) findViewById(R.id.shenghe_tj);
		fanhui_img.setOnClickListener(this);
		shenghe_tj.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// A missing extra yields 0, which matches no branch in setType, so every panel and the
		// button keep the visibility set in the layout.
		shenghe_type = getIntent().getIntExtra("shenghe_type", 0);
		businessTable = getIntent().getParcelableExtra("busi");
		setType(shenghe_type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shenghe_fanhui:
			finish();
			break;
		case R.id.shenghe_tj:
			Intent in = new Intent();
			in.setClass(this, MarchantRegisterTwoEditActivity.class);
			// Forwards the same business record that initData read from this activity's own
			// intent.
			in.putExtra("busi", businessTable);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Each known type sets all four views explicitly, so no panel from an earlier call stays
	 * visible. Types 2 and 4 share the failure panel and differ only in the resubmit button; for
	 * example type 4 shows shibai_ll with shenghe_tj gone.
	 */
	private void setType(int type) {
		if (type == 1) {
			chenggong_ll.setVisibility(View.VISIBLE);
			shibai_ll.setVisibility(View.GONE);
			zhong_ll.setVisibility(View.GONE);
			shenghe_tj.setVisibility(View.GONE);
		} else if (type == 2) {
			chenggong_ll.setVisibility(View.GONE);
			shibai_ll.setVisibility(View.VISIBLE);
			zhong_ll.setVisibility(View.GONE);
			shenghe_tj.setVisibility(View.VISIBLE);
		} else if (type == 3) {
			chenggong_ll.setVisibility(View.GONE);
			shibai_ll.setVisibility(View.GONE);
			zhong_ll.setVisibility(View.VISIBLE);
			shenghe_tj.setVisibility(View.GONE);
		} else if (type == 4) {
			chenggong_ll.setVisibility(View.GONE);
			shibai_ll.setVisibility(View.VISIBLE);
			zhong_ll.setVisibility(View.GONE);
			shenghe_tj.setVisibility(View.GONE);
		}
	}
}
