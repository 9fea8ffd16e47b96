/*
 * Shows the user's sign-in points and streak, and lets them sign in once per day. On load,
 * findjifen fetches sign-in records into mList; if there are any, handler message 200 shows two
 * points per record and calls findlx. The streak that findlx stores in lx is shown by message 300,
 * and a streak of 15 or more posts message 400, which opens QIanDaoHBActivity. Tapping the points
 * area compares the last sign-in date in MyApplication.qiandao with today's date and calls qiandao
 * if they differ. On success, qiandao saves today's date, adds the new sign-in to the shown totals
 * and animates the points label rising and fading.
 */
package com.evdevan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UserSignEntity;
import com.evdevan.modle.UserSignSumEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述:签到页面
 */

public class QianDaoNuActivity extends BaseActvity{
	
	private RelativeLayout rl;
	
	private ImageView fanhui;
	
	private TextView jf_tv;
	
	private TextView car_out_addcard_tbn;
	
	private TextView qiandao_lxday;
	
	private TextView qiandao_jf_jf;
	
	
	/**
	 * Earlier sign-in records; each is worth 2 points, and qiandao does not append the new sign-in
	 * to this list.
	 */
	private List<UserSignEntity> mList;
	
	/**
	 * Streak summary; stays null until findlx succeeds, and findlx starts only after records were
	 * found.
	 */
	private UserSignSumEntity lx;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_qiandao_new);
	}
	@Override
	public void initView() {
		super.setActionBarVib();
		super.setIsExit(true);
		// The list must exist before findjifen's callback appends to it.
		mList=new ArrayList<>();
		rl=(RelativeLayout) findViewById(R.id.qiandao_jf_rl);
		fanhui=(ImageView) findViewById(R.id.car_out_fanhui);
		jf_tv=(TextView) findViewById(R.id.qiandao_jf_tv);
		car_out_addcard_tbn=(TextView) findViewById(R.id.car_out_addcard_tbn);
		qiandao_lxday=(TextView) findViewById(R.id.qiandao_lxday);
		qiandao_jf_jf=(TextView) findViewById(R.id.qiandao_jf_jf);
		
		rl.setOnClickListener(this);
		car_out_addcard_tbn.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}
	
	/**
	 * AnimationSet(true) makes both child animations share the set's interpolator.
	 */
	private void startAnim(View view) {
		AnimationSet set = new AnimationSet(true);

		// The Y target of -100 is relative to the view's own height, so the label moves up by a
		// hundred times its height.
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-100.0f);
		// The rise lasts 12 seconds but the fade ends after 2, so the label is fully transparent
		// for most of the rise; setFillAfter keeps the final state, which leaves it invisible
		// afterwards.
		translate.setDuration(12000);
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(2000);
		set.addAnimation(animation);
		set.addAnimation(translate);
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	@Override
	public void initData() {
		findjifen();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_out_fanhui:
			finish();
			break;
		case R.id.car_out_addcard_tbn:
			Intent in=new Intent(QianDaoNuActivity.this,QDDetailActivity.class);
			startActivity(in);
			break;
		case R.id.qiandao_jf_rl:
			// MyApplication.qiandao holds the last successful sign-in date as yyyy-MM-dd text in
			// the device's default time zone. If it equals today's string in the same format, the
			// already-signed toast appears and no request is sent.
			String s1=MyApplication.qiandao;
			long today=System.currentTimeMillis();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Date d2 = new Date();
			d2.setTime(today);
			String s2=sdf.format(d2);
			if(!s1.equals(s2)) qiandao();else ToastUtil.showShort(this, "您今日已签过到了");
			break;
		default:
			break;
		}
	}
	private int fen;
	private int lxd;
	public void qiandao(){
		Map<String, String> params = RequestParam.getQianDao(MyApplication.mUserTable.getId()+"");
		VolleyUtils.doPostString(QianDaoNuActivity.this, "https://api.example:8080/request/usersign/addUserSign", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(QianDaoNuActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					long time=System.currentTimeMillis();
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					Date d=new Date(time);
					String t=sdf.format(d);
					// Today's date is saved both in memory and in shared preferences under the key
					// qiandao, so the once-per-day check keeps working.
					MyApplication.qiandao=t;
					SharedPreferencesUtil.put(QianDaoNuActivity.this, "qiandao", t);
					// mList holds only earlier records, so the new sign-in is added by hand: with
					// 5 earlier records fen is 10 and the label shows 12, and a stored streak of 3
					// shows as 4.
					fen=mList.size()*2;
					// lx is only loaded when earlier sign records exist
					lxd=lx!=null?lx.getSignSum():0;
					qiandao_jf_jf.setText("累计积分："+(fen+2));
					// The new total is also stored in MyApplication.fens.
					MyApplication.fens=fen+2;
					qiandao_lxday.setText("已连续签到"+(lxd+1)+"天");
					// The label is made visible before the animation starts.
					jf_tv.setVisibility(View.VISIBLE);
					startAnim(jf_tv);
				}
				ToastUtil.showShort(QianDaoNuActivity.this, parser.getRespMessage());
			}
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	private void findjifen(){
		Map<String, String> params = RequestParam.getQianDao(MyApplication.mUserTable.getId()+"");
		VolleyUtils.doPostString(QianDaoNuActivity.this, "https://api.example:8080/request/usersign/getUserSignList", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(QianDaoNuActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					// Records are appended to whatever mList already holds.
					mList.addAll(parser.parseQianDaoList());
					// With no records, neither the points text nor the streak lookup runs, and lx
					// stays null.
					if(mList.size()!=0){
						Message msg=new Message();
						msg.what=200;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	private void findlx(){
		Map<String,String> params=RequestParam.getUserIdParams(MyApplication.mUserTable.getId());
		VolleyUtils.doPostString(QianDaoNuActivity.this, "https://api.example:8080/request/usersign/getUserSign", params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser=new ResponseParser(QianDaoNuActivity.this, response);
				if(parser.getRespCode().getStatus()==0){
					lx=parser.findLx();
					Message msg=new Message();
					msg.what=300;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {	
			}
		});
	}
	
	/**
	 * Runs on the main looper and drives the load chain: message 200 leads to findlx, findlx's
	 * reply sends 300, and 300 may send 400.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Two points per record; 7 records show 14.
				qiandao_jf_jf.setText("累计积分："+mList.size()*2);
				findlx();	
				break;
			case 300:
				qiandao_lxday.setText("已连续签到"+lx.getSignSum()+"天");
				// A streak of 15 or more queues message 400 instead of opening the page directly,
				// and this same handler handles it on a later pass.
				if(lx.getSignSum()>=15) {Message msgq=new Message();msgq.what=400;handler.sendMessage(msgq);}
				break;
			case 400:
				LogUtil.logi("1");
				Intent in=new Intent(QianDaoNuActivity.this,QIanDaoHBActivity.class);
				LogUtil.logi("2");
				startActivity(in);
				LogUtil.logi("3");
				break;
			default:
				break;
			}
		}
	};
	
}
