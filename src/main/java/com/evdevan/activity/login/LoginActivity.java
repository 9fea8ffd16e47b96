/*
 * Drives phone-number login by SMS code. initView binds the views and sends every click to
 * onClick, which dispatches to getCode, postLogin, registration, the two bundled web pages, or
 * closing the screen. getCode validates the phone, signs it with a double MD5 and posts it. On a
 * success status it starts a 60-second countdown thread that feeds MyHandler, which relabels and
 * locks the code button. postLogin validates phone and code and posts them. When the server
 * returns an active user, it stores that user in MyApplication.mUserTable, optionally saves the id
 * to preferences, and closes the screen.
 */
package com.evdevan.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActvity {
	private Button commit_bn;
	private TextView zhuche_tv;
	private TextView code_bn;
	private TextView tv_yssm;
	private TextView tv_yonghuxieyi;
	private EditText phone_et;
	private EditText code_et;
	private CheckBox login_check;
	/**
	 * Decides whether postLogin saves the user id; starts true, and because login_check is hidden
	 * in initView the user cannot toggle it from this screen.
	 */
	private boolean issave = true;
	private ImageView fanhui_img;
	private RelativeLayout login_fanhui_rl;

	@Override
	public void setView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initView() {
		setIsExit(false);
		setActionBarVib();
		// The metrics text is only logged; nothing else in this method uses it.
		String s = getDisplayMetrics(this);
		LogUtil.logi("s=" + s);
		phone_et = (EditText) findViewById(R.id.login_phone_et);
		code_et = (EditText) findViewById(R.id.login_code_et);
		code_bn = (TextView) findViewById(R.id.login_code_bn);
		commit_bn = (Button) findViewById(R.id.login_commit);
		login_check = (CheckBox) findViewById(R.id.login_check);
		fanhui_img = (ImageView) findViewById(R.id.login_fanhui);
		login_fanhui_rl = (RelativeLayout) findViewById(R.id.login_fanhui_rl);
		login_fanhui_rl.setOnClickListener(this);
		zhuche_tv = (TextView) findViewById(R.id.login_zuce);
		// 用户协议
		tv_yonghuxieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
		// 隐私声明
		tv_yssm = (TextView) findViewById(R.id.tv_yssm);
		tv_yssm.setOnClickListener(this);
		tv_yonghuxieyi.setOnClickListener(this);
		zhuche_tv.setOnClickListener(this);
		code_bn.setOnClickListener(this);
		commit_bn.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		login_check.setVisibility(View.GONE);
		// If the checkbox is ever shown, its state feeds issave, which postLogin reads when the
		// login response arrives.
		login_check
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
		// Both the back image and its surrounding layout close the screen, so a tap on either area
		// behaves the same.
		case R.id.login_fanhui_rl:
			LogUtil.logi("appdev");
			finish();
			break;
		case R.id.login_fanhui:
			LogUtil.logi("appdev");
			finish();
			break;
		case R.id.login_zuce:
			GoActivity(RegisterActivity.class, false);
			break;
		case R.id.login_code_bn:
			getCode();
			break;
		case R.id.login_commit:
			postLogin();
			break;
		// The agreement and privacy pages are local asset HTML files, shown by MyWebActivity from
		// its title and url extras.
		case R.id.tv_yonghuxieyi:
			Intent inq = new Intent(LoginActivity.this, MyWebActivity.class);
			inq.putExtra("title", "用户协议");
			inq.putExtra("url", "file:///android_asset/yhxy.html");
			startActivity(inq);
			break;
		case R.id.tv_yssm:
			Intent inqq = new Intent(LoginActivity.this, MyWebActivity.class);
			inqq.putExtra("title", "隐私声明");
			inqq.putExtra("url", "file:///android_asset/yssm.html");
			startActivity(inqq);
			break;
		}
	}

	// 倒计时Handler
	private class MyHandler extends Handler {
		// WeakReference to the outer class's instance.
		private final WeakReference<LoginActivity> weakReference;

		/**
		 * Holds the activity only weakly, so a countdown thread still running after the screen
		 * closes does not keep it reachable; ticks arriving after that are dropped.
		 */
		public MyHandler(LoginActivity activity) {
			weakReference = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginActivity activity = weakReference.get();
			if (activity != null) {
				// obtainMessage leaves what at 0, so every countdown tick lands in case 0 and arg1
				// is the seconds left. With arg1 = 0 the button reads 重新获取 and becomes clickable
				// again; otherwise it shows e.g. (42)秒 and ignores taps.
				switch (msg.what) {
				case 0:
					if (msg.arg1 == 0) {
						code_bn.setText("重新获取");

						code_bn.setClickable(true);
					} else {
						code_bn.setText("(" + msg.arg1 + ")秒");
						code_bn.setClickable(false);
					}
					break;
				}
			}
		}
	};

	// 倒计时
	private void sendMessageClick() {
		// The Handler binds to the Looper of the thread calling this method (the getCode response
		// callback), so the button updates run there rather than on the worker thread below.
		final MyHandler myHandler = new MyHandler(LoginActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends 60 ticks, 59 down to 0, one second apart, so the button unlocks about a
				// minute after the code was sent; an interrupt only cuts one sleep short and the
				// loop carries on.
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

	private void postLogin() {

		// 登陆
		final String phone = phone_et.getText().toString().trim();
		String code = code_et.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure: empty phone, empty code, code
		// shorter than 6 characters, then phone format; codes longer than 6 pass the length check.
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
		Map<String, String> params = RequestParam.getLoginParams(phone, code);
		VolleyUtils.doPostString(this, "https://app.service.example:8080/request/user/login/subLogin", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.loge("appdev", "1=" + response.toString());
						ResponseParser parser = new ResponseParser(
								LoginActivity.this, response);
						// Status 0 marks a successful request; any other status just shows the
						// server's message.
						if (parser.getRespCode().getStatus() == 0) {
							try {
								MyApplication.mUserTable = parser.parseLoginInfo();
								// An absent user or an id of 0 counts as a failed login even with
								// status 0, and the server message is shown instead.
								if (MyApplication.mUserTable == null
										|| MyApplication.mUserTable.getId() == 0) {
									ToastUtil.showShort(LoginActivity.this,
											parser.getRespMessage());
									return;
								}

								// Only user status 1 is accepted. Any other value replaces the
								// global user with an empty UsersEntity, so the rejected account
								// does not stay in MyApplication.mUserTable.
								if (MyApplication.mUserTable.getStatus() != 1) {
									MyApplication.mUserTable = new UsersEntity();
									ToastUtil.showShort(LoginActivity.this,
											"该用户已被停用，如需登录请联系工作人员");
								} else {
									// The cached card number is reloaded from preferences, falling
									// back to an empty string when none was stored.
									MyApplication.cardNo = (String) SharedPreferencesUtil
											.get(LoginActivity.this,
													"user_card_id", "");
									// The id is saved only while issave is true; finishing then
									// returns to whichever screen started this one.
									if (issave) {
										SharedPreferencesUtil.put(
												LoginActivity.this, "user_id",
												MyApplication.mUserTable.getId());
									}
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showShort(LoginActivity.this,
									parser.getRespMessage());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.loge("appdev", "2=" + error.toString());
						ToastUtil.showShort(LoginActivity.this, "请求服务器失败，请稍后再试");
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		LogUtil.logi("lailai");
		String phone = phone_et.getText().toString().trim();
		if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		if (!OtherUtils.isChinaPhoneLegal(phone)) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}
		// 签名：md5(md5(手机号) + 盐)
		String phoneMd5=getMd5(phone);
		String salted=phoneMd5+"YOUR_SALT";
		String sign=getMd5(salted);
		
		if (phone == null || phone.equals("")) {
			ToastUtil.showShort(this, "手机号不正确");
			return;
		}
		Map<String, String> params = RequestParam.getlogCodeParams(phone,sign);
		VolleyUtils.doPostString(this, "https://app.service.example:8080/request/user/login/sendCode", params,
				new VolleyUtils.VolleyListener() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.loge("appdev", "1=" + response.toString());
						ResponseParser parser = new ResponseParser(
								LoginActivity.this, response);
						// Only a success status starts the countdown, but the server message is
						// shown either way.
						if (parser.getRespCode().getStatus() == 0) {
							sendMessageClick();
						}
						ToastUtil.showShort(LoginActivity.this,
								parser.getRespMessage());
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.loge("appdev", "2=" + error.toString());
						ToastUtil.showShort(LoginActivity.this, "发送验证码失败");
					}
				});

	}
	/**
	 * Returns the 32-character lowercase hex MD5 of the text's bytes in the platform default
	 * charset, or null if the MD5 algorithm is unavailable.
	 */
	public static String getMd5(String plainText) {  
        String resultstr =null;  
        try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            md.update(plainText.getBytes());   
            byte b[] = md.digest();   
            StringBuffer buf = new StringBuffer("");   
            for (int offset = 0; offset < b.length; offset++) {   
                // Java bytes are signed, so negatives are shifted up by 256. A byte of -1 becomes
                // 255 and prints ff, while 10 gets a leading zero and prints 0a, keeping exactly
                // two digits per byte.
                int i = b[offset];   
                if (i < 0)   
                    i += 256;   
                if (i < 16)   
                    buf.append("0");   
                buf.append(Integer.toHexString(i));   
            }   
            resultstr=buf.toString();   
        } catch (NoSuchAlgorithmException e) {   
            e.printStackTrace();   
        }   
        return resultstr;   
    }  

	/**
	 * Builds five newline-terminated lines from the application resources' metrics: pixel width,
	 * pixel height, logical density, and horizontal and vertical dots per inch.
	 */
	public static String getDisplayMetrics(Context cx) {
		String str = "";
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
		str += "The absolute" + "heightin:" + String.valueOf(screenHeight)
				+ "pixels\n";
		str += "The logical density" + "of the display.:"
				+ String.valueOf(density) + "\n";
		str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
		str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";
		return str;
	}

	/**
	 * OkHttp media type for UTF-8 JSON request bodies, exposed as a public constant.
	 */
	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

}
