/*
 * Saves the pay code for WXPayEntryActivity, copies the server's prepay fields from the serialized
 * Wechat object into a PayReq, and sends it through the WeChat SDK. The screen has no layout and
 * finishes at once. The payment result arrives in WXPayEntryActivity, not here.
 */
package com.evdevan.YbPay;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.Wechat;
import com.evdevan.utils.ToastUtil;
import com.evdevan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端给的预支付信息交给微信，结果回到 WXPayEntryActivity
 */
public class WechatPayActivity extends BaseActvity {
	private IWXAPI api;

	@Override
	public void setView() {
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
	}

	@Override
	public void initData() {
		// WXPayEntryActivity 读 "RD" 里的 paycode（"1" 为洗车订单）
		SharedPreferences sp = getSharedPreferences("RD", MODE_PRIVATE);
		// commit() so the code is on disk before WeChat returns to WXPayEntryActivity.
		sp.edit().putString("paycode", getIntent().getStringExtra("paycode")).commit();

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The caller must supply both the "bundle" extra and its "wechat_pay" entry.
		Wechat wechat = (Wechat) bundle.getSerializable("wechat_pay");
		PayReq req = new PayReq();
		req.appId = wechat.appid;
		req.partnerId = wechat.partnerid;
		req.prepayId = wechat.prepayid;
		req.packageValue = wechat.packageValue;
		req.nonceStr = wechat.noncestr;
		req.timeStamp = wechat.timestamp;
		req.sign = wechat.sign;

		api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
		// The app id is registered before sendReq so the request goes out under APP_ID.
		api.registerApp(WXPayEntryActivity.APP_ID);
		// sendReq returns false when the request cannot be handed to WeChat.
		if (!api.sendReq(req)) {
			ToastUtil.showShort(this, "无法打开微信支付，请确认已安装微信");
		}
		// Finishes in both cases; nothing here waits for the payment.
		finish();
	}

	@Override
	public void onClick(View v) {
	}
}
