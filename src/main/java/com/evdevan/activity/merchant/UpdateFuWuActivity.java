/*
 * Adds or edits one service of a merchant: a price field and two radio buttons for service type 1
 * or 2. The "isx" extra picks add mode (its default) or edit mode, which sets the title, the
 * result code and which endpoint is posted; "fuwu" optionally supplies an existing service to
 * prefill. On commit the price is parsed as a double, the result intent is set, then the post is
 * sent, and the activity finishes only when the server returns status 0.
 */
package com.evdevan.activity.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.FuWuTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class UpdateFuWuActivity extends BaseActvity {
	private EditText jiage_et;
	private TextView commit_tv,fuwu_title;
	private RadioGroup mRadioGroup;
	/**
	 * Service type sent to the server; only the radio listener sets it, so it stays 0 if no button
	 * is ever checked.
	 */
	private int type;
	private FuWuTable fuWuTable;
	private boolean isx;
	private ImageView return_img;
	// 接收商家的ID
	private int shangjiaId;
	private RadioButton rb1, rb2;

	@Override
	public void setView() {
		setContentView(R.layout.activity_update_fuwu);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		return_img = (ImageView) findViewById(R.id.update_fuwu_fanhui);
		mRadioGroup = (RadioGroup) findViewById(R.id.update_fuwu_rg);
		jiage_et = (EditText) findViewById(R.id.update_fuwu_jiage);
		commit_tv = (TextView) findViewById(R.id.update_fuwu_commit);
		fuwu_title=(TextView)findViewById(R.id.fuwu_title);
		rb1 = (RadioButton) findViewById(R.id.update_fuwu_rb1);
		rb2 = (RadioButton) findViewById(R.id.update_fuwu_rb2);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.update_fuwu_rb1:
					type = 1;
					break;
				case R.id.update_fuwu_rb2:
					type = 2;
					break;
				default:
					break;
				}
			}
		});
		commit_tv.setOnClickListener(this);
		return_img.setOnClickListener(this);
	}

	@Override
	public void initData() {
		fuWuTable = getIntent().getParcelableExtra("fuwu");
		isx = getIntent().getBooleanExtra("isx", true);
		if (isx)
			fuwu_title.setText("新增服务");
		else
			fuwu_title.setText("修改服务");
		shangjiaId = getIntent().getIntExtra("shangjiaid", 0);
		// Checking a button here fires the group listener registered in initView, which is what
		// copies the stored type into the type field; any stored type other than 1 selects the
		// second button.
		if (fuWuTable != null) {
			jiage_et.setText(fuWuTable.getMoney() + "");
			if (fuWuTable.getServiceType() == 1){
				rb1.setChecked(true);
				rb2.setChecked(false);
			}else{
				rb2.setChecked(true);
				rb1.setChecked(false);
			}
			
		} else
			fuWuTable = new FuWuTable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_fuwu_fanhui:
			finish();
			break;
		case R.id.update_fuwu_commit:
			if (jiage_et.getText().toString().trim().equals("")) {
				ToastUtil.showShort(this, "请输入服务金额");
				break;
			}
			Intent in = new Intent();
			double d;
			// Parsing rejects text such as "." or "1.2.3" that is not empty but not a number, with
			// the same toast as an empty field.
			try {
				d = Double.parseDouble(jiage_et.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.showShort(this, "请输入服务金额");
				break;
			}
			fuWuTable.setMoney(d);
			fuWuTable.setServiceType(type);
			in.putExtra("fuwu", fuWuTable);
			// The result is set before the request, so the caller gets 100 for add or 200 for
			// edit, with the changed table, whenever this activity later finishes, including
			// through the back image.
			if(isx)
				setResult(100, in);
			else
				setResult(200, in);
			update();
			break;
		default:
			break;
		}
	}

	private void delete() {

	}

	private void update() {
		if (isx)
			addFuWuPost();
		else
			updateFuWuPost();
	}

	/**
	 * 新增服务
	 */
	private void addFuWuPost() {

		String money = jiage_et.getText().toString().trim();
		// The string sent is the trimmed text, not the parsed double, so "5" and "5.0" reach the
		// server as typed.
		if (money.equals("")) {
			ToastUtil.showShort(this, "请输入服务金额");
		} else {
			Map<String, String> params = RequestParam.getAddFuWuParams(
					shangjiaId + "", type + "", money);
			VolleyUtils.doPostString(
					this,
					"https://api.merchant-host.example:8080/request/businessservice/addBusinessService",
					params, new VolleyUtils.VolleyListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(JSONObject response) {
							LogUtil.logi(response.toString());
							ResponseParser parser = new ResponseParser(
									UpdateFuWuActivity.this, response);
							if (parser.getRespCode().getStatus() == 0) {
								finish();
							} else if (parser.getRespCode().getStatus() == 2) {
								ToastUtil.showShort(UpdateFuWuActivity.this, "两条服务的类型不能相同");
							}
						}
					});
		}
	}

	private void updateFuWuPost() {
		String money = jiage_et.getText().toString().trim();
		// Edit mode keys the request by the id of the table received as "fuwu".
		Map<String, String> params = RequestParam.getUpdateFuWuParams(
				fuWuTable.getId() + "", type + "", money);
		VolleyUtils.doPostString(this, "https://api.merchant-host.example:8080/request/businessservice/updBusinessService", params, new VolleyUtils.VolleyListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(UpdateFuWuActivity.this, response);
				if(parser.getRespCode().getStatus() == 0){
					finish();
				}
				// The server message is shown for every response, success included, after finish
				// has been requested.
				ToastUtil.showShort(UpdateFuWuActivity.this, parser.getRespMessage());
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.logi(error.toString() + "   " + error.getMessage());
			}
		});
	}
}
