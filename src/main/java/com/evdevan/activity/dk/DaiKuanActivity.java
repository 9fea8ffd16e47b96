/*
 * Collects a name, phone number and loan amount, checks them in order, and posts them with the
 * current user's id to the loan endpoint. The first failing check shows a toast and stops. On
 * success a SucceedDiaLog is shown with this activity as its finish callback, so closing it ends
 * the screen. A non-zero status shows the server's message instead.
 */
package com.evdevan.activity.dk;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.net.Config;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车主贷款申请
 */
public class DaiKuanActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish {
	private TextView fanhui_tv;
	private EditText name_et;
	private EditText phone_et;
	private EditText money_et;
	private TextView commit_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_daikuan);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.daikuan_fanhui);
		name_et = (EditText) findViewById(R.id.daikuan_name);
		phone_et = (EditText) findViewById(R.id.daikuan_phone);
		money_et = (EditText) findViewById(R.id.daikuan_money);
		commit_tv = (TextView) findViewById(R.id.daikuan_commit);
		fanhui_tv.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daikuan_fanhui:
			finish();
			break;
		case R.id.daikuan_commit:
			daikuan();
			break;
		}
	}

	/**
	 * Checks run in the order name, phone empty, phone format, amount. The amount is only checked
	 * for being non-empty, and its text is sent as typed.
	 */
	private void daikuan() {
		String name = name_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		String money = money_et.getText().toString().trim();
		if (name.equals("")) {
			ToastUtil.showShort(this, "姓名不能为空");
		} else if (phone.equals("")) {
			ToastUtil.showShort(this, "电话不能为空");
		} else if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "电话号码格式不正确");
		} else if (money.equals("")) {
			ToastUtil.showShort(this, "贷款金额不能为空");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// Reads the logged-in user from MyApplication, so mUserTable must be set before this
			// screen is used.
			params.put("uid", MyApplication.mUserTable.getId() + "");
			params.put("name", name);
			params.put("phone", phone);
			params.put("money", money);
			VolleyUtils.doPostString(this, Config.DAIKUAN, params, new VolleyUtils.VolleyListener() {
				@Override
				public void onResponse(JSONObject response) {
					LogUtil.logi(response.toString());
					ResponseParser parser = new ResponseParser(DaiKuanActivity.this, response);
					if (parser.getRespCode().getStatus() == 0) {
						SucceedDiaLog diaLog = new SucceedDiaLog(DaiKuanActivity.this, R.style.Dialog);
						// Registers this activity so the dialog can call setFinish.
						diaLog.setFinishtyp(DaiKuanActivity.this);
						diaLog.setTitle("提交成功");
						diaLog.setText("稍后会有工作人员与你联系");
						diaLog.show();
					} else {
						ToastUtil.showShort(DaiKuanActivity.this, parser.getRespMessage());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.showShort(DaiKuanActivity.this, "请求服务器失败，请稍后再试");
				}
			});
		}
	}

	@Override
	public void setFinish(boolean isFinish) {
		finish();
	}
}
