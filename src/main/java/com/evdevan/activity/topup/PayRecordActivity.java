/*
 * Lists a card's top-up records in two tabs fed by one server query. initData reads cardId from
 * the Intent and, when it is present, loads the order tab. Each tab tap clears the shared list,
 * re-queries and restyles the tabs. findCardPayList appends the parsed records to mList. For the
 * order tab it shows them all with status labels; for the other tab it shows only status 1
 * records, without labels. jishiOrTaocan swaps tab styling and list visibility, and the query's
 * response handler then sets the visibility again.
 */
package com.evdevan.activity.topup;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.OilCardRecordEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayRecordActivity extends BaseActvity {
	private ImageView fanhui_img;
	private LinearLayout dingdan_ll;
	private TextView dingdan_tv;
	private TextView dingdan_xian;
	private LinearLayout jilu_ll;
	private TextView jilu_tv;
	private TextView jilu_xian;
	private ListView mJiLuListView;
	private ListView mDingDanListView;
	private PayRecordAdapter mAdapter;
	private PayRecordAdapter mJiLuAdapter;
	/**
	 * Shared record list. Each successful query appends to it, so callers clear it first to avoid
	 * duplicate rows.
	 */
	private List<OilCardRecordEntity> mList;
	private String cardId;
	

	@Override
	public void setView() {
		setContentView(R.layout.activity_find_card_record);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		dingdan_ll = (LinearLayout) findViewById(R.id.find_card_record_ll1);
		dingdan_tv = (TextView) findViewById(R.id.find_card_record_dingdan_text);
		dingdan_xian = (TextView) findViewById(R.id.find_card_record_dingdan_wire);
		jilu_ll = (LinearLayout) findViewById(R.id.find_card_record_ll2);
		jilu_tv = (TextView) findViewById(R.id.find_card_record_daozhang_text);
		jilu_xian = (TextView) findViewById(R.id.find_card_record_daozhang_wire);
		mJiLuListView = (ListView) findViewById(R.id.find_card_record_jilu_lv);
		mDingDanListView = (ListView) findViewById(R.id.find_card_record_dingdan_lv);
		fanhui_img = (ImageView) findViewById(R.id.find_card_record_fanhui);
		dingdan_ll.setOnClickListener(this);
		jilu_ll.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		mList = new ArrayList<OilCardRecordEntity>();
		// Both list views start on the same adapter over mList; the response handler later
		// installs new adapters.
		mAdapter = new PayRecordAdapter(this, mList, true);
		mJiLuListView.setAdapter(mAdapter);
		mDingDanListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		cardId = this.getIntent().getStringExtra("cardId");
		// With no cardId no request is made; only a toast is shown.
		if (cardId == null || cardId.equals("")) {
			ToastUtil.showShort(this, "暂无信息");
		} else {
			findCardPayList(true);
			jishiOrTaocan(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_card_record_fanhui:
			finish();
			break;
		case R.id.find_card_record_ll1:// 订单记录
			// Clearing before the requery matters because the response appends to mList instead of
			// replacing it. notifyDataSetChanged empties the visible rows right away.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			findCardPayList(true);
			jishiOrTaocan(true);
			break;
		case R.id.find_card_record_ll2:
			mList.clear();
			mAdapter.notifyDataSetChanged();
			findCardPayList(false);
			jishiOrTaocan(false);
			break;
		}

	}

	/**
	 * 查询油卡充值记录
	 * 
	 * @param isDingdan
	 */
	private void findCardPayList(final boolean isDingdan) {
		// The query depends only on cardId, so both tabs fetch the same records and differ only in
		// filtering and labels.
		Map<String, String> params = RequestParam.getFindCardPaysParams(cardId);
		VolleyUtils
				.doPostString(
						this,
						"https://app.topup.example:8080/request/oilcardrecord/getOilCardRecord",
						params, new VolleyUtils.VolleyListener() {
							@Override
							public void onResponse(JSONObject response) {
								LogUtil.logi(response.toString());
								ResponseParser respParser = new ResponseParser(
										PayRecordActivity.this, response);
								if (respParser.getRespCode().getStatus() == 0) {
									mList.addAll(respParser.parseCardpayList());
									// Either branch ends with mJiLuListView visible and
									// mDingDanListView hidden, overriding what jishiOrTaocan set.
									if(isDingdan){
										mDingDanListView.setVisibility(View.GONE);
										mJiLuListView.setVisibility(View.VISIBLE);
										mAdapter = new PayRecordAdapter(PayRecordActivity.this, mList,true);
										mJiLuListView.setAdapter(mAdapter);
									}else{
										List<OilCardRecordEntity> mlis=new ArrayList<OilCardRecordEntity>();
										mDingDanListView.setVisibility(View.GONE);
										mJiLuListView.setVisibility(View.VISIBLE);
										// Keeps only status 1 records, so statuses 0, 2 and 3
										// never appear in this tab.
										for(int i=0;i<mList.size();i++){
											if(mList.get(i).getStatus()==1){
												mlis.add(mList.get(i));
											}
										}
										mJiLuAdapter=new PayRecordAdapter(PayRecordActivity.this, mlis,false);
										mJiLuListView.setAdapter(mJiLuAdapter);
									}
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});

	}

	/**
	 * 切换
	 * 
	 * @param isjishi
	 */
	private void jishiOrTaocan(boolean isjishi) {
		// True styles the order tab as selected and disables it so it can't be tapped again; false
		// does the same for the other tab.
		if (isjishi) {
			dingdan_ll.setEnabled(false);
			dingdan_tv.setTextColor(getResources().getColor(
					R.color.login_code_text));
			dingdan_xian.setBackgroundColor(getResources().getColor(
					R.color.login_code_text));
			jilu_ll.setEnabled(true);
			jilu_tv.setTextColor(getResources()
					.getColor(R.color.title_text));
			jilu_xian.setBackgroundColor(getResources().getColor(
					R.color.login_wire));
			mDingDanListView.setVisibility(View.VISIBLE);
			mJiLuListView.setVisibility(View.GONE);
		} else {
			dingdan_ll.setEnabled(true);
			dingdan_tv.setTextColor(getResources()
					.getColor(R.color.title_text));
			dingdan_xian.setBackgroundColor(getResources().getColor(
					R.color.login_wire));
			jilu_ll.setEnabled(false);
			jilu_tv.setTextColor(getResources().getColor(
					R.color.login_code_text));
			jilu_xian.setBackgroundColor(getResources().getColor(
					R.color.login_code_text));
			mDingDanListView.setVisibility(View.GONE);
			mJiLuListView.setVisibility(View.VISIBLE);
		}

	}
}
