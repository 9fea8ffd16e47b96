/*
 * Runs the checkout screen for one car-wash service from one merchant, both read from the
 * launching Intent and shown as a price and a label. The user picks one of three payment rows,
 * which sets mType. The commit button then either opens a confirmation dialog for balance payment,
 * or asks the server for a payment order and hands its data to the Alipay or WeChat pay screen.
 * Balance orders are posted from tscall once the dialog is confirmed, and orders after a reported
 * payment result go through pay1. Every successful order post sends message 101 to the handler,
 * which opens the order list and closes this screen.
 */
package com.evdevan.activity.xiche;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.FuWuTable;
import com.evdevan.modle.Wechat;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.TSDialog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog's confirm and cancel buttons call back into tscall and qxcall here; the lint
 * suppression covers the anonymous Handler that holds this activity.
 */
@SuppressLint("HandlerLeak")
public class WashCarXiDingdanActivity extends BaseActvity implements TSDialog.TsCallBack{//洗车订单购买
	private ImageView fanhui_img,yue_img,zhifubao_img,weixin_img;
	private TextView  commit_Tv,type_tv,jine_tv;
	private RelativeLayout yue_rl,zhifubao_rl,weixin_rl;
	/**
	 * Payment code sent to the server, set only by checkedgou: 2 for balance, 3 for Alipay, 1 for
	 * WeChat.
	 */
	private int mType;//支付方式
	private FuWuTable fuWuTable;//服务
	private BusinessTable businessTable;//商户
	private TSDialog dialog;//提示框
	private TSDialog.TsCallBack mCallBack;
	/**
	 * Type value that tscall sends with the order; pay() sets it to "2" before showing the balance
	 * dialog.
	 */
	String stype="";
	private PayReq req;
    private IWXAPI mapi;
	private IWXAPI api;
	private Map<String,String> resultunifiedorder;
	private StringBuffer sb;
	@Override
	public void setView() {
		setContentView(R.layout.activity_washcar_xiche_goumai);
	}
	@Override
	public void initView() {
	
		setIsExit(true);
		setActionBarVib();
	
		fanhui_img = (ImageView)findViewById(R.id.washcar_xiche_fanhui);
		jine_tv = (TextView)findViewById(R.id.washcar_xiche_jine);
		type_tv = (TextView)findViewById(R.id.washcar_xiche_type);
		yue_rl = (RelativeLayout)findViewById(R.id.washcar_xiche_rl1);
		yue_img = (ImageView)findViewById(R.id.washcar_xiche_gou1);
		zhifubao_rl = (RelativeLayout)findViewById(R.id.washcar_xiche_rl2);
		zhifubao_img = (ImageView)findViewById(R.id.washcar_xiche_gou2);
		weixin_rl = (RelativeLayout)findViewById(R.id.washcar_xiche_rl3);
		weixin_img = (ImageView)findViewById(R.id.washcar_xiche_gou3);
		commit_Tv = (TextView)findViewById(R.id.washcar_xiche_commit);

		fanhui_img.setOnClickListener(this);
		yue_rl.setOnClickListener(this);
		zhifubao_rl.setOnClickListener(this);
		weixin_rl.setOnClickListener(this);
		commit_Tv.setOnClickListener(this);
	
		
		// Preselect the balance row so mType is already 2 if the user commits without tapping a
		// row.
		checkedgou(1);
	}
	@Override
	public void initData() {
		
		Intent in = this.getIntent();
		// Either extra may be absent, and the label then skips that part, but the commit and
		// payment paths need both present.
		businessTable=in.getParcelableExtra("busi");
		fuWuTable=in.getParcelableExtra("fuwu");
		String type="";
		if(fuWuTable!=null){
			jine_tv.setText("¥"+fuWuTable.getMoney());
		// serviceType 1 selects the standard-wash label and any other value the fine-wash label; a
		// store name is then appended after "-".
		if(fuWuTable.getServiceType()==1){
			type+="标准洗车";
		}else{
			type+="精细洗车";
		}
		}
		if(businessTable!=null){
			type+="-"+businessTable.getStoreName();
		}
		type_tv.setText(type);
		
		
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.washcar_xiche_fanhui:
			this.finish();
			break;
		case R.id.washcar_xiche_rl1:
			checkedgou(1);
			break;
		case R.id.washcar_xiche_rl2:
			checkedgou(2);
			break;
		case R.id.washcar_xiche_rl3:
			checkedgou(3);
			break;

		case R.id.washcar_xiche_commit:
			// Blocks buying from oneself: the merchant's user id is compared with the logged-in
			// user's id before any payment path runs.
			if(businessTable.getUserId()==MyApplication.mUserTable.getId()){
				ToastUtil.showShort(this, "不能购买自己的服务");
			}else {
			// Balance (mType 2) goes through the confirmation dialog, while Alipay (3) and WeChat
			// (1) go to payyb.
			if(mType==2){
			   pay();
			}else{
			   payyb() ;
			}
	
			}
			break;

		default:
			break;
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 132:
			// 支付页面返回处理
			if (resultCode==132) {
				pay1();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Results come back by message code: 101 means the order was stored, while 111 and 113 carry
	 * an Integer pay result in msg.obj.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Opens the order list with type 2 and both flags false, then finishes this screen
				// so back navigation does not return to the checkout.
				Intent in=new Intent(WashCarXiDingdanActivity.this,DingdanGLActivity.class);
				in.putExtra("type", 2);
				in.putExtra("isS", false);
				in.putExtra("isSj",false);
				startActivity(in);
				finish();
				
				break;
			case 111:
				//微信支付
				int code=(Integer) msg.obj;
				Log.d("asd_aq", code+"");
				// Comparing the string form is the same as comparing the int: -2 shows a failure
				// toast, 0 posts the order through pay1, and any other code is ignored.
				if(String.valueOf(code).equals("-2")){
					Toast.makeText(WashCarXiDingdanActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}else if(String.valueOf(code).equals("0")){
              pay1();
						
					}
				break;
			case 113:
				//微信支付
				int mcode=(Integer) msg.obj;
				Log.d("asd_aq", mcode+"");
				if(String.valueOf(mcode).equals("-2")){
					Toast.makeText(WashCarXiDingdanActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}else if(String.valueOf(mcode).equals("0")){
              pay1();
						
					}
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * For balance payment a confirmation dialog is shown, but the order request below is sent at
	 * once in every case, with mType as the type value; only status 0 leads to message 101, and
	 * other statuses or errors show nothing.
	 */
	private void pay1(){//服务支付
		if (mType==2){
			dialog=new TSDialog(WashCarXiDingdanActivity.this, R.style.Dialog);
		    dialog.setCall(this);
		    dialog.setText("确认消费吗？");
		    dialog.show();
		}
		Map<String, String> params=RequestParam.getPayFuWuParams(""+MyApplication.mUserTable.getId(), ""+businessTable.getId(), ""+fuWuTable.getId(), ""+mType);
		 VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/washcarorder/addWashcarOrder", params, new VolleyUtils.VolleyListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser=new ResponseParser(WashCarXiDingdanActivity.this, response);
				if (parser.getRespCode().getStatus()==0) {
					Message msg=new Message();
				msg.what=101;
				handler.sendMessage(msg);
					
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	
		
	}
	//支付宝和微信支付
	private void payyb() {		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApplication.mUserTable.getId() + "");
		params.put("businessId", businessTable.getId() + "");
		params.put("businessServiceId", fuWuTable.getId() + "");
		params.put("type", mType + "");
		Log.d("asd_m", params.toString());
		VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/pay/addWashCarOrder", params, new VolleyUtils.VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					
					}

					@Override
					public void onResponse(JSONObject response) {
					   Log.d("asd_m1",response.toString());
						try {
							// On status 0, mType 3 passes the server's resJson string to the
							// Alipay screen, and mType 1 copies seven fields into a Wechat model
							// for the WeChat screen; both send paycode "1". A missing key throws
							// JSONException, which is only logged.
							if (response.getInt("status") == 0) {
								JSONObject jsonObject = response.getJSONObject("result");
								if (mType == 3) {// 3支付宝
									String result = jsonObject.getString("resJson");
									Intent intent = new Intent();
									intent.setClass(WashCarXiDingdanActivity.this,AlipayActivity.class);
									intent.putExtra("result", result);
									intent.putExtra("paycode", "1");
									startActivity(intent);
								}else if (mType == 1) {// 1微信
									// 初始化支付请求信息
									Wechat wechat_model = new Wechat();
									wechat_model.appid = jsonObject.getString("appid");
									wechat_model.noncestr = jsonObject .getString("noncestr");
									wechat_model.packageValue = jsonObject.getString("packageValue");
									wechat_model.sign = jsonObject.getString("sign");
									wechat_model.partnerid = jsonObject .getString("partnerid");
									wechat_model.prepayid = jsonObject.getString("prepayid");
									wechat_model.timestamp = jsonObject .getString("timestamp");
									Intent intent = new Intent(WashCarXiDingdanActivity.this, WechatPayActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("wechat_pay",wechat_model);
									intent.putExtra("bundle", bundle);
									intent.putExtra("paycode", "1");
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("asd_e", e.toString());
						}
					}
				});
	}
	
	
	/**
	 * Highlights only the tapped row's check image and maps the row to a payment code: row 1 gives
	 * mType 2, row 2 gives 3, row 3 gives 1; any other value changes nothing.
	 */
	private void checkedgou(int type){
		switch (type) {
		case 1:
			yue_img.setBackgroundResource(R.drawable.fuwu_yuan1);
			zhifubao_img.setBackgroundResource(R.drawable.fuwu_yuan);
			weixin_img.setBackgroundResource(R.drawable.fuwu_yuan);
			mType=2;
			break;
			
		case 2:
			yue_img.setBackgroundResource(R.drawable.fuwu_yuan);
			zhifubao_img.setBackgroundResource(R.drawable.fuwu_yuan1);
			weixin_img.setBackgroundResource(R.drawable.fuwu_yuan);
			mType=3;
			break;	
			
		case 3:
			yue_img.setBackgroundResource(R.drawable.fuwu_yuan);
			zhifubao_img.setBackgroundResource(R.drawable.fuwu_yuan);
		    weixin_img.setBackgroundResource(R.drawable.fuwu_yuan1);
			mType=1;
			break;

		default:
			break;
		}
	}
	private void pay(){
		 
		// A dialog is built only for mType 2, and its text depends on whether the stored balance
		// is below the service price; for example, balance 10 and price 15 gives the top-up
		// prompt. Either text's confirm button calls tscall.
		if (mType==2){
			   dialog=new TSDialog(WashCarXiDingdanActivity.this, R.style.Dialog);
			    dialog.setCall(this);
			if(MyApplication.mUserTable.getMoney()<fuWuTable.getMoney()){

	              dialog.setText("你的余额不足，请充值！");

			}else{
			    dialog.setText("确认订单购买？");
			}
			    dialog.show();
			     stype="2";
		}else{
			stype="1";	
		}
			
	}
	
	// 确认框回调：余额不足时去充值，否则提交订单
	@Override
	public void tscall() {
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// The balance is checked again here, so the same confirm button either opens the top-up
		// screen or submits the order.
		if(MyApplication.mUserTable.getMoney()<fuWuTable.getMoney()){
			Intent intent = new Intent(this, MoneyActivity.class);
		    startActivity(intent);
		}else{
			
		
		Map<String, String> params=RequestParam.getPayFuWuParams(""+MyApplication.mUserTable.getId(), ""+businessTable.getId(), ""+fuWuTable.getId(), ""+stype);
		
		 VolleyUtils.doPostString(this, "https://app.carwash.example:8080/request/washcarorder/addWashcarOrder", params, new VolleyUtils.VolleyListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser=new ResponseParser(WashCarXiDingdanActivity.this, response);
				if (parser.getRespCode().getStatus()==0) {
					
					Message msg=new Message();
					msg.what=101;
					handler.sendMessage(msg);
					
				}
				// The server's message is toasted whatever the status, after 101 has been queued
				// on success.
				ToastUtil.showShort(WashCarXiDingdanActivity.this,parser.getRespMessage());
				
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		
		}
	}
	
	@Override
	public void qxcall() {
		// Cancelling only closes the dialog; no request is sent.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}
}
