/*
 * Shows the recharge package passed in the intent (amount paid, bonus, amount credited) and, on
 * submit, posts a recharge order with the chosen pay mode. The JSON response is read directly.
 * Status 0 hands the result either to AlipayActivity as the resJson string or, for WeChat, to
 * WechatPayActivity as a Wechat object in a Bundle. A non-zero status shows the desc field as a
 * toast.
 */
package com.evdevan.activity.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.Wechat;
import com.evdevan.net.Config;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值：选支付宝或微信，服务端下单后交给对应的支付页面
 */
public class UserCzActivity extends BaseActvity {
	private TextView fanhui_tv;
	private TextView price_tv, zs_tv, czprice_tv;
	private RadioButton zfb_rb, wx_rb;
	private TextView commit_tv;
	/**
	 * Kept as the text of the intent extras and sent back unchanged in the order request.
	 */
	private String price, zs, czprice;

	@Override
	public void setView() {
		setContentView(R.layout.activity_user_cz);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.user_cz_fanhui);
		price_tv = (TextView) findViewById(R.id.user_cz_price);
		zs_tv = (TextView) findViewById(R.id.user_cz_zs);
		czprice_tv = (TextView) findViewById(R.id.user_cz_czprice);
		zfb_rb = (RadioButton) findViewById(R.id.user_cz_zfb);
		wx_rb = (RadioButton) findViewById(R.id.user_cz_wx);
		commit_tv = (TextView) findViewById(R.id.user_cz_commit);
		fanhui_tv.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// MoneyActivity 放的是 PayPackageEntity 的 payMoney / giveMoeny / actualMoney
		Bundle extras = getIntent().getExtras();
		// String.valueOf turns any boxed value into its text and a missing key into "null"; e.g. a
		// price of 100 is shown as ¥100.
		price = String.valueOf(extras.get("price"));
		zs = String.valueOf(extras.get("zs"));
		czprice = String.valueOf(extras.get("czprice"));
		price_tv.setText("¥" + price);
		zs_tv.setText("送" + zs + "元");
		czprice_tv.setText("到账" + czprice + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_cz_fanhui:
			finish();
			break;
		case R.id.user_cz_commit:
			pay();
			break;
		}
	}

	/**
	 * 下充值订单，payMode 0 支付宝，1 微信（同 PayActivity）
	 */
	private void pay() {
		// WeChat only when its button is checked; otherwise 0 (Alipay), including when neither is
		// checked. Final so the callback can read it.
		final int payMode = wx_rb.isChecked() ? 1 : 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("payMoney", price);
		params.put("giveMoeny", zs);
		params.put("actualMoney", czprice);
		params.put("payMode", payMode + "");
		VolleyUtils.doPostString(this, Config.YUECHONGZHI, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				try {
					// Reads status and result straight from the JSON rather than through
					// ResponseParser; missing fields throw JSONException.
					if (response.getInt("status") == 0) {
						JSONObject jsonObject = response.getJSONObject("result");
						if (payMode == 0) {// 支付宝
							Intent intent = new Intent(UserCzActivity.this, AlipayActivity.class);
							intent.putExtra("result", jsonObject.getString("resJson"));
							startActivity(intent);
						} else {// 微信支付
							// All seven fields are copied as strings from the result object; if
							// any is missing, control jumps to the catch and no payment screen is
							// started.
							Wechat wechat_model = new Wechat();
							wechat_model.appid = jsonObject.getString("appid");
							wechat_model.noncestr = jsonObject.getString("noncestr");
							wechat_model.packageValue = jsonObject.getString("packageValue");
							wechat_model.sign = jsonObject.getString("sign");
							wechat_model.partnerid = jsonObject.getString("partnerid");
							wechat_model.prepayid = jsonObject.getString("prepayid");
							wechat_model.timestamp = jsonObject.getString("timestamp");
							Intent intent = new Intent(UserCzActivity.this, WechatPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("wechat_pay", wechat_model);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
					} else {
						ToastUtil.showShort(UserCzActivity.this, response.getString("desc"));
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(UserCzActivity.this, "请求服务器失败，请稍后再试");
			}
		});
	}
}
