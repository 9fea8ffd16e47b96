/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen. Location
 * updates put a marker on the map, and the first usable fix also centres the map and
 * reverse-geocodes that point. After that, lifting a finger from the map reverse-geocodes whatever
 * lies under the screen centre, and a typed keyword runs a suggestion search in the current city.
 * Both searches clear and refill the same `list` that backs the ListView, so whichever result
 * arrives last is what is shown. Tapping a row returns its address, coordinates, province and city
 * with result code 2 and closes the screen.
 */
package com.evdevan.activity.bdmap;

import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.PoiList;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;

public class MapActivity extends BaseActvity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BDLocationListener myListener;
    //定位客户端
    private LocationClient locationClient;
    private ArrayList<PoiInfo> mPoiInfoList;
    //Poi检索实例
    private PoiSearch poiSearch;
    //搜索查询地址
    private ArrayList<PoiInfo> mPoiInfoListSearch;
    private ListView listView;
    /**
     * Renders `list`; every callback that changes `list` calls notifyDataSetChanged afterwards so
     * the rows match its contents.
     */
    BaiDuMapadapter baiDuMapadapter;
    private EditText editTextss;
    private TextView textViewgo;
    private TextView textViewss;
    /**
     * Screen pixel of the map centre, read once in initdata; each touch-up turns this fixed pixel
     * into the coordinate now under it, so panning changes the result without re-reading it.
     */
    private Point mCenterPoint;
    private LatLng currentLatLng;
    private static final int REQUEST_CODE_ASK_WRITE_SETTINGS = 1;
    private ImageView feedback_back;
    /**
     * With a 1000 ms scan span, fixes keep arriving each second; this flag lets only the first
     * accepted fix move the camera and start a reverse geocode, so the user's later panning is not
     * undone.
     */
    private boolean isFirstLoc = true;
    /**
     * Rows shown in the list and read on item click; filled by both the reverse-geocode and the
     * suggestion callbacks, each of which clears it first.
     */
    private ArrayList<PoiList> list;
    private GeoCoder mSearch;
    private SuggestionSearch mSuggestionSearch;
    @Override
    public void setView() {
        // The SDK is initialised before the layout is inflated because the layout holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.baidumap);
    }

    @Override
    public void initView() {
        setActionBarVib();
        setIsExit(true);
        // Views are looked up first, then click handlers are attached to them, and only then are
        // the list, adapter, map and search clients built; the handlers touch `list` and the
        // search clients only when clicked, after initdata has run.
        initview();
        initevent();
        initdata();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the map and stops the location client and the three search clients created in
        // initdata, so that method must have run before the activity is destroyed.
        mMapView.onDestroy();
        locationClient.stop();
        poiSearch.destroy();
        mSearch.destroy();
        mSuggestionSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is paused and resumed along with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initview() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        listView = (ListView) findViewById(R.id.lvLocationShow);
        textViewgo = (TextView) findViewById(R.id.ivImageSearch);
        feedback_back = (ImageView) findViewById(R.id.feedback_back);
        editTextss = (EditText) findViewById(R.id.edit_addres);
        textViewss = (TextView) findViewById(R.id.edit_addres_ss);
        feedback_back.setOnClickListener(this);
    }

    private void initdata() {
        list = new ArrayList<PoiList>();
        /**
         * POI检索
         */
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        mPoiInfoListSearch = new ArrayList<>();
        mPoiInfoList = new ArrayList<>();
        // The adapter receives the same `list` that the callbacks clear and refill in place; the
        // field is never reassigned.
        baiDuMapadapter = new BaiDuMapadapter(this,list);
        listView.setAdapter(baiDuMapadapter);
        mBaiduMap = mMapView.getMap();
        //显示缩放控件
        mMapView.showZoomControls(true);
        //设置地图缩放级别
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(19f);
        // Starting zoom is 19; the first location fix later animates to zoom 20.
        mBaiduMap.setMapStatus(update);
        //设置普通地图，也可以设置卫星地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置上下左右的偏移量
        mBaiduMap.setPadding(20, 20, 20, 20);
        //设置地图触摸监听器
        mBaiduMap.setOnMapTouchListener(mapTouchListener);
        //获取屏幕中心点坐标
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        currentLatLng = mBaiduMap.getMapStatus().target;
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //定位初始化
        locationClient = new LocationClient(this);
        //通过LocationClientOption设置LocationClient相关参数
        //注册监听函数
        myListener = new MyBDLocationListener();
        locationClient.registerLocationListener(myListener);
        initLocation();
        // Options and listener are set before start so that the first callbacks already use bd09ll
        // coordinates and carry address data.
        locationClient.start();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
        mSuggestionSearch = SuggestionSearch.newInstance();
        // The listener fields are instance initialisers, so they already exist when initView runs,
        // and the references passed here are not null.
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
    }
    /**
     * 配置定位的参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //可选，默认gcj02，设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setCoorType("bd09ll");
        // Repeats a fix every 1000 ms; each fix moves the location marker, while re-centring
        // happens only once.
        option.setScanSpan(1000);
        //需要地址信息
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //需要位置描述和周边POI
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，设置是否允许模拟GPS
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
        }
    }
    /**
     * Reverse-geocodes the screen centre when a touch ends.
     */
    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                // Only the finger lift triggers a lookup, which gives one request per drag instead
                // of one per move event.
                case MotionEvent.ACTION_UP:
                    try {
                        // Any exception while projecting or sending the request only shows a retry
                        // toast; `list` stays as it was.
                        LatLng currentLl = mBaiduMap.getProjection().fromScreenLocation(mCenterPoint);
                        //逆地理编码
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentLl));
                    } catch (Exception e) {
                        ToastUtil.showShort(MapActivity.this, "定位失败请重试");
                    }
            }
        }
    };
    //地理编码的监听
    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            Log.d("asd_lo.0.0", "00");
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // A null or failed result leaves the previous list in place. Only a successful reverse
            // geocode replaces it; a spot with no POIs (water, empty land) has no POI list and
            // leaves the list empty.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //上面定义的list值
                list.clear();
                // The null check sits in the loop condition, so a null POI list gives zero
                // iterations and an empty list; province and city come from the single address
                // detail, so every row shares them.
                for (int i = 0; reverseGeoCodeResult.getPoiList() != null && i < reverseGeoCodeResult.getPoiList().size(); i++) {
                    PoiList poiList = new PoiList();
                    //通过PoiInfo获取经纬度
                    poiList.jzname = reverseGeoCodeResult.getPoiList().get(i).name;
                    poiList.xxaddres = reverseGeoCodeResult.getPoiList().get(i).address;
                    poiList.lat = reverseGeoCodeResult.getPoiList().get(i).location.latitude;
                    poiList.lng = reverseGeoCodeResult.getPoiList().get(i).location.longitude;
                    poiList.province = reverseGeoCodeResult.getAddressDetail().province;
                    poiList.city = reverseGeoCodeResult.getAddressDetail().city;
                    list.add(poiList);
                }
                baiDuMapadapter.notifyDataSetChanged();
            } else {
                // Failure path only logs; the rows shown stay unchanged.
                Log.d("asd_lo.0", mPoiInfoList.size() + "");
            }
        }
    };
    /**
     * 定位SDK监听函数
     */
    private class MyBDLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Location callbacks may still arrive while the view is not ready, so a missing fix or
            // view is ignored. So is a failed fix (no permission, signal or network), which has an
            // error type and no real coordinates: only GPS, offline and network fixes are used.
            if (bdLocation == null || mMapView == null || bdLocation.getLocType() != BDLocation.TypeGpsLocation
                    && bdLocation.getLocType() != BDLocation.TypeOffLineLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }
            //设置当前位置的标志物
            MyLocationData locData = new MyLocationData.Builder()
                    //此处设置开发者获取到的方向信息，顺时针0 - 360
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);
            //定位到当前位置
            dCity=bdLocation.getCity();
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                //设置当前位置的放大倍数
                builder.target(ll).zoom(20.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                //逆地理编码
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            }

        }
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    String   city;
    String   province;
    /**
     * Written by the location listener and read by the search click handler, which puts in a fixed
     * default city when it is null or empty.
     */
    String   dCity;
    String   district;
    /**
     * Turns keyword suggestions into list rows, replacing whatever the reverse geocode put there.
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            // Suggestions without a point (a city or district name) are not listed, as they have no
            // place to hand back. Rows with a null city still have "null" in their address text,
            // because string concatenation writes out null.
            list.clear();
            //获取在线建议检索结果

            for (int i = 0; i < res.getAllSuggestions().size(); i++) {
                Log.d("asd_f", res.getAllSuggestions().get(i).city + "==" + res.getAllSuggestions().get(i).district + "==" + res.getAllSuggestions().get(i).key);
                PoiList poiList = new PoiList();
                // A null key leaves jzname at the PoiList default.
                if( res.getAllSuggestions().get(i).key!=null) {
                    poiList.jzname = res.getAllSuggestions().get(i).key;
                }
                // Address text is city, district and key joined with no separator; for example
                // city "A", district "B" and key "C" give "ABC".
                poiList.xxaddres=res.getAllSuggestions().get(i).city+res.getAllSuggestions().get(i).district+res.getAllSuggestions().get(i).key;
                if(res.getAllSuggestions().get(i).pt!=null) {
                    poiList.lat= res.getAllSuggestions().get(i).pt.latitude;
                    poiList.lng= res.getAllSuggestions().get(i).pt.longitude;
                }
                if(res.getAllSuggestions().get(i).city!=null) {
                    // A suggestion carries only a city, so the same value fills both province and
                    // city.
                    poiList.province= res.getAllSuggestions().get(i).city;
                    poiList.city= res.getAllSuggestions().get(i).city;
                }
                //存到list里
                if(res.getAllSuggestions().get(i).pt!=null) {
                    list.add(poiList);
                }
            }
            Log.d("asd_lo.1",list.size()+"");
            baiDuMapadapter.notifyDataSetChanged();
        }
    };

    /**
     * Results are only written to the log; `list` and the adapter are not touched here.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        //获取POI检索结果
        public void onGetPoiResult(PoiResult result) {
            if (result == null || result.getAllPoi() == null) {
                return;
            }
            for (int i = 0; i < result.getAllPoi().size(); i++) {
                String tt1 = result.getAllPoi().get(i).name;
                String tt2 = result.getAllPoi().get(i).address;
                Log.d("asd_tt1", tt1 + "==" + tt2);
            }
            for (int i = 0; i < result.getAllAddr().size(); i++) {
                String tt1 = result.getAllAddr().get(i).name;
                String tt2 = result.getAllAddr().get(i).address;
                Log.d("asd_tt2", tt1 + "==" + tt2);
            }
            for (int i = 0; i < result.getSuggestCityList().size(); i++) {
                String tt1 = result.getSuggestCityList().get(i).city;
                Log.d("asd_tt3", tt1);
            }
        }
        //获取POI详细信息
        public void onGetPoiDetailResult(PoiDetailResult result) {
            Log.d("asd_pppp", result.getAddress());
        }
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    private void initevent() {
        textViewss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces is still sent
                // as a keyword.
                if (editTextss.getText().toString().equals("")) {
                    Toast.makeText(MapActivity.this, "请输入要搜索的地址", Toast.LENGTH_SHORT).show();
                } else {
                    // No fix yet, or a fix without a city, falls back to a fixed default city so
                    // the suggestion request always has one.
                    if(dCity==null||dCity.equals("")){
                        dCity="深圳";
                    }
                    // The request runs asynchronously; its rows arrive in `listener`, which
                    // replaces the current list.
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(editTextss.getText().toString())
                            .city(dCity));
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into `list`, which holds the same rows the
                // adapter shows.
                String address=list.get((int)id).xxaddres;
                double lng=  list.get((int)id).lng;
                double lat=  list.get((int)id).lat;
                String mprovince=list.get((int)id).province;
                String mcity=list.get((int)id).city;
                Log.d("asd_lo",  address+ "=="+lng+"=="+lat);

                // Coordinates travel as strings: a latitude of 22.5 is sent as "22.5", so the
                // caller has to parse them back.
                String lo=  Double.toString(lng);
                String la=  Double.toString(lat);
                Intent intent = new Intent();
                intent.putExtra("addres",address);
                intent.putExtra("lat", la);
                intent.putExtra("lng", lo);
                intent.putExtra("province",mprovince);
                intent.putExtra("city", mcity);
                // The caller tells this pick apart by result code 2; a screen closed with the back
                // button does not set it.
                setResult(2, intent);
                finish();
            }
        });
    }
}
