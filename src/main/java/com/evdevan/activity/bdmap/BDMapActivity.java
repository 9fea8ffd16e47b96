/*
 * Map of car-wash stores. With a "busi" extra it shows that single store. Without it, it takes one
 * location fix, asks the server for nearby stores, and shows them. Both paths fill the shared list
 * that backs the adapter, then call showStores to draw one marker per store and center on the
 * first. Tapping a row hands that store's coordinates to an installed map app. The MapView
 * receives the activity's resume, pause and destroy events, and the location client is stopped on
 * destroy.
 */
package com.evdevan.activity.bdmap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.BuisinessEntity1;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.PoiList;
import com.evdevan.net.Config;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 洗车门店地图：带 "busi" 时只显示这一家，否则显示当前位置附近的门店；点列表中的门店导航
 */
public class BDMapActivity extends BaseActvity {
	private TextView fanhui_tv;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ListView mListView;
	/**
	 * The adapter reads this same list, so it is cleared and refilled in place and never replaced.
	 */
	private ArrayList<PoiList> list;
	private BaiDuMapadapter mAdapter;
	private LocationClient locationClient;
	/**
	 * Built once in initView and reused for every marker.
	 */
	private BitmapDescriptor markerIcon;

	@Override
	public void setView() {
		// 和 MapActivity 一样，先初始化地图 SDK 再加载含 MapView 的布局
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_bdmap_stores);
	}

	@Override
	public void initView() {
		setIsExit(true);
		setActionBarVib();
		fanhui_tv = (TextView) findViewById(R.id.bdmap_stores_fanhui);
		mMapView = (MapView) findViewById(R.id.bdmap_stores_map);
		mListView = (ListView) findViewById(R.id.bdmap_stores_list);
		fanhui_tv.setOnClickListener(this);

		list = new ArrayList<PoiList>();
		mAdapter = new BaiDuMapadapter(this, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match list indexes because the adapter renders this same list.
				daohang(list.get(position));
			}
		});

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);
	}

	@Override
	public void initData() {
		BusinessTable busi = getIntent().getParcelableExtra("busi");
		if (busi != null) {
			// getPoi returns null for a store without coordinates, so that case gets a toast
			// instead of a marker.
			PoiList poi = getPoi(busi.getStoreName(), busi.getStoreAddress(), busi.getLat(), busi.getLng());
			if (poi != null) {
				list.add(poi);
				showStores();
			} else {
				ToastUtil.showShort(this, "该门店暂无位置信息");
			}
		} else {
			startLocation();
		}
	}

	/**
	 * 定位一次，拿到经纬度后查附近门店
	 */
	private void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new MyBDLocationListener());
		LocationClientOption option = new LocationClientOption();
		// bd09ll asks for coordinates in Baidu's own system, the one the Baidu map draws in.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// locationClient is null once onDestroy has run, so a late callback is dropped.
			if (bdLocation == null || locationClient == null) {
				return;
			}
			// Stopped after the first fix so the store query runs only once.
			locationClient.stop();
			findStores(bdLocation.getLatitude(), bdLocation.getLongitude());
		}
	}

	/**
	 * 附近门店，和 WashCarActivity 同一个接口
	 */
	private void findStores(double lat, double lng) {
		// A latitude or longitude below 1, such as 0.0, is treated as no fix, and no request is
		// sent.
		if (lat < 1 || lng < 1) {
			ToastUtil.showShort(this, "未获取到本地经纬度");
			return;
		}
		Map<String, String> params = RequestParam.getXiCheParams(lat + "", lng + "");
		VolleyUtils.doPostString(this, Config.XICHE, params, new VolleyUtils.VolleyListener() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.logi(response.toString());
				ResponseParser parser = new ResponseParser(BDMapActivity.this, response);
				if (parser.getRespCode().getStatus() == 0) {
					List<BuisinessEntity1> stores = parser.parseBusinessEntityList1();
					// Cleared only on a successful reply, so a failed reply keeps what the list
					// already held.
					list.clear();
					for (int i = 0; i < stores.size(); i++) {
						BuisinessEntity1 b = stores.get(i);
						PoiList poi = getPoi(b.getStoreName(), b.getStoreAddress(), b.getLat(), b.getLng());
						// Stores without coordinates are left out of both the map and the list.
						if (poi != null) {
							list.add(poi);
						}
					}
					// Runs even when no store was added, and that case shows the "no stores
					// nearby" toast.
					showStores();
				} else {
					ToastUtil.showShort(BDMapActivity.this, parser.getRespMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showShort(BDMapActivity.this, "请求服务器失败，请稍后再试");
			}
		});
	}

	/**
	 * 没有经纬度的门店不上地图
	 */
	private PoiList getPoi(String name, String addr, String lat, String lng) {
		// Null or empty coordinates give null; a non-numeric value makes parseDouble throw
		// NumberFormatException.
		if (lat == null || lng == null || lat.equals("") || lng.equals("")) {
			return null;
		}
		PoiList poi = new PoiList();
		poi.jzname = name;
		poi.xxaddres = addr;
		poi.lat = Double.parseDouble(lat);
		poi.lng = Double.parseDouble(lng);
		return poi;
	}

	/**
	 * 每家门店一个标记，地图移到第一家
	 */
	private void showStores() {
		for (int i = 0; i < list.size(); i++) {
			LatLng ll = new LatLng(list.get(i).lat, list.get(i).lng);
			// Each store gets a marker with the shared launcher icon.
			mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(markerIcon));
		}
		if (list.size() > 0) {
			MapStatus.Builder builder = new MapStatus.Builder();
			// Zoom level 15, centered on the first store in list order.
			builder.target(new LatLng(list.get(0).lat, list.get(0).lng)).zoom(15.0f);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		} else {
			ToastUtil.showShort(this, "附近暂无门店");
		}
		// Refreshes the list after drawing the markers, so the map and the list show the same
		// entries.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 交给手机上的地图应用导航
	 */
	private void daohang(PoiList poi) {
		String ll = poi.lat + "," + poi.lng;
		// Puts the point in the geo URI both as the target and as a labeled query, for example
		// geo:30.5,114.3?q=30.5,114.3(Store%20A); the name is encoded so spaces and reserved
		// characters are escaped.
		Uri uri = Uri.parse("geo:" + ll + "?q=" + ll + "(" + Uri.encode(poi.jzname) + ")");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(this, "未找到可以导航的地图应用");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bdmap_stores_fanhui:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed along with the activity so it releases its resources.
		mMapView.onDestroy();
		if (locationClient != null) {
			// Set to null so a location callback still in flight returns early.
			locationClient.stop();
			locationClient = null;
		}
	}
}
