/*
 * Shows the logged-in user's sign-in statistics from two independent requests started in initData.
 * findjifen counts the returned sign-in records and shows total points and the sign-in count.
 * findlx shows the number of consecutive days. Each request updates only its own labels, and only
 * when the response status is 0; other statuses and network errors leave the labels unchanged.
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
 * 签到详情：累计积分、签到次数、连续天数和规则
 */
public class QDDetailActivity extends BaseActvity {
	private TextView fanhui_tv;
	private TextView jf_tv;
	private TextView cs_tv;
	private TextView lx_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_qd_detail);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.qd_detail_fanhui);
		jf_tv = (TextView) findViewById(R.id.qd_detail_jf);
		cs_tv = (TextView) findViewById(R.id.qd_detail_cs);
		lx_tv = (TextView) findViewById(R.id.qd_detail_lx);
		fanhui_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		findjifen();
		findlx();
	}

	/**
	 * 签到记录，每次 2 积分
	 */
	private void findjifen() {
		// Reads MyApplication.mUserTable, so a user must be logged in before this screen opens.
		Map<String, String> params = RequestParam.getQianDao(MyApplication.mUserTable.getId() + "");
		VolleyUtils.doPostString(this, Config.FIND_QIANDAO, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(QDDetailActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					// Points are derived at 2 per record: 7 records show 14 points and 7 sign-ins.
					int count = parser.parseQianDaoList().size();
					jf_tv.setText("累计积分：" + count * 2);
					cs_tv.setText("累计签到" + count + "次");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 连续签到天数
	 */
	private void findlx() {
		Map<String, String> params = RequestParam.getUserIdParams(MyApplication.mUserTable.getId());
		// Same endpoint and parameters as the request in QIanDaoHBActivity.initData.
		VolleyUtils.doPostString(this, Config.FINDLQ, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(QDDetailActivity.this, response);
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
		case R.id.qd_detail_fanhui:
			finish();
			break;
		}
	}
}
