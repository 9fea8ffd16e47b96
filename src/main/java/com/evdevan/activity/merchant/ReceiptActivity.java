/*
 * Lets a merchant view and save a payee name and two account fields for the business passed in as
 * the "busi" extra. initData loads any existing record through findReceivables, which fills the
 * three fields and keeps the parsed entity. The commit button then calls commit() when no record
 * was loaded and update() when one was, so the lookup result decides between create and edit. Both
 * saves post the trimmed fields and, on status 0, send a message to the handler, which shows a
 * success dialog whose callback returns to MainActivity through setFinish. One progress HUD is
 * created lazily and shared by all three requests.
 */
package com.evdevan.activity.merchant;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.ReceivablesEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收款账号设置页面
 */
public class ReceiptActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish {
	private ZProgressHUD mProgressHUD;
	private EditText user_et;
	private EditText weixin_et;
	private EditText zfb_et;
	private TextView commit_tv;
	/**
	 * Read from the "busi" extra; its id scopes both the lookup and the create request, so it must
	 * be present before initData calls findReceivables.
	 */
	private BusinessTable businessEntity;
	/**
	 * Null until findReceivables gets status 0; its presence switches the commit button from
	 * create to edit, and its id keys the update request.
	 */
	private ReceivablesEntity receivablesEntity;
	private ImageView fanhui_img;

	@Override
	public void setView() {
		setContentView(R.layout.activity_receipt);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		user_et = (EditText) findViewById(R.id.receipt_man);
		weixin_et = (EditText) findViewById(R.id.receipt_weixin);
		zfb_et = (EditText) findViewById(R.id.receipt_zfb);
		commit_tv = (TextView) findViewById(R.id.receipt_commit);
		fanhui_img = (ImageView) findViewById(R.id.receipt_fanhui);
		fanhui_img.setOnClickListener(this);
		commit_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		businessEntity = getIntent().getParcelableExtra("busi");
		findReceivables();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receipt_fanhui:
			finish();
			break;
		case R.id.receipt_commit:
			// If the lookup failed or has not answered yet, the entity is still null and the
			// button creates a new record instead of editing.
			if (receivablesEntity == null)
				commit();
			else
				update();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改收款账号
	 */
	private void update() {
		String user = user_et.getText().toString();
		// Only an exactly empty payee is rejected here; text of only spaces passes this check and
		// is then sent trimmed.
		if (user.equals("")) {
			ToastUtil.showShort(this, "收款人不能为空");
		} else {
			if (mProgressHUD == null)
				mProgressHUD = new ZProgressHUD(this);
			mProgressHUD.setMessage("加载中");
			mProgressHUD.setSpinnerType(2);
			mProgressHUD.show();
			// The record id comes from the loaded entity, so this path runs only after
			// findReceivables succeeded.
			Map<String, String> params = RequestParam.getUpReceiptParams(""
					+ receivablesEntity.getId(), user_et.getText().toString()
					.trim(), weixin_et.getText().toString().trim(), zfb_et
					.getText().toString().trim());
			VolleyUtils.doPostString(this,
					"https://api.merchant-host.example:8080/request/receivables/updReceivables",
					params, new VolleyUtils.VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mProgressHUD.dismiss();
						}

						@Override
						public void onResponse(JSONObject response) {
							mProgressHUD.dismiss();
							LogUtil.logi(response.toString());
							ResponseParser parser = new ResponseParser(
									ReceiptActivity.this, response);
							if (parser.getRespCode().getStatus() == 0) {
								Message msg = new Message();
								msg.what = 0x65;
								handler.sendMessage(msg);
							}
						}
					});
		}
	}

	/**
	 * Called back by the success dialog registered in the handler; the flag is ignored and the app
	 * goes to MainActivity in every case.
	 */
	@Override
	public void setFinish(boolean isFinish) {
		GoActivity(MainActivity.class, true);
	}

	/**
	 * 申请
	 */
	private void commit() {

		String user = user_et.getText().toString();
		if (user.equals("")) {
			ToastUtil.showShort(this, "收款人不能为空");
		} else {
			if (mProgressHUD == null)
				mProgressHUD = new ZProgressHUD(this);
			mProgressHUD.setMessage("加载中");
			mProgressHUD.setSpinnerType(2);
			mProgressHUD.show();
			// Unlike update, creation sends both the logged-in user id from MyApplication and the
			// business id along with the three fields.
			Map<String, String> params = RequestParam.getReceiptParams(MyApplication.mUserTable.getId() +"", businessEntity.getId() +"", user.trim(), weixin_et.getText().toString().trim(), zfb_et.getText().toString().trim());
			VolleyUtils.doPostString(this,
					"https://api.merchant-host.example:8080/request/receivables/addReceivables",
					params, new VolleyUtils.VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mProgressHUD.dismiss();
						}

						@Override
						public void onResponse(JSONObject response) {
							mProgressHUD.dismiss();
							LogUtil.logi(response.toString());
							ResponseParser parser = new ResponseParser(
									ReceiptActivity.this, response);
							if (parser.getRespCode().getStatus() == 0) {
								Message msg = new Message();
								msg.what = 0x65;
								handler.sendMessage(msg);
							}
						}
					});
		}
	}

	/**
	 * 查询资金账号
	 */
	private void findReceivables() {

		if (mProgressHUD == null)
			mProgressHUD = new ZProgressHUD(this);
		mProgressHUD.setMessage("加载中");
		mProgressHUD.setSpinnerType(2);
		mProgressHUD.show();
		// The lookup reuses the operator parameter builder, passing only the business id.
		Map<String, String> params = RequestParam.getOperatorParams(""
				+ businessEntity.getId());
		VolleyUtils.doPostString(this,
				"https://api.merchant-host.example:8080/request/receivables/getReceivables", params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressHUD.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						mProgressHUD.dismiss();
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								ReceiptActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							// Keep the parsed entity so later commits take the update path, and
							// prefill the three fields with the stored values.
							receivablesEntity = parser.parseShouKuan();
							user_et.setText(receivablesEntity.getPayee());
							weixin_et.setText(receivablesEntity.getWeixin());
							zfb_et.setText(receivablesEntity.getZhifubao());
						}
					}
				});
	}

	/**
	 * Receives the success message from either save callback; code 0x65 builds a success dialog
	 * with this activity as its finish callback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x65:
				SucceedDiaLog diaLog = new SucceedDiaLog(ReceiptActivity.this,
						R.style.Dialog);
				diaLog.setFinishtyp(ReceiptActivity.this);
				diaLog.setTitle("提交成功");
				diaLog.show();
				break;

			default:
				break;
			}
		};
	};

}
