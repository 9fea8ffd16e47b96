/*
 * Screen listing the logged-in user's cars. On every resume with a user whose id is nonzero it
 * clears the shared list and reloads it from the server through findCarMsgs; without such a user
 * it shows only the add panel. The list and adapter are created once in initView, and each server
 * callback fills or shrinks that same list, then switches between the ListView with its add button
 * and the add_ll panel. The add controls open AddCarActivtity or, when no one is logged in,
 * LoginActivity. A row tap opens CarOutDetailActivity, and the adapter's delete callback posts a
 * delete request and drops the row when it succeeds.
 */
package com.evdevan.activity.car_out;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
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

public class CarOutActivity extends BaseActvity implements CarMsgAdapter.CarDelete {
	private ListView mListView;
	private CarMsgAdapter mAdapter;
	private ImageView add_car_btn, fanhui_img;
	private List<MyCarEntity> mList;
	private LinearLayout add_ll;
	private boolean carAddPending = false;
	private ZProgressHUD mZProgressHUD;
	private TextView car_out_addcard_tbn;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_car_out);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		mListView = (ListView) findViewById(R.id.car_out_list);
		add_car_btn = (ImageView) findViewById(R.id.car_out_add_btn);
		car_out_addcard_tbn = (TextView) findViewById(R.id.car_out_addcard_tbn);
		add_ll = (LinearLayout) findViewById(R.id.car_out_add_ll);
		fanhui_img = (ImageView) findViewById(R.id.car_out_fanhui);
		
		add_car_btn.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		car_out_addcard_tbn.setOnClickListener(this);
		add_ll.setOnClickListener(this);
		
		// Created once and shared with the adapter; later code only clears, appends to or removes
		// from it and never reassigns it, so the adapter always sees the current contents.
		mList = new ArrayList<MyCarEntity>();
		mAdapter = new CarMsgAdapter(this, mList, this);
		// Registers this activity as the adapter's delete receiver; without it a delete tap has no
		// one to call.
		mAdapter.setDelete(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user counts as logged in only when MyApplication.mUserTable is non-null and its id is
		// not 0; the add actions below use the same test.
		if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
			// findCarMsgs appends, so clearing first keeps a returning screen from listing each
			// car twice; notifying now empties the rows while the request runs.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			findCarMsgs();
		} else {
			mListView.setVisibility(View.GONE);
			add_ll.setVisibility(View.VISIBLE);
			add_car_btn.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_out_fanhui:
			finish();
			break;
		// All three add controls act alike: a logged-in user goes to AddCarActivtity, anyone else
		// to LoginActivity with the toast 请先登录 (please log in first).
		case R.id.car_out_addcard_tbn:
			if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
				Intent in = new Intent(this, AddCarActivtity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
				ToastUtil.showShort(this, "请先登录");
			}
			break;
		case R.id.car_out_add_ll:
			if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
				Intent in = new Intent(this, AddCarActivtity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
				ToastUtil.showShort(this, "请先登录");
			}
			break;
		case R.id.car_out_add_btn:
			if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
				Intent in = new Intent(this, AddCarActivtity.class);
				startActivity(in);
			} else {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
				ToastUtil.showShort(this, "请先登录");
			}
			break;
		default:
			break;
		}
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sends the row's id as a String under carId, the illegal count, money, fen and plate
			// as separate extras, and the whole car as a MyCarTable under car.
			Intent in = new Intent(CarOutActivity.this, CarOutDetailActivity.class);
			in.putExtra("carId", mList.get(position).getId() + "");
			in.putExtra("cishu", mList.get(position).getIllegal());
			in.putExtra("money", mList.get(position).getMoney());
			in.putExtra("fen", mList.get(position).getFen());
			in.putExtra("cardNo", mList.get(position).getHphm()); 
			MyCarTable mct = getCarTable(mList.get(position));
			in.putExtra("car", mct); 
			startActivity(in);
		}
	};
	//查询车辆列表
	private void findCarMsgs() {
		// The progress dialog is created on first use and shown only if it is not already visible,
		// so overlapping loads share one dialog.
		if (mZProgressHUD == null) {
			mZProgressHUD = new ZProgressHUD(this);
		}if (!mZProgressHUD.isShowing()) {
			mZProgressHUD.setMessage("加载中");
			mZProgressHUD.setSpinnerType(2);
			mZProgressHUD.show();
		}
		Log.d("asd_us", MyApplication.mUserTable.getId() + "");
		// Reads the id from MyApplication.mUserTable, so the user must be present before this is
		// called, as onResume checks.
		Map<String, String> params = RequestParam.getFindCarParams(MyApplication.mUserTable.getId() + ""); 
		VolleyUtils.doPostString(CarOutActivity.this, "https://app.carservice.example:8080/request/car/getMyCar", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				// Dismissing first makes every reply, success or not, end the spinner.
				mZProgressHUD.dismiss();
				LogUtil.logi("response=" + response.toString());
				ResponseParser parser = new ResponseParser(CarOutActivity.this, response);
				// Status 0 is success; the parsed cars are appended, relying on the caller having
				// just cleared mList.
				if (parser.getRespCode().getStatus() == 0) {
					mList.addAll(parser.parseCarMsgList());
					// A nonempty list shows the ListView and the top add button; an empty one
					// shows only the add_ll panel.
					if (mList != null && mList.size() != 0) {
						mListView.setVisibility(View.VISIBLE);
						add_ll.setVisibility(View.GONE);
						add_car_btn.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
						add_ll.setVisibility(View.VISIBLE);
						add_car_btn.setVisibility(View.GONE);
					}
					LogUtil.logi("list=" + mList.size());
					mAdapter.notifyDataSetChanged();
				}else {
					mListView.setVisibility(View.GONE);
					add_ll.setVisibility(View.VISIBLE);
					add_car_btn.setVisibility(View.GONE);
				}
			}
			// On a network error only the spinner is dismissed; the views keep their current
			// state.
			@Override
			public void onErrorResponse(VolleyError error) {
				mZProgressHUD.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request code 101 reloads the list the same way onResume does: clear, notify, fetch.
		case 101:
			mList.clear();
			mAdapter.notifyDataSetChanged();
			findCarMsgs();
			carAddPending = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same eleven-field copy as CarMsgAdapter.getCarTable; money is not copied.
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
	@Override
	public void delete(int position) {
		deletecar(position);
	}
	//request/car/delMyCar
	private void deletecar(final int pos) {
		// The car id is read now, while pos indexes the tapped car; the response handler later
		// removes that same index.
		Map<String, String> params = new HashMap<String, String>();
		params.put("carId", mList.get(pos).getId() + "");
		VolleyUtils.doPostString(this, "https://app.carservice.example:8080/request/car/delMyCar", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(CarOutActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					// On status 0 the row is dropped locally instead of reloading, then the views
					// switch between list and empty layout as in findCarMsgs.
					mList.remove(pos);
					mAdapter.notifyDataSetChanged();
					if (mList != null && mList.size() != 0) {
						mListView.setVisibility(View.VISIBLE);
						add_ll.setVisibility(View.GONE);
						add_car_btn.setVisibility(View.VISIBLE);
					} else {
						mListView.setVisibility(View.GONE);
						add_ll.setVisibility(View.VISIBLE);
						add_car_btn.setVisibility(View.GONE);
					}
				}
				// The server's message is shown as a toast for every reply, whether or not it
				// succeeded.
				ToastUtil.showShort(CarOutActivity.this, parser.getRespMessage());
			}
			// A failed request leaves the list and views unchanged and shows no message.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	}
}
