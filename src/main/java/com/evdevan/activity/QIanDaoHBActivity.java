/*
 * Fetches the logged-in user's number of consecutive sign-in days and shows it on the reward
 * screen. One request is sent from initData. The label changes only when the server status is 0.
 */
package com.evdevan.activity;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.application.MyApplication;
import com.evdevan.net.Config;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 签到红包：连续签到满15天时打开
 */
public class QIanDaoHBActivity extends BaseActvity {
	private TextView fanhui_tv;
	private TextView lx_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_qiandao_hb);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.qiandao_hb_fanhui);
		lx_tv = (TextView) findViewById(R.id.qiandao_hb_lx);
		fanhui_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Map<String, String> params = RequestParam.getUserIdParams(MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(this, Config.FINDLQ, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(QIanDaoHBActivity.this, response);
				// Any status other than 0 leaves the label as it was.
				if (parser.getRespCode().getStatus() == 0) {
					lx_tv.setText("已连续签到" + parser.findLx().getSignSum() + "天");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiandao_hb_fanhui:
			finish();
			break;
		}
	}
}
