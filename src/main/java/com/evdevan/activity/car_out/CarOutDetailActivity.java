/*
 * Shows one car's traffic-violation summary (count, fine, points, plate) and its list of violation
 * records. The summary is first filled from intent extras, and the list is then fetched from the
 * server. Refreshing asks the server to update the records, then reloads the user's cars to
 * refresh the summary, and that reload in turn fetches the list again. Editing the car opens
 * UpdateCarActivity with request code 101, and on return the car and summary are fetched again.
 * Every request goes through VolleyUtils.doPostString and is handled in its listener callbacks.
 */
package com.evdevan.activity.car_out;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.CarIllegalRecordEntity;
import com.evdevan.modle.MyCarEntity;
import com.evdevan.modle.MyCarTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarOutDetailActivity extends BaseActvity {

	private ImageView fanhui_img, update_img;
	private TextView numb_tv, money_tv, point_tv, cardno_tv;
	private TextView table_tv;
	private TextView gengxin_tv, text_tv;
	private ListView mListView;
	private CarDetailAdapter mAdapter;
	private List<CarIllegalRecordEntity> mList;
	/**
	 * Car id from the "carId" extra; it is sent with each request and matched against the string
	 * form of each car's id in findCarMsgs.
	 */
	private String carId;
	private ZProgressHUD mProgressHUD;
	/**
	 * Starts as the "car" parcelable extra and is replaced on a successful getCar response; while
	 * it is null, the update button does nothing.
	 */
	private MyCarTable car;
	/**
	 * Filled by findCarMsgs from each getMyCar response; entries are added to it and never
	 * removed.
	 */
	private List<MyCarEntity> carList;

	@Override
	public void setView() {
		setContentView(R.layout.activity_car_msg_detail);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		numb_tv = (TextView) findViewById(R.id.car_detail_number_tv);
		money_tv = (TextView) findViewById(R.id.car_detail_money_tv);
		point_tv = (TextView) findViewById(R.id.car_detail_point_tv);
		mListView = (ListView) findViewById(R.id.car_detail_list);
		update_img = (ImageView) findViewById(R.id.car_detail_update);
		fanhui_img = (ImageView) findViewById(R.id.car_detail_fanhui);
		gengxin_tv = (TextView) findViewById(R.id.car_detail_gengxin);
		cardno_tv = (TextView) findViewById(R.id.car_detail_cardno);
		text_tv = (TextView) findViewById(R.id.car_detail_text);
		table_tv = (TextView) findViewById(R.id.car_out_carno);
		mList = new ArrayList<CarIllegalRecordEntity>();
		carList = new ArrayList<MyCarEntity>();
		// The adapter keeps this same mList, so later loads must change the list in place rather
		// than assign a new list.
		mAdapter = new CarDetailAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// The activity itself is the click listener, and onClick picks the action by view id.
		fanhui_img.setOnClickListener(this);
		gengxin_tv.setOnClickListener(this);
		update_img.setOnClickListener(this);
	}

	@Override
	public void initData() {
		carId = getIntent().getStringExtra("carId");
		// Missing extras fall back to zero, so the views show "0" or "0.0"; for example, a money
		// extra of 150.0 is shown as "150.0" through the string concatenation below.
		int ci = getIntent().getIntExtra("cishu", 0);
		double m = getIntent().getDoubleExtra("money", 0.0);
		int fen = getIntent().getIntExtra("fen", 0);
		car = getIntent().getParcelableExtra("car");
		String cardno = getIntent().getStringExtra("cardNo");
		numb_tv.setText(ci + "");
		money_tv.setText(m + "");
		point_tv.setText(fen + "");
		cardno_tv.setText(cardno);
		// The same plate number is shown in two views.
		table_tv.setText(cardno);
		getCarOutDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_detail_fanhui:
			finish();
			break;
		case R.id.car_detail_gengxin:
			Refenish();
			break;
		case R.id.car_detail_update:
			Intent in = new Intent(this, UpdateCarActivity.class);
			// The intent is built every time, but the edit screen only starts when a car object is
			// present.
			if (car != null) {
				in.putExtra("car", car);
				startActivityForResult(in, 101);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not checked, so both reloads run even when the edit screen was
		// cancelled.
		switch (requestCode) {
		case 101:
			findCarMessage();
			findCarMsgs();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新违章信息
	 */
	private void Refenish() {
		// A new progress dialog is created on each refresh, and both callbacks dismiss it.
		mProgressHUD = new ZProgressHUD(CarOutDetailActivity.this);
		mProgressHUD.setMessage("加载中");
		mProgressHUD.setSpinnerType(2);
		mProgressHUD.show();
		Map<String, String> params = RequestParam.getGxWzParams(carId);
		VolleyUtils.doPostString(CarOutDetailActivity.this,
				"https://api.carservice.example:8080/request/carillegal/getNewIllegal",
				params, new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						mProgressHUD.dismiss();
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								CarOutDetailActivity.this, response);
						// Status 0 means the update succeeded; findCarMsgs then refreshes the
						// summary and reloads the list. Any other status only shows the "no
						// records" toast.
						if (parser.getRespCode().getStatus() == 0) {
							findCarMsgs();
							ToastUtil.showShort(CarOutDetailActivity.this,
									"更新违章信息成功");
						} else {
							ToastUtil.showShort(CarOutDetailActivity.this,
									"暂无违章记录");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog and shows no message.
						mProgressHUD.dismiss();
					}
				});
	}

	/**
	 * 获取违章详情
	 */
	private void getCarOutDetails() {
		Map<String, String> params = RequestParam
				.getFindCarOutDatailParams(carId);
		VolleyUtils.doPostString(CarOutDetailActivity.this,
				"https://api.carservice.example:8080/request/carillegal/getIllegal",
				params, new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								CarOutDetailActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							// Clearing and refilling the shared list, then notifying, makes the
							// ListView redraw from the new records.
							mList.clear();
							mList.addAll(parser.parseCarOutMSGList());
							mAdapter.notifyDataSetChanged();
							// The placeholder text shows only when the parsed list is empty. On a
							// non-zero status both the list and the placeholder stay as they were.
							if (mList.size() < 1) {
								text_tv.setVisibility(View.VISIBLE);
							} else {
								text_tv.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Fetches this car's record by id, so the next edit starts from the server's data and not from
	 * the original extra.
	 */
	private void findCarMessage() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", carId);
		VolleyUtils.doPostString(this,
				"https://api.carservice.example:8080/request/car/getCar", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi("response=" + response.toString());
						ResponseParser parser = new ResponseParser(
								CarOutDetailActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							car = parser.parseCarMsg();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * 获取车辆的信息
	 */
	private void findCarMsgs() {
		// The current user's id comes from MyApplication.mUserTable and is turned into a string by
		// concatenation.
		Map<String, String> params = RequestParam.getFindCarParams(""
				+ MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(this,
				"https://api.carservice.example:8080/request/car/getMyCar", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi("response=" + response.toString());
						ResponseParser parser = new ResponseParser(
								CarOutDetailActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							carList.addAll(parser.parseCarMsgList());
							for (int i = 0; i < carList.size(); i++) {
								// The numeric id becomes a string to compare with carId; for
								// example, id 42 gives "42" and matches a carId of "42". If carId
								// is null, no entry matches.
								String st = carList.get(i).getId() + "";
								if (st.equals(carId)) {
									numb_tv.setText(carList.get(i).getIllegal()
											+ "");
									money_tv.setText(carList.get(i).getMoney()
											+ "");
									point_tv.setText(carList.get(i).getFen()
											+ "");
									cardno_tv.setText(carList.get(i).getHphm());
								}
							}
							// Runs only on status 0, after the summary views are updated.
							getCarOutDetails();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Copies eleven fields from the entity into a new MyCarTable; the entity's money is not among
	 * them.
	 */
	private MyCarTable getCarTable(MyCarEntity carEntity) {
		MyCarTable carTable = new MyCarTable();
		carTable.setCityCode(carEntity.getCityCode());
		carTable.setClassno(carEntity.getClassno());
		carTable.setEngineno(carEntity.getEngineno());
		carTable.setFen(carEntity.getFen());
		carTable.setHphm(carEntity.getHphm());
		carTable.setHpzl(carEntity.getHpzl());
		carTable.setId(carEntity.getId());
		carTable.setIllegal(carEntity.getIllegal());
		carTable.setPhone(carEntity.getPhone());
		carTable.setUserId(carEntity.getUserId());
		carTable.setOwner(carEntity.getOwner());
		return carTable;
	}
}
