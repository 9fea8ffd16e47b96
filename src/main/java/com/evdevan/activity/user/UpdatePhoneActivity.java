/*
 * Changes the logged-in user's phone number in two requests: getCode asks the server to send a
 * code to the new number, and updatePhone sends number and code together. A successful code
 * request starts a 60-step countdown on a background thread. That thread posts each remaining
 * second to MyHandler, which keeps the code button disabled until the count reaches 0. A
 * successful update replaces MyApplication.mUserTable with the user the server returns and closes
 * the screen.
 */
package com.evdevan.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;
import com.evdevan.net.Config;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号：给新手机号发验证码，再提交验证码
 */
public class UpdatePhoneActivity extends BaseActvity {
	private TextView fanhui_tv;
	private EditText phone_et;
	private EditText code_et;
	private TextView code_bn;
	private Button commit_bn;

	@Override
	public void setView() {
		setContentView(R.layout.activity_update_phone);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.update_phone_fanhui);
		phone_et = (EditText) findViewById(R.id.update_phone_phone_et);
		code_et = (EditText) findViewById(R.id.update_phone_code_et);
		code_bn = (TextView) findViewById(R.id.update_phone_code_bn);
		commit_bn = (Button) findViewById(R.id.update_phone_commit);
		fanhui_tv.setOnClickListener(this);
		code_bn.setOnClickListener(this);
		commit_bn.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_phone_fanhui:
			finish();
			break;
		case R.id.update_phone_code_bn:
			getCode();
			break;
		case R.id.update_phone_commit:
			updatePhone();
			break;
		}
	}

	// 倒计时Handler
	private class MyHandler extends Handler {
		/**
		 * Weak so a pending message does not keep a closed activity alive; updates are skipped
		 * once it is collected.
		 */
		private final WeakReference<UpdatePhoneActivity> weakReference;

		public MyHandler(UpdatePhoneActivity activity) {
			weakReference = new WeakReference<UpdatePhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UpdatePhoneActivity activity = weakReference.get();
			if (activity != null) {
				// arg1 is the seconds left: 0 restores the button, and any other value shows the
				// count and blocks clicks.
				if (msg.arg1 == 0) {
					code_bn.setText("重新获取");
					code_bn.setClickable(true);
				} else {
					code_bn.setText("(" + msg.arg1 + ")秒");
					code_bn.setClickable(false);
				}
			}
		}
	}

	// 倒计时
	private void sendMessageClick() {
		// Created on the main thread, so its messages are handled there and may touch views.
		final MyHandler myHandler = new MyHandler(UpdatePhoneActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends 59 down to 0, one per second, so the button unlocks about 60 seconds after
				// the code is sent.
				for (int i = 59; i >= 0; i--) {
					Message msg = myHandler.obtainMessage();
					msg.arg1 = i;
					myHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 给新手机号发验证码
	 */
	private void getCode() {
		// Same empty and format checks as updatePhone, done before any request goes out.
		String phone = phone_et.getText().toString().trim();
		if (phone.equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("phone", phone);
		VolleyUtils.doPostString(this, Config.UPDATECODE, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(UpdatePhoneActivity.this, response);
				// The countdown starts only on success, but the server's message is shown either
				// way.
				if (parser.getRespCode().getStatus() == 0) {
					sendMessageClick();
				}
				ToastUtil.showShort(UpdatePhoneActivity.this, parser.getRespMessage());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(UpdatePhoneActivity.this, "发送验证码失败");
			}
		});
	}

	/**
	 * 校验验证码并换成新手机号
	 */
	private void updatePhone() {
		String phone = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		if (phone.equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		if (code.equals("")) {
			ToastUtil.showShort(this, "验证码不能为空");
			return;
		}
		// Only a minimum length of 6 is checked; longer codes are passed on to the server.
		if (code.length() < 6) {
			ToastUtil.showShort(this, "验证码位数不对");
			return;
		}
		// Format is checked last, so an empty or short code is reported before a bad number.
		if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("phone", phone);
		params.put("code", code);
		VolleyUtils.doPostString(this, Config.UPDATEPHONE, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(UpdatePhoneActivity.this, response);
				ToastUtil.showShort(UpdatePhoneActivity.this, parser.getRespMessage());
				// Success closes the screen even if the user cannot be parsed; mUserTable then
				// keeps the old number.
				if (parser.getRespCode().getStatus() == 0) {
					try {
						UsersEntity user = parser.parseLoginInfo();
						if (user != null) {
							MyApplication.mUserTable = user;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finish();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(UpdatePhoneActivity.this, "请求服务器失败，请稍后再试");
			}
		});
	}
}
