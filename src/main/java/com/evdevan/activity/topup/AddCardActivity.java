/*
 * Collects an oil card number and card type, checks its length, and posts it to the add-card
 * endpoint. The radio group sets cardType and swaps the input length filter, so the two card types
 * accept different lengths; addCardPost checks the same lengths again before sending. On a success
 * status the number is stored both in MyApplication.cardNo and in shared preferences under
 * "user_card_id", result code 110 is set, and the screen closes.
 */
package com.evdevan.activity.topup;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class AddCardActivity extends BaseActvity {

	private ImageView fanhui_img;
	private TextView commit_tbn ;
	private RadioGroup mGroup ;
	private EditText cardNo_et ;
	/**
	 * Starts at 1 to match the filter installed in initView; the radio handler sets it to 1 or 2,
	 * and it is sent as a string in the request.
	 */
	private int cardType = 1 ;
	private ZProgressHUD mZProgressHUD ;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_addcard);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_img = (ImageView) findViewById(R.id.addcard_fanhui);
		mGroup = (RadioGroup) findViewById(R.id.addcard_rg);
		cardNo_et = (EditText) findViewById(R.id.addcard_et);
		
		cardNo_et.addTextChangedListener(watcher);
		
		commit_tbn = (TextView) findViewById(R.id.addcard_commit);
		commit_tbn.setOnClickListener(this);
		fanhui_img.setOnClickListener(this);
		
		// A limit of 20 becomes 19 characters inside MaxTextLengthFilter, because its constructor
		// subtracts one.
		cardNo_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radio, int checkedId) {
				// Each branch replaces the whole filter array, so type 1 caps input at 19
				// characters and type 2 at 16 (17 minus one); text already typed is not trimmed by
				// the new filter.
				switch (checkedId) {
				case R.id.addcard_rb1:
					cardType = 1 ;
					cardNo_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
					break;
				case R.id.addcard_rb2:
					cardType = 2 ;
					cardNo_et.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});

					break ;
				}
			}
		});
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	@Override
	public void initData() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcard_fanhui:
			this.finish();
			break;
		case R.id.addcard_commit:
			addCardPost();
			
			break;
		}
	}
	
	/*添加卡信息*/
	private void addCardPost(){
		final String cardNo = cardNo_et.getText().toString().trim() ; 
		// Together with the filters, these minimums make type 1 need exactly 19 characters and
		// type 2 exactly 16.
		if(cardType == 1){
			if(cardNo.length()<19){
				ToastUtil.showShort(this, "请输入19位卡号");
				return ;
			}
		}else if(cardType == 2){
			if(cardNo.length()<16){
				ToastUtil.showShort(this, "请输入16位卡号");
				return ;
			}
		}
		// A fresh progress HUD is created on each submit and dismissed in both Volley callbacks.
		mZProgressHUD = new ZProgressHUD(this);
		mZProgressHUD.setMessage("加载中");
		mZProgressHUD.setSpinnerType(2);
		mZProgressHUD.show();
		Map<String, String> params = RequestParam.getAddCardParams(MyApplication.mUserTable.getId()+"", cardNo, cardType+"");
		VolleyUtils.doPostString(this, "https://api.oilcard.example:8080/request/oilcard/addOilCard", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				mZProgressHUD.dismiss();
				ResponseParser mParser = new ResponseParser(AddCardActivity.this, response);
				// Status 0 means the card was added; status 1 only shows the server message and
				// keeps the screen open; any other status just closes the HUD with no message.
				if(mParser.getRespCode().getStatus() == 0){
					ToastUtil.showShort(AddCardActivity.this, mParser.getRespMessage());
					MyApplication.cardNo = cardNo ;
					SharedPreferencesUtil.put(AddCardActivity.this, "user_card_id", cardNo) ;
					setResult(110) ;
					finish();
				}else if(mParser.getRespCode().getStatus() == 1){
					ToastUtil.showShort(AddCardActivity.this, mParser.getRespMessage());
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				mZProgressHUD.dismiss();
			}
		});
	}
	
	class MaxTextLengthFilter implements InputFilter
	{
		private int mMaxLength;
		public MaxTextLengthFilter(int max)
		{
			// Stores one less than the given number, so this value is both the real limit and the
			// number shown in the toast.
			mMaxLength = max -1;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend)
		{
			// keep is how many new characters still fit: the limit minus the text that remains
			// once the replaced range is removed. Example: limit 19, 18 chars present, 3 chars
			// pasted with no selection gives keep = 1, so only the first pasted char is kept and a
			// toast is shown. Returning null accepts the input unchanged; returning "" rejects all
			// of it.
			int keep = mMaxLength - (dest.length() - (dend - dstart));
			if (keep < (end-start))
			{
				ToastUtil.showShort(AddCardActivity.this, "最大长度不能超过"+mMaxLength+"个");
			} 
			return keep <= 0 ? "" : (keep >= end - start ? null : source.subSequence(start, start+keep));
		}
	}
	
	
}
