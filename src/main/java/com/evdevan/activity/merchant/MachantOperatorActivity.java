/*
 * Lets a merchant register or edit the in-store operator (name and phone) and then moves on to
 * ReceiptActivity. The merchant comes from the "busi" extra. If that extra is missing or has id 0,
 * findBusiness looks the merchant up by the logged-in user and builds a BusinessTable before
 * calling findOperator. findOperator fills the form and keeps operator when one already exists,
 * and commit uses that to choose between creating and updating. Each request runs asynchronously,
 * so commit checks that businessTable has been set.
 */
package com.evdevan.activity.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.OperatorEntity;
import com.evdevan.net.Config;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商户注册：店内工作人员，提交后去收款账号设置
 */
public class MachantOperatorActivity extends BaseActvity {
	private TextView fanhui_tv;
	private EditText name_et;
	private EditText phone_et;
	private TextView commit_tv;
	/**
	 * Merchant this operator belongs to; set from the intent or by findBusiness, and passed on to
	 * ReceiptActivity.
	 */
	private BusinessTable businessTable;
	/**
	 * Existing operator, or null; a non-null value makes commit send an update instead of a
	 * create.
	 */
	private OperatorEntity operator;

	@Override
	public void setView() {
		setContentView(R.layout.activity_machant_operator);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.machant_operator_fanhui);
		name_et = (EditText) findViewById(R.id.machant_operator_name);
		phone_et = (EditText) findViewById(R.id.machant_operator_phone);
		commit_tv = (TextView) findViewById(R.id.machant_operator_commit);
		fanhui_tv.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		businessTable = getIntent().getParcelableExtra("busi");
		// An id of 0 is treated as no merchant, the same as a missing extra.
		if (businessTable == null || businessTable.getId() == 0) {
			// 新注册的商户没有带过来，按用户查
			findBusiness();
		} else {
			findOperator();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.machant_operator_fanhui:
			finish();
			break;
		case R.id.machant_operator_commit:
			commit();
			break;
		}
	}

	private void findBusiness() {
		Map<String, String> params = RequestParam.getMerchantStatusParams("" + MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(this, Config.FIND_MERCHANT_STATUS, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(MachantOperatorActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					BusinessEntity entity = parser.parseMerchantMsg();
					// Copies only the id, user id and store name; other BusinessTable fields stay
					// at their defaults.
					businessTable = new BusinessTable();
					businessTable.setId(entity.getId());
					businessTable.setUserId(entity.getUserId());
					businessTable.setStoreName(entity.getStoreName());
					// Chained here so the operator lookup has a merchant id to use.
					findOperator();
				} else {
					ToastUtil.showShort(MachantOperatorActivity.this, parser.getRespMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(MachantOperatorActivity.this, "请求服务器失败，请稍后再试");
			}
		});
	}

	/**
	 * 已有工作人员时填上，提交走修改
	 */
	private void findOperator() {
		// Uses businessTable's id, so it must already be set; both callers set it first.
		Map<String, String> params = RequestParam.getOperatorParams("" + businessTable.getId());
		VolleyUtils.doPostString(this, Config.FIND_OPERATOR, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(MachantOperatorActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					operator = parser.parseOperator();
					// A success status with no operator leaves the form empty and operator null,
					// so commit creates a new operator.
					if (operator != null) {
						name_et.setText(operator.getName());
						phone_et.setText(operator.getPhone());
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void commit() {
		String name = name_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		// Null while findBusiness is still running or after it failed.
		if (businessTable == null) {
			ToastUtil.showShort(this, "未查询到商户信息");
		} else if (name.equals("")) {
			ToastUtil.showShort(this, "姓名不能为空");
		} else if (phone.equals("")) {
			ToastUtil.showShort(this, "电话不能为空");
		} else if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "电话号码格式不正确");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			String url;
			// Create sends the user and merchant ids; update sends only the operator id. Name and
			// phone go with both.
			if (operator == null) {
				url = Config.MARCHANT_OPERATOR;
				params.put("uid", MyApplication.mUserTable.getId() + "");
				params.put("businessId", businessTable.getId() + "");
			} else {
				url = Config.UPDATE_OPERATOR;
				params.put("id", operator.getId() + "");
			}
			params.put("name", name);
			params.put("phone", phone);
			VolleyUtils.doPostString(this, url, params, new VolleyUtils.VolleyListener() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.logi(response.toString());
					ResponseParser parser = new ResponseParser(MachantOperatorActivity.this, response);
					if (parser.getRespCode().getStatus() == 0) {
						Intent in = new Intent(MachantOperatorActivity.this, ReceiptActivity.class);
						in.putExtra("busi", businessTable);
						startActivity(in);
						// Finished after starting the next step, so going back skips this form.
						finish();
					} else {
						ToastUtil.showShort(MachantOperatorActivity.this, parser.getRespMessage());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showShort(MachantOperatorActivity.this, "请求服务器失败，请稍后再试");
				}
			});
		}
	}
}
