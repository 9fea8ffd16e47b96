/*
 * Runs a vehicle sale request form: the user enters a name, phone number, car model, estimated
 * price and years of use, and taps submit. maiche checks the fields in order and shows one toast
 * for the first problem it finds. When all checks pass, it posts the fields to the server. A reply
 * with status 0 sends message 100 to the handler, which opens a success dialog. That dialog calls
 * back setFinish, which closes the screen.
 */
package com.evdevan.activity.maiche;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class MaiCheActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish {
	private ImageView fanhui_img;
	private EditText name_et;
	private EditText phone_et;
	private TextView commit_tv;
	private EditText chexing_et, gujia_et, nianxian_et;
	/**
	 * Message 100 is sent only from the submit response callback. The dialog gets this activity as
	 * its finish callback, so dismissing it ends the screen through setFinish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				SucceedDiaLog diaLog = new SucceedDiaLog(MaiCheActivity.this,
						R.style.Dialog);
				diaLog.setFinishtyp(MaiCheActivity.this);
				diaLog.setTitle("提交成功");
				diaLog.setText("稍后会有工作人员与你联系");
				diaLog.show();
				break;
			}
		};
	};

	@Override
	public void setView() {
		setContentView(R.layout.activity_maiche);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.maiche_fanhui);
		name_et = (EditText) findViewById(R.id.maiche_name);
		phone_et = (EditText) findViewById(R.id.maiche_phone);
		chexing_et = (EditText) findViewById(R.id.maiche_cx);
		gujia_et = (EditText) findViewById(R.id.maiche_gj);
		nianxian_et = (EditText) findViewById(R.id.maiche_nx);
		commit_tv = (TextView) findViewById(R.id.maiche_tj);
		// Both numeric fields open the phone keypad, so the price and years are typed as digits.
		gujia_et.setInputType(InputType.TYPE_CLASS_PHONE);
		nianxian_et.setInputType(InputType.TYPE_CLASS_PHONE);
		fanhui_img.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maiche_fanhui:
			finish();
			break;
		case R.id.maiche_tj:
			maiche();
			break;

		default:
			break;
		}
	}

	/**
	 * Null or empty input returns false before matching. String.matches must fit the whole string,
	 * so exactly 11 digits are needed: "13800000000" passes, "12800000000" fails on the second
	 * digit, and a 12-digit string fails on length.
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		 * 判断电话号码是否合法
		 */
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	private void maiche() {
		String name = name_et.getText().toString().trim();
		String phone = phone_et.getText().toString().trim();
		String cx = chexing_et.getText().toString().trim();
		String gj = gujia_et.getText().toString().trim();
		String nx = nianxian_et.getText().toString().trim();
		// Each empty-field check ends the chain, so one tap shows at most one "cannot be empty"
		// toast, starting with the name.
		if (name.equals("")) {
			ToastUtil.showShort(this, "姓名不能为空");
		} else if (phone.equals("")) {
			ToastUtil.showShort(this, "电话不能为空");
		} else {
			// A failed match here only shows a toast and does not return; the OtherUtils check
			// below decides whether submission goes on.
			if (!isMobileNO(phone)) {
				ToastUtil.showShort(this, "电话号码不合法");
			}
			if (!OtherUtils.isChinaPhoneLegal(phone)) {
				ToastUtil.showShort(this, "电话号码格式不正确");
			} else if (cx.equals("")) {
				ToastUtil.showShort(this, "车型不能为空");
			} else if (gj.equals("")) {
				ToastUtil.showShort(this, "估价金额不能为空");
			} else if (nx.equals("")) {
				ToastUtil.showShort(this, "使用年限不能为空");
			} else {
				Map<String, String> params = RequestParam.getMaichePatams(name,
						phone, cx, gj, nx);
				VolleyUtils.doPostString(
						this,
						"https://app.service.example:8080/request/carinfo/addCarInfo",
						params, new VolleyUtils.VolleyListener() {

							@Override
							public void onResponse(JSONObject response) {
								LogUtil.logi(response.toString());
								ResponseParser parser = new ResponseParser(
										MaiCheActivity.this, response);
								// Only status 0 reaches the handler; any other status sends no
								// message and the form stays open for another try.
								if (parser.getRespCode().getStatus() == 0) {
									Message msg = new Message();
									msg.what = 100;
									handler.sendMessage(msg);
								}

							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
			}
		}
	}

	/**
	 * The flag is ignored; every callback from the success dialog closes the activity.
	 */
	@Override
	public void setFinish(boolean isFinish) {
		finish();
	}
}
