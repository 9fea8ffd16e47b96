/*
 * Saves the incoming pay code, passes the signed order string from the "result" extra to the
 * Alipay SDK on a worker thread, and shows the outcome. The worker thread posts the SDK's result
 * map to a main-thread Handler as a message tagged SDK_PAY_FLAG. The handler updates the status
 * text. When the payment succeeded and the saved pay code is "1", it opens the order list and
 * closes this screen.
 */
package com.evdevan.YbPay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.dingdan.DingdanGLActivity;

import java.util.Map;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝，显示支付结果
 */
public class AlipayActivity extends BaseActvity {
	/**
	 * Message tag the handler checks, so it reacts only to the payment result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private TextView fanhui_tv;
	private TextView state_tv;

	@Override
	public void setView() {
		setContentView(R.layout.activity_alipay_pay);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.alipay_pay_fanhui);
		state_tv = (TextView) findViewById(R.id.alipay_pay_state);
		fanhui_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 和微信支付一样把 paycode 存到 "RD"
		SharedPreferences sp = getSharedPreferences("RD", MODE_PRIVATE);
		// commit() writes synchronously, so the code is stored before the payment starts and
		// before the handler reads it back.
		sp.edit().putString("paycode", getIntent().getStringExtra("paycode")).commit();

		final String order = getIntent().getStringExtra("result");
		state_tv.setText("正在支付...");
		// 支付宝的调用会阻塞，放到子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask task = new PayTask(AlipayActivity.this);
				// payV2 blocks until the user leaves the Alipay flow, which is why it runs off the
				// main thread.
				Map<String, String> result = task.payV2(order, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result goes through the Handler because views may only be changed on the
				// main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) msg.obj;
				// 9000 支付成功，其它都是未支付
				if ("9000".equals(result.get("resultStatus"))) {
					state_tv.setText("支付成功");
					// Reads back the code saved in initData; the "" default never equals "1".
					String payCode = getSharedPreferences("RD", MODE_PRIVATE).getString("paycode", "");
					// Only pay code "1" leads on to the order list; any other code leaves the user
					// here with the success text.
					if (payCode.equals("1")) {
						Intent i = new Intent(AlipayActivity.this, DingdanGLActivity.class);
						i.putExtra("type", 2);
						i.putExtra("isS", false);
						i.putExtra("isSj", false);
						startActivity(i);
						finish();
					}
				} else {
					state_tv.setText("支付未完成");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipay_pay_fanhui:
			finish();
			break;
		}
	}
}
