/*
 * Shows an oil-card top-up order, works out the discounted amount to pay, and submits the order to
 * the server. initView binds the views and selects payment type 0. initData reads the card,
 * package and price extras from the launching Intent and fills the price, payable and saving
 * labels. On submit, pay() reads the payable amount back from its label and posts the order. On a
 * status 0 reply it hands the result to AlipayActivity (type 0) or WechatPayActivity (type 1). The
 * fields zfType, isch, czje and z carry state between these steps, and pay() relies on the labels
 * that initData filled.
 */
package com.evdevan.activity.topup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.ChongZhiTaoCanTable;
import com.evdevan.modle.Wechat;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActvity {
	/**
	 * Amount read from the "youhiu" extra (default 0) and subtracted from the discounted total in
	 * both pricing branches.
	 */
	private int youhiu;
	private TextView pay_price_tv;
	private TextView cardNo_tv;

	private ImageView wx_img;
	private TextView pay_reality_tv;
	private TextView youhui_tv;
	private CheckBox pay_cb;
	private TextView deal_tv;
	private View commit_tbn;
	/**
	 * Selected payment type, 0 or 1. It is set only through zfType(int) and sent as payMode.
	 */
	private int zfType;
	private LinearLayout zfb_ll;
	private LinearLayout wx_ll;
	private ImageView zfb_img;

	private TextView wx_tv;
	private int price;

	private TextView jilu_tv;
	private ImageView fanhui_img;
	private ChongZhiTaoCanTable chongZhiTaoCanTable;
	private String cardId;
	/**
	 * Chooses the pricing branch. True, which is also the default when the extra is missing,
	 * treats the package's getMonths() value itself as the recharge amount; false multiplies price
	 * by getMonths().
	 */
	private boolean isji;
	/**
	 * Recharge amount as text. It is sent as rechargeMoney and, in the isji branch, also as
	 * moneyMonth.
	 */
	private String czje;
	/**
	 * Mirrors the agreement checkbox. It starts true, so submitting works until the box is
	 * unchecked.
	 */
	private boolean isch = true;
	private String ticket;
	/**
	 * Discounted total. In the non-isji branch youhiu is already subtracted and the value rounded;
	 * in the isji branch it is neither.
	 */
	private double z;
	private String orderNum;

	@Override
	public void setView() {
		setContentView(R.layout.activity_pay);

	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		sb = new StringBuffer();
		pay_price_tv = (TextView) findViewById(R.id.pay_price);
		pay_reality_tv = (TextView) findViewById(R.id.pay_reality_price);
		cardNo_tv = (TextView) findViewById(R.id.pay_cardNo);
		zfb_ll = (LinearLayout) findViewById(R.id.pay_zhifubao_ll);
		youhui_tv = (TextView) findViewById(R.id.youhui);
		zfb_img = (ImageView) findViewById(R.id.pay_zhifubao_tv);
		wx_ll = (LinearLayout) findViewById(R.id.pay_weixin_ll);
		wx_img = (ImageView) findViewById(R.id.pay_pay_weixin_tv);
		fanhui_img = (ImageView) findViewById(R.id.pay_fanhui);
		jilu_tv = (TextView) findViewById(R.id.pay_jilu);
		pay_cb = (CheckBox) findViewById(R.id.pay_ck);
		deal_tv = (TextView) findViewById(R.id.pay_deal);
		commit_tbn = findViewById(R.id.pay_commit);
		commit_tbn.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		jilu_tv.setOnClickListener(this);
		zfb_ll.setOnClickListener(this);
		deal_tv.setOnClickListener(this);
		wx_ll.setOnClickListener(this);
		pay_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isch = true;
				} else {
					isch = false;
				}
			}
		});
		// Selects type 0 at start so the indicator images and zfType agree before any tap.
		zfType(0);

	}

	@Override
	public void initData() {
		Intent intent = this.getIntent();
		String cardNo = intent.getStringExtra("cardNo");
		chongZhiTaoCanTable = intent.getParcelableExtra("ccc");
		cardId = intent.getStringExtra("cardId");
		price = intent.getIntExtra("price", 0);
		isji = intent.getBooleanExtra("isji", true);
		ticket = intent.getStringExtra("ticket");
		youhiu = intent.getIntExtra("youhiu", 0);
		cardNo_tv.setText(cardNo);

		if (isji) {
			pay_price_tv.setText("" + chongZhiTaoCanTable.getMonths() + "元");
			czje = "" + chongZhiTaoCanTable.getMonths();
			// 计算折扣后金额
			double ze = Double.parseDouble(chongZhiTaoCanTable.getRate());
			// For example, getMonths() 100 and rate "95" give z = 95. With youhiu 5 the label
			// shows 90.0元 and the saving is 100 - 95 + 5 = 10.0元. The rate string must parse as a
			// double, or parseDouble throws.
			z = (chongZhiTaoCanTable.getMonths() * ze) / 100;
			pay_reality_tv.setText("" + new BigDecimal(z-youhiu).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
			// 计算优惠
			double jia = chongZhiTaoCanTable.getMonths() - z + youhiu;
			jia = new BigDecimal(jia).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			youhui_tv.setText("优惠" + jia + "元");
		} else {
			pay_price_tv.setText("" + price + "元/月" + "*"
					+ chongZhiTaoCanTable.getMonths() + "个月" + "="
					+ price * chongZhiTaoCanTable.getMonths());
			czje = "" + price * chongZhiTaoCanTable.getMonths();
			int p1 = price * chongZhiTaoCanTable.getMonths();
			double ze = Double.parseDouble(chongZhiTaoCanTable.getRate());
			// 实际支付金额
			z = price * chongZhiTaoCanTable.getMonths() * ze / 100-youhiu;
			z=new BigDecimal(z).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			pay_reality_tv.setText("" +z+ "元");
			// 计算优惠
			youhui_tv.setText("优惠" + new BigDecimal(p1 - z).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_fanhui:
			finish();
			break;
		case R.id.pay_jilu:
			Intent in = new Intent();
			in.setClass(this, PayRecordActivity.class);
			in.putExtra("cardId", cardId);
			startActivity(in);
			break;
		case R.id.pay_zhifubao_ll:
			zfType(0);
			break;
		case R.id.pay_weixin_ll:
			zfType(1);
			break;
		case R.id.pay_deal:
			Intent inq = new Intent(this, MyWebActivity.class);
			inq.putExtra("title", "服务协议");
			inq.putExtra("url", "file:///android_asset/xieyi.html");
			startActivity(inq);
			break;
		case R.id.pay_commit:
			// Submission is blocked while the agreement box is unchecked.
			if (!isch) {
				ToastUtil.showShort(this, "请先同意服务协议");
				return;
			}
			pay();
			LogUtil.logi("dsdds");
			break;
		}

	}

	/**
	 * Builds the order parameters from the on-screen labels and field state, then posts them. The
	 * payable amount comes from the label text rather than from z, so the label format matters
	 * here.
	 */
	private void pay() {
		Map<String, String> params = new HashMap<String, String>();
		// 实际支付金额
		String realityText = pay_reality_tv.getText().toString().trim();
		String reg = "[\u4e00-\u9fa5]";// 其中\u4e00-\u9fa5表示unicode编码中汉字已编码部分，范围可以缩小，但应保证把可批量汉字包含在内。
		Pattern pat = Pattern.compile(reg);
		// Strips CJK characters, turning for example "530.0元" into "530.0", which is sent as
		// payMoney.
		String shifuje = pat.matcher(realityText).replaceAll("");
		shifuje = shifuje.trim();
		Log.d("asd_a17", shifuje);
		String pr = null;
		if (isji) {
			pr = czje;
		} else {
			// 金额文本带小数，先按小数解析
			int a = (int) Double.parseDouble(shifuje);
			// Integer division gives the monthly amount. 530.0 over 3 months becomes 530 / 3 =
			// 176, with the remainder dropped.
			int xx = a / chongZhiTaoCanTable.getMonths();
			pr = xx + "";

		}
		// Requires MyApplication.mUserTable to be non-null at submit time.
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("cardId", cardId);
		//油卡充值金额
		params.put("rechargeMoney", czje + "");
		//实际支付油费金额
		params.put("payMoney", shifuje + "");
		// 月油费
		params.put("moneyMonth", pr + "");
		//充值类型
		params.put("status", "8");
		params.put("oilSetId", chongZhiTaoCanTable.getId() + "");
		params.put("payMode", zfType + "");
		// A null or empty ticket is sent as "0". The field itself is overwritten, so later submits
		// also see "0".
		if (ticket == null || ticket.equals("")) {
			ticket = "0";
		}
		params.put("ticket", ticket);
		Log.d("asd_m", params.toString());
		VolleyUtils.doPostString(this,
				"https://app.topup.example:8080/request/pay/addOilOrder", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d("asd_m1", response.toString());
						try {
							// Only status 0 is acted on. Other statuses and JSON errors only log,
							// and network errors do nothing because onErrorResponse is empty.
							if (response.getInt("status") == 0) {

								JSONObject jsonObject = response
										.getJSONObject("result");
								Log.d("asd_result", "==" + zfType);
								if (zfType == 0) {// 支付宝
									// For type 0 the result's resJson string is passed unchanged
									// to AlipayActivity under "result".
									String result = jsonObject
											.getString("resJson");
									Log.d("asd_result1", result + "==" + zfType);
									Intent intent = new Intent();
									intent.setClass(PayActivity.this,
											AlipayActivity.class);
									intent.putExtra("result", result);
									startActivity(intent);
								} else if (zfType == 1) {// 微信支付
									Log.d("asd_result11", zfType + "==");
									// For type 1 the seven payment fields are copied into a Wechat
									// model. It is passed inside a Bundle under "wechat_pay", with
									// the Bundle under "bundle". A missing field throws
									// JSONException, so no activity starts.
									Wechat wechat_model = new Wechat();
									wechat_model.appid = jsonObject
											.getString("appid");
									wechat_model.noncestr = jsonObject
											.getString("noncestr");
									wechat_model.packageValue = jsonObject
											.getString("packageValue");
									wechat_model.sign = jsonObject
											.getString("sign");
									wechat_model.partnerid = jsonObject
											.getString("partnerid");
									wechat_model.prepayid = jsonObject
											.getString("prepayid");
									wechat_model.timestamp = jsonObject
											.getString("timestamp");
									Intent intent = new Intent(PayActivity.this,
											WechatPayActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("wechat_pay",
											wechat_model);
									intent.putExtra("bundle", bundle);
									startActivity(intent);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("asd_e", "" + e.toString());
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * 0支付宝 ，1微信
	 * 
	 */
	private void zfType(int ty) {
		// Any value other than 0 selects type 1. The yuan1 drawable marks the chosen option and
		// yuan the other.
		if (ty == 0) {
			zfb_img.setBackgroundResource(R.drawable.yuan1);
			wx_img.setBackgroundResource(R.drawable.yuan);
			zfType = 0;
		} else {
			zfb_img.setBackgroundResource(R.drawable.yuan);
			wx_img.setBackgroundResource(R.drawable.yuan1);
			zfType = 1;
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	private Map<String, String> resultunifiedorder;
	private StringBuffer sb;
	private String xmlString;

	/**
	 * Dispatches on msg.what. 23 toasts the String in obj. 100 opens the record list for cardId
	 * and closes this screen. 111 expects an Integer in obj and toasts a failure only for -2.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23:
				String result = (String) msg.obj;
				Toast.makeText(PayActivity.this, result, Toast.LENGTH_SHORT)
						.show();
				break;
			case 100:
				Intent in = new Intent(PayActivity.this, PayRecordActivity.class);
				in.putExtra("cardId", cardId);
				startActivity(in);
				finish();
				break;
			case 111:
				int code = (Integer) msg.obj;
				if (String.valueOf(code).equals("-2")) {
					Toast.makeText(PayActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				} else if (String.valueOf(code).equals("0")) {

				}
				break;
			default:
				break;
			}
		}

	};

}
