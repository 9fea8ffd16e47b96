/*
 * Shows one car wash business taken from the "busi" intent extra: its name, address, hours and
 * distance, a rotating image banner and a selectable list of services. initData fills the header,
 * then sends two independent POST requests whose callbacks fill the service list and the banner.
 * The chosen service is kept in mfuWuTable; it becomes the first service once the list loads, and
 * a tap on a row replaces it. The buy button fetches the user's wash orders, and panduan applies a
 * monthly limit before opening the order page with the business and the chosen service.
 */
package com.evdevan.activity.xiche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.bdmap.BDMapActivity;
import com.evdevan.activity.dingdan.DingdanFuwuAdapter;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.bdmap.MyLocationListener;
import com.evdevan.modle.AdEntity;
import com.evdevan.modle.BusinessImgsEntity;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.FuWuTable;
import com.evdevan.modle.Xcdd;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.refreshview.LocalImageHolderView;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.NetUtils;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WashCarDetailActivity extends BaseActvity {
	private ImageView fanhui_img, dianhua_img;
	private TextView title_tv, time_tv, juli_tv , addr_tv , goumai_tv;
	private ConvenientBanner  logo_img;
	private ListView mListView;
	private RelativeLayout gengduo_tv;
	private List<BusinessServiceEntity> mList;
	private List<BusinessImgsEntity> mtList;
	/**
	 * Banner pages, built one per merchant image once the image request succeeds.
	 */
	private List<AdEntity> guanggaoList;
	private DingdanFuwuAdapter mAdapter;
	/**
	 * The logged-in user's wash orders, refilled on every buy press and counted by panduan.
	 */
	private List<Xcdd> mDingdanList;
	private BusinessTable businessTable;
	/**
	 * Stays null until the service list loads or a row is tapped; panduan will not open the order
	 * page while it is null.
	 */
	private FuWuTable mfuWuTable;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_dingdan_detail);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		guanggaoList = new ArrayList<AdEntity>();
		fanhui_img = (ImageView) findViewById(R.id.dingdan_detail_fanhui);
		title_tv = (TextView) findViewById(R.id.dingdan_detail_title);
		logo_img = (ConvenientBanner ) findViewById(R.id.dingdan_detail_logo);
		dianhua_img = (ImageView) findViewById(R.id.dingdan_detail_dianhua);
		addr_tv = (TextView) findViewById(R.id.dingdan_detail_addr);
		time_tv = (TextView) findViewById(R.id.dingdan_detail_shijian);
		juli_tv = (TextView) findViewById(R.id.dingdan_detail_juli);
		mListView = (ListView) findViewById(R.id.dingdan_detail_lv);
		goumai_tv = (TextView) findViewById(R.id.dingdan_detail_goumai);
		gengduo_tv = (RelativeLayout) findViewById(R.id.dingdan_detail_gengduo);
		// Turning is started before any pages exist; the pages are supplied later in
		// findMarchantImgs.
		logo_img.startTurning(3000);
		mList = new ArrayList<BusinessServiceEntity>();
		mtList = new ArrayList<BusinessImgsEntity>();
		mDingdanList = new ArrayList<Xcdd>();
		fanhui_img.setOnClickListener(this);
		dianhua_img.setOnClickListener(this);
		goumai_tv.setOnClickListener(this);
		gengduo_tv.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after findFuWuList has set mAdapter, so the adapter is already
				// created when a tap arrives. The tapped position is passed to the adapter, and
				// the adapter is then redrawn.
				mfuWuTable = getFuwuTable(mList.get(position));
				mAdapter.setMap(position);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initData() {
		businessTable = getIntent().getParcelableExtra("busi");
		// The header is filled only when the extra is present.
		if(businessTable !=null){
			title_tv.setText(businessTable.getStoreName());
			// Uses the same address fallback as the list adapter, with the address label prefixed.
			if(businessTable.getCompanyNum() != null && !businessTable.getCompanyNum().equals("") && !businessTable.getCompanyNum().equals("null")){
				addr_tv.setText("地址："+businessTable.getCompanyNum());
			}else if(businessTable.getCompanyAddress() !=null && !businessTable.getCompanyAddress().equals("") && !businessTable.getCompanyAddress().equals("null")){
				addr_tv.setText("地址："+businessTable.getCompanyAddress());
			}else{
				addr_tv.setText("地址："+businessTable.getStoreAddress());
			}
			time_tv.setText("营业时间:"+businessTable.getBusinessHours());
			MyLocationListener.getMyBDLocation();
			DecimalFormat df=new DecimalFormat("######0.00");
			// Distance comes from the "juli" extra, defaulting to 0, which shows "0.00m". Unlike
			// the adapter, exactly 1000 shows "1.00km" here because the test is strictly less.
			double juli = getIntent().getDoubleExtra("juli", 0);
			if(juli < 1000){
				juli_tv.setText(df.format(juli)+"m");
			}else{
				double m = juli/1000;
				juli_tv.setText(df.format(m)+"km");
			}
			
		}
		// The two requests are not chained, so the service list and the banner may fill in either
		// order.
		findFuWuList();
		findMarchantImgs();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dingdan_detail_goumai:
			findDingdan();
			break;
		case R.id.dingdan_detail_fanhui:
			this.finish();
			break;
		case R.id.dingdan_detail_dianhua:
			call(businessTable.getStorePhone());
			break;
		case R.id.dingdan_detail_gengduo:
			// The GPS prompt does not block: the map activity starts straight after it, whether or
			// not GPS gets turned on.
			openGPS();
			Intent ins = new Intent(WashCarDetailActivity.this , BDMapActivity.class);
			ins.putExtra("busi", businessTable);
			startActivity(ins);
			break;
		default:
			break;
		}
	}
	
	private void findDingdan(){
		// not logged in: panduan() sends the user to the login page
		if(MyApplication.mUserTable == null){
			panduan();
			return;
		}
		String url = "https://app.carwash.example:8080/request/business/getXcddByUid";
		int id = MyApplication.mUserTable.getId();
		// The user id is sent as a string together with a fixed "0" argument.
		Map<String, String> params = RequestParam.getDingDanParams(id + "", "0");
		VolleyUtils.doPostString(WashCarDetailActivity.this, url, params, new VolleyUtils.VolleyListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(WashCarDetailActivity.this, response);
				// Only status 0 continues. Any other status, or a network error, leaves the screen
				// unchanged with no message.
				if(parser.getRespCode().getStatus() == 0){
					// The list is cleared first so that orders from an earlier press are not
					// counted twice.
					mDingdanList.clear();
					mDingdanList.addAll(parser.getXcdds());
					panduan();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * 每月最多购买三次洗车订单，未超限时进入下单页面
	 */
	private void panduan(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based. One is added here and for each order, so the two sides
		// compare consistently.
		int month = calendar.get(Calendar.MONTH) + 1 ;
		int year = calendar.get(Calendar.YEAR) ;
		Log.d("asd_mo", month+"=="+year);
		// A single Calendar is reused for every order date to avoid creating one per item.
		Calendar cal = Calendar.getInstance();
		int num = 0;
		for(int i = 0 ; i < mDingdanList.size() ; i++){
			Date date = mDingdanList.get(i).getPurchaseDate();
			cal.setTime(date);
			int nmonth = cal.get(Calendar.MONTH) + 1 ;
			int nyear = cal.get(Calendar.YEAR) ;
			// Month and year must both match, so an order from the same month of a previous year
			// is not counted.
			if(nmonth == month && nyear == year){
				num++;
			}
			Log.d("asd_mo1", nmonth+"=="+num+"=="+nyear+"=="+year);
		}
		// With two orders this month, num is 2 and the purchase goes ahead; with three, the limit
		// message is shown instead.
		if(num < 3){
			// A user id of 0 is treated the same as no logged-in user.
			if(MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0){
				if(mfuWuTable ==null){
					ToastUtil.showShort(this , "您还未选择服务");
				}else{
					Intent in = new Intent(WashCarDetailActivity.this , WashCarXiDingdanActivity.class);
					in.putExtra("busi", businessTable);
					in.putExtra("fuwu", mfuWuTable);
					startActivity(in);
				}
			}else{
				Intent is = new Intent(WashCarDetailActivity.this , LoginActivity.class);
				startActivity(is);
				ToastUtil.showShort(this, "请先注册登录");
			}
		}else{
			ToastUtil.showShort(this, "每个月只能购买三次洗车订单");
		}
	}
	
	/**
	 * 网络未连接时提示；GPS未开启时弹出开启GPS的对话框
	 */
	@Override
	public void openGPS() {
		// A missing network only shows a toast; the GPS check still runs afterwards.
		boolean isNet = NetUtils.isConnected(this);
		if (!isNet) {
			ToastUtil.showShort(this, "请检查网络是否打开");
		}
		boolean isOpenGPS = OtherUtils.isOPenGPS(this);
		if (!isOpenGPS) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("开启GPS");
			builder.setMessage("为了更好的体验请开启GPS");

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							builder.show().dismiss();
						}
					});

			builder.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							WashCarDetailActivity.super.openGPS();
							builder.show().dismiss();
						}
					});
			builder.show();
		}
	}
	
	private void findFuWuList() {
		Map<String, String> params = RequestParam.getFuWuParams(businessTable
				.getId() + "");
		String url = "https://app.carwash.example:8080"
				+ "/request/businessservice/getBusinessService";
		VolleyUtils.doPostString(WashCarDetailActivity.this, url, params,
				new VolleyUtils.VolleyListener() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.logi(response.toString());
						ResponseParser parser = new ResponseParser(
								WashCarDetailActivity.this, response);
						if (parser.getRespCode().getStatus() == 0) {
							// Results are appended. This request is only sent from initData, so
							// the list is filled once per screen.
							mList.addAll(parser.parseFuWuList());
							if(mList.size() !=0){
								// The first service is preselected, so buying works without
								// tapping a row.
								mfuWuTable = getFuwuTable(mList.get(0));
							}
							// The adapter is created only here, after the data arrives.
							mAdapter = new DingdanFuwuAdapter(
									WashCarDetailActivity.this, mList);
							mListView.setAdapter(mAdapter);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
	
	/**
	 * Copies the service fields into the form sent to the order page. A null business id or status
	 * becomes 0.
	 */
	private FuWuTable getFuwuTable(BusinessServiceEntity businessServiceEntity){
		FuWuTable fuWuTable = new FuWuTable();
		fuWuTable.setId(businessServiceEntity.getId());
		fuWuTable.setServiceType(businessServiceEntity.getServiceType());
		fuWuTable.setMoney(businessServiceEntity.getMoney());
		if (businessServiceEntity.getBusinessId() == null) {
			fuWuTable.setBusinessId(0);
		} else {
			fuWuTable.setBusinessId(businessServiceEntity.getBusinessId());
		}
		fuWuTable.setRemarks(businessServiceEntity.getRemarks());
		if (businessServiceEntity.getStatus() == null) {
			fuWuTable.setStatus(0);
		} else {
			fuWuTable.setStatus(businessServiceEntity.getStatus());
		}
		return fuWuTable;
	}
	
	private void findMarchantImgs(){
		Map<String, String> params = RequestParam.getMarchantImgParams(businessTable.getId()+"");
		String url = "https://app.carwash.example:8080" + "/request/businessimg/getBusinessImg";
		VolleyUtils.doPostString(WashCarDetailActivity.this, url, params, new VolleyUtils.VolleyListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi("tupian" + response.toString());
				ResponseParser parser = new ResponseParser(WashCarDetailActivity.this, response);
				if(parser.getRespCode().getStatus() == 0){
					mtList.addAll(parser.parseMerchantImgs());
					// Each merchant image URL is wrapped as a banner entry, keeping the order the
					// server returned.
					for(int i = 0 ; i < mtList.size() ; i++){
						AdEntity adEntity = new AdEntity();
						adEntity.setAdImg(mtList.get(i).getImgUrl());
						guanggaoList.add(adEntity);
					}
					// Pages are set only after a successful response, so on failure the banner
					// stays empty.
					logo_img.setPages(new  CBViewHolderCreator<LocalImageHolderView>() {
						@Override
						public LocalImageHolderView createHolder() {
							return new LocalImageHolderView();
						}
					}, guanggaoList).setPageIndicator(new int[]{R.drawable.diand2,R.drawable.diand1});
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
