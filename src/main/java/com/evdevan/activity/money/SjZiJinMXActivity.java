/*
 * Shows a merchant's fund details in two switchable lists, withdrawal records and order income,
 * each with its own list and adapter. initData reads the merchant from the "shangjia" parcelable
 * extra and selects tab 1. Each header tap in onClick calls setColor. setColor restyles both
 * headers, shows one ListView, empties that list and posts a request whose response refills it.
 * setColor uses views and adapters built in initView, so initView must run before initData.
 */
package com.evdevan.activity.money;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.CashRecordEntity;
import com.evdevan.modle.Xcdd;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家资金明细Activity
 */

public class SjZiJinMXActivity extends BaseActvity {
	private ImageView fanhui_img;
	private LinearLayout ll1, ll2;
	private TextView tv1, wire1;
	private TextView tv2, wire2;
	private ListView mTxListView;
	private ListView mSrListView;
	
	/**
	 * Withdrawal rows. mTxAdapter holds this same list, so changing it and calling
	 * notifyDataSetChanged is how the screen updates; mSrList and mSrAdapter work the same way.
	 */
	private List<CashRecordEntity> mTxList;
	private SjZiJinTxAdapter mTxAdapter;
	private List<Xcdd> mSrList;
	private SjZiJinSrAdapter mSrAdapter;
	/**
	 * Merchant whose id keys both requests; it must be non-null before setColor runs.
	 */
	private BusinessTable businessTable;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_sj_zijin_mx);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.sj_zijin_mx_fanhui);
		ll1 = (LinearLayout) findViewById(R.id.sj_zijin_mx_ll1);
		tv1 = (TextView) findViewById(R.id.sj_zijin_mx_text1);
		wire1 = (TextView) findViewById(R.id.sj_zijin_mx_wire1);
		ll2 = (LinearLayout) findViewById(R.id.sj_zijin_mx_ll2);
		tv2 = (TextView) findViewById(R.id.sj_zijin_mx_text2);
		wire2 = (TextView) findViewById(R.id.sj_zijin_mx_wire2);
		mTxListView = (ListView) findViewById(R.id.sj_zijin_mx_lv1);
		
		mSrListView = (ListView) findViewById(R.id.sj_zijin_mx_lv2);
		
		mTxList = new ArrayList<CashRecordEntity>();
		mTxAdapter = new SjZiJinTxAdapter(this, mTxList);
		mTxListView.setAdapter(mTxAdapter);
		mSrList = new ArrayList<Xcdd>();
		mSrAdapter = new SjZiJinSrAdapter(this, mSrList);
		mSrListView.setAdapter(mSrAdapter);
		fanhui_img.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Read before setColor(1), which immediately sends a request using this merchant's id.
		businessTable = getIntent().getParcelableExtra("shangjia");
		setColor(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sj_zijin_mx_fanhui:
			finish();
			break;

		case R.id.sj_zijin_mx_ll1:
			setColor(1);
			break;

		case R.id.sj_zijin_mx_ll2:
			setColor(2);
			break;
		}
	}

	/**
	 * Type 1 highlights the first header, hides the withdrawal list, shows the income list and
	 * reloads it. Any other value highlights the second header, shows the withdrawal list and
	 * reloads that one instead.
	 */
	private void setColor(int type) {
		if (type == 1) {
			tv1.setTextColor(getResources().getColor(R.color.login_code_text));
			wire1.setBackgroundResource(R.color.login_code_text);
			tv2.setTextColor(getResources().getColor(R.color.se_595757));
			wire2.setBackgroundResource(R.color.se_dcddddd);
			mTxListView.setVisibility(View.GONE);
			mSrListView.setVisibility(View.VISIBLE);
			
			// The list is cleared and the adapter notified before the request, so old rows
			// disappear at once rather than staying until the response arrives.
			mSrList.clear();
			mSrAdapter.notifyDataSetChanged();
			getSrList();
		} else {
			tv1.setTextColor(getResources().getColor(R.color.se_595757));
			wire1.setBackgroundResource(R.color.se_dcddddd);
			tv2.setTextColor(getResources().getColor(R.color.login_code_text));
			wire2.setBackgroundResource(R.color.login_code_text);
			mTxListView.setVisibility(View.VISIBLE);
			mSrListView.setVisibility(View.GONE);
			
			mTxList.clear();
			mTxAdapter.notifyDataSetChanged();
			getTxList();
		}
	}
	
	private void getTxList() {
		// The id is turned into a string by appending an empty string, because the request
		// parameters are string-valued.
		Map<String, String> params = RequestParam.getTx(businessTable.getId() + "");
		VolleyUtils.doPostString(this, "https://app.server.example:8080/request/cashrecord/getCashRecord",
				params, new VolleyUtils.VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(JSONObject result) {
						LogUtil.logi(result.toString());
						ResponseParser parser = new ResponseParser(
								SjZiJinMXActivity.this, result);
						// Only status 0 appends parsed rows. Any other status, or a network error,
						// leaves the list empty after the clear in setColor.
						if (parser.getRespCode().getStatus() == 0) {
							mTxList.addAll(parser.parseTx());
							mTxAdapter.notifyDataSetChanged();
						}
					}
				});
	}
	
	private void getSrList() {
		Map<String, String> params = RequestParam.getSr(businessTable.getId() + "", "1");
		VolleyUtils.doPostString(this, "https://app.server.example:8080/request/business/getXcddByBusinessId",
				params, new VolleyUtils.VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(JSONObject result) {
						LogUtil.logi(result.toString());
						ResponseParser parser = new ResponseParser(
								SjZiJinMXActivity.this, result);
						// As with withdrawals, rows are added only when the parsed status is 0.
						if (parser.getRespCode().getStatus() == 0) {
							mSrList.addAll(parser.getXcdds());
							mSrAdapter.notifyDataSetChanged();
						}
					}
				});
	}

}
