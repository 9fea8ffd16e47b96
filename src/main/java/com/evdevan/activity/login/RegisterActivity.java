/*
 * Drives sign-up by phone number and SMS code. initView binds the views and sends clicks to
 * onClick, which goes back, switches to LoginActivity, requests a code, submits, or opens the
 * bundled agreement pages. getCode validates the phone and posts it without a signature. A success
 * status starts the same 60-second countdown thread and MyHandler pair that the login screen uses.
 * postRegister requires the agreement checkbox, validates the inputs and posts phone and code. For
 * a valid user it stores the user in MyApplication.mUserTable, saves the id while the box is
 * checked, and opens MainActivity.
 */
package com.evdevan.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActvity {
	private ImageView fanhui_img;
	private TextView login_tv;
	private TextView code_tv;
	private TextView commmit_tv;
	private EditText phone_et;
	private EditText code_et;
	/**
	 * Mirrors register_check through its listener and gates postRegister; it starts true because
	 * the field is not read from the checkbox's initial layout state.
	 */
	private boolean issave = true;
	private TextView register_yhxy,register_yssm;
	private CheckBox register_check;

	@Override
	public void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.register_fanhui);
		login_tv = (TextView) findViewById(R.id.register_login);
		phone_et = (EditText) findViewById(R.id.register_phone_et);
		code_et = (EditText) findViewById(R.id.register_code_et);
		code_tv = (TextView) findViewById(R.id.register_code_bn);
		commmit_tv = (TextView) findViewById(R.id.register_commit);
		
		register_check = (CheckBox) findViewById(R.id.register_check);
		register_yhxy = (TextView) findViewById(R.id.register_yhxy);
		register_yssm = (TextView) findViewById(R.id.register_yssm);
		
		fanhui_img.setOnClickListener(this);
		login_tv.setOnClickListener(this);
		code_tv.setOnClickListener(this);
		commmit_tv.setOnClickListener(this);
		register_yhxy.setOnClickListener(this);
		register_yssm.setOnClickListener(this);
		register_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						issave = isChecked;
					}
				});
		
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_fanhui:
			finish();
			break;
		case R.id.register_login:
			// This screen is finished after starting LoginActivity, so going back from login does
			// not return here.
			Intent in = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(in);
			finish();
			break;
		case R.id.register_code_bn:
			getCode();
			break;
		case R.id.register_commit:
			postRegister();
			break;
		case R.id.register_yhxy:
			Intent inq = new Intent(RegisterActivity.this, MyWebActivity.class);
			inq.putExtra("title", "用户协议");
			inq.putExtra("url", "file:///android_asset/yhxy.html");
			startActivity(inq);
			break;
		case R.id.register_yssm:
			Intent inqq = new Intent(RegisterActivity.this, MyWebActivity.class);
			inqq.putExtra("title", "隐私声明");
			inqq.putExtra("url", "file:///android_asset/yssm.html");
			startActivity(inqq);
			break;
		}
	}

	private void postRegister() {
		// Agreement is checked before any input validation, so with the box unchecked no other
		// problem is reported.
		if(!issave){
			ToastUtil.showShort(this, "请先同意产品协议");
			return;
		}
		// 注册
		String phone = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		// Same order as login, stopping at the first failure: empty phone, empty code, code under
		// 6 characters, then phone format.
		if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		if (code == null || code.equals("")) {
			ToastUtil.showShort(this, "验证码不能为空");
			return;
		}
		if (code.length() < 6) {
			ToastUtil.showShort(this, "验证码位数不对");
			return;
		}
		if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}
		// Registration reuses the login parameter builder, so phone and code are sent in the same
		// form as a login request, only to the addUser endpoint.
		Map<String, String> params = RequestParam.getLoginParams(phone, code);
		VolleyUtils.doPostString(this, "https://app.service.example:8080/request/user/register/addUser", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.loge("appdev", "1=" + response.toString());
						ResponseParser parser = new ResponseParser(
								RegisterActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							try {
								MyApplication.mUserTable = parser.parseLoginInfo();
								// A missing user or id 0 ends silently with no message, even
								// though the request status was success.
								if (MyApplication.mUserTable == null || MyApplication.mUserTable.getId() == 0) {
									return;
								}

								// issave is read again when the response arrives, so unchecking
								// the box during the request skips saving the id but still opens
								// MainActivity.
								if (issave) {
									SharedPreferencesUtil
											.put(RegisterActivity.this,
													"user_id",
													MyApplication.mUserTable.getId());
								}
								GoActivity(MainActivity.class, true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showShort(RegisterActivity.this,
									parser.getRespMessage());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.loge("appdev", "2=" + error.toString());
						ToastUtil.showShort(RegisterActivity.this, "请求服务失败，请稍后再试");
					}
				});
	}

	// 倒计时Handler
	private class MyHandler extends Handler {
		// WeakReference to the outer class's instance.
		private final WeakReference<RegisterActivity> weakReference;

		/**
		 * Holds the activity weakly, so countdown ticks that arrive after the screen is gone are
		 * dropped instead of keeping it reachable.
		 */
		public MyHandler(RegisterActivity activity) {
			weakReference = new WeakReference<RegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RegisterActivity activity = weakReference.get();
			if (activity != null) {
				switch (msg.what) {
				// Ticks arrive with what left at 0 and arg1 holding the seconds left. At 0 the
				// button reads 重新获取 and is clickable again; otherwise it shows e.g. (15)秒 and is
				// locked.
				case 0:
					if (msg.arg1 == 0) {
						code_tv.setText("重新获取");
						code_tv.setClickable(true);
					} else {
						code_tv.setText("(" + msg.arg1 + ")秒");
						code_tv.setClickable(false);
					}
					break;
				}
			}
		}
	};

	// 倒计时
	private void sendMessageClick() {
		// The Handler binds to the Looper of the calling thread (the getCode response callback),
		// so button updates run there and not on the worker thread.
		final MyHandler myHandler = new MyHandler(RegisterActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts 60 ticks from 59 down to 0, one second apart; an interrupt only shortens
				// one wait and the count continues.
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
	 * 获取验证码
	 */
	private void getCode() {
		String phone = phone_et.getText().toString().trim();
		if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}

		if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, "手机号不正确");
			return;
		}

		// Unlike the login screen, this code request carries only the phone, with no signature.
		Map<String, String> params = RequestParam.getCodeParams(phone);
		VolleyUtils.doPostString(this, "https://app.service.example:8080/request/user/register/sendCode", params,
				new VolleyUtils.VolleyListener() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.loge("appdev", "1=" + response.toString());
						ResponseParser parser = new ResponseParser(
								RegisterActivity.this, response);
						// The countdown starts only on success; the server message is shown in
						// both cases.
						if (parser.getRespCode().getStatus() == 0) {
							sendMessageClick();
						}
						ToastUtil.showShort(RegisterActivity.this,
								parser.getRespMessage());
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.loge("appdev", "2=" + error.toString());
						ToastUtil.showShort(RegisterActivity.this, "发送验证码失败");
					}
				});

	}

}
