/*
 * Lets the user pick a place on a map and hands it back to the calling screen as an activity
 * result. The location client centres the map on the first usable fix and reverse-geocodes it.
 * After that, each touch release on the map reverse-geocodes the point under the stored screen
 * centre, and the search button asks for keyword suggestions in the located city. The
 * reverse-geocode and suggestion callbacks both refill the one list behind the ListView adapter.
 * Tapping a row returns that row's address, coordinates, province and city with result code 2 and
 * closes the screen. The location client and search objects are created in initdata and released
 * in onDestroy.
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

public class MapTwoActivity extends BaseActvity {
    private MapView mMapView;              //地图控件
    private BaiduMap mBaiduMap;            //地图
    /**
     * Cleared on the first accepted fix, so the camera moves to the user only once; later fixes
     * only move the location marker.
     */
    private boolean isFirstLoc = true;     //是否是第一次定位
    private LocationClient locationClient; //声明locationClient类实例并配置定位参数
    private MyBDLocationListener myBDLocationListener;
    private LatLng currentLatLng;          //地图当前的经纬度
    private GeoCoder mSearch;              //地理编码对象
    /**
     * Read once in initdata from the map status and not reassigned afterwards; every touch release
     * converts this pixel back to coordinates.
     */
    private Point mCenterPoint;            //地图显示中心点坐标值
    BaiDuMapadapter baiDuMapadapter;
    private ListView listView;
    /**
     * The same instance is given to the adapter, so the callbacks change it in place and then call
     * notifyDataSetChanged; row clicks read from it.
     */
    private ArrayList<PoiList> list;
    private TextView textViewgo;
    private PoiSearch poiSearch;
    String city;
    private ArrayList<PoiInfo> mPoiInfoList;
    private  ArrayList<PoiInfo> mPoiInfoListSearch;
    private  ImageView feedback_back;//返回键
    /**
     * Overwritten on every accepted fix, and used as the city for suggestion searches.
     */
    String dCity;//经过定位获得的城市
    private SuggestionSearch mSuggestionSearch;//在线推荐搜索方法
    private  EditText  editTextss;//输入的搜索地址
    private TextView textViewss;//搜索按钮
    String  province;//省
    String district;//区
    //权限请求码
    private static final int REQUEST_CODE_ASK_WRITE_SETTINGS = 0x01;

    @Override
    public void setView() {
        // The map SDK has to be initialized before setContentView inflates the layout that holds
        // the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.baidumap);
    }

    @Override
    public void initView() {
        setActionBarVib();
        setIsExit(true);
        // Views are bound first because initevent and initdata attach listeners and an adapter to
        // them; the suggestion object used by the search button is only created in initdata, which
        // runs before any click can arrive.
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
        mMapView.onDestroy();
        // Stopping the client ends the one-second fix stream, so no fix reaches the map after it
        // is destroyed; the three destroy calls release the search objects.
        locationClient.stop();
        poiSearch.destroy();
        mSearch.destroy();
        mSuggestionSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView does not follow the activity lifecycle on its own, so resume and pause are
        // forwarded to it by hand.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    private void initview() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        listView  = (ListView) findViewById(R.id.lvLocationShow);
        textViewgo = (TextView) findViewById(R.id.ivImageSearch);
        feedback_back = (ImageView) findViewById(R.id.feedback_back);
        editTextss = (EditText) findViewById(R.id.edit_addres);
        textViewss = (TextView) findViewById(R.id.edit_addres_ss);
        // The back icon is handled by this activity's onClick, which finishes without setting a
        // result.
        feedback_back.setOnClickListener(this);
    }
    private void initdata(){

        list = new ArrayList<>();
        poiSearch = PoiSearch.newInstance();
        //给poiSearch设置监听器 在监听里面接收结果 并作处理
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        mPoiInfoListSearch = new  ArrayList<PoiInfo>();
        mPoiInfoList = new ArrayList<PoiInfo>();
        // The adapter holds a reference to list rather than a copy, which is why the listeners
        // below can refill list and only notify.
        baiDuMapadapter = new BaiDuMapadapter(this,list);
        listView.setAdapter(baiDuMapadapter);
        mBaiduMap = mMapView.getMap();
        //显示地图缩放控件
        mMapView.showZoomControls(true);
        //定制地图显示比例尺大小
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(19f);
        // Starts at zoom 19; the first fix later animates to zoom 20.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        /**
         * 普通地图 ： MAP_TYPE_NORMAL
         * 卫星地图 ： MAP_TYPE_SATELLITE
         * 空白地图 ： MAP_TYPE_NONE
         * 设置当前地图显示类型
         */
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //注：请不要在 MapView布局只用padding属性，目前该功能暂不支持。
        mBaiduMap.setPadding(20, 20, 20, 20);

        //设置地图触摸事件监听，计算地图当前显示的中心点坐标对应的经纬度
        mBaiduMap.setOnMapTouchListener(mapTouchListener);
        // Captured right after the map is obtained; the touch listener uses this screen point
        // instead of asking the map for its centre on every release.
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        currentLatLng = mBaiduMap.getMapStatus().target;

        //开启地图定位图层
        mBaiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        //注册监听函数
        myBDLocationListener = new MyBDLocationListener();
        locationClient.registerLocationListener(myBDLocationListener);
        initLocation();
        // Started only after initLocation has set the options, so the first request already uses
        // high accuracy, bd09ll coordinates and the 1000 ms interval.
        locationClient.start();
        //地理编码对象
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);
        //在线推荐搜索方法
        mSuggestionSearch = SuggestionSearch.newInstance();
        // 设置OnSuggestionListener监听器, 该监听器监听建议查询结果
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

    }

    /**
     * 配置定位参数（高精度模式）
     */
    private void initLocation() {
        //定位客户端的相关参数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        // A 1000 ms interval gives repeated fixes; each one updates the marker and dCity, but only
        // the first one moves the camera.
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中获得
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        locationClient.setLocOption(option);
    }
    /**
     * 地图在线推荐设置
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {

            // The list is cleared only when suggestions arrive; a null result leaves the previous
            // rows on screen.
            if ( res!= null && res.getAllSuggestions() != null) {
               list.clear();
                for (int i = 0; i <res.getAllSuggestions().size() ; i++) {
                    Log.d("asd_f",res.getAllSuggestions().get(i).city+"=="+ res.getAllSuggestions().get(i).district+"=="+ res.getAllSuggestions().get(i).key);
                    PoiList poiList = new PoiList();
                    if( res.getAllSuggestions().get(i).key != null){
                        poiList.jzname = res.getAllSuggestions().get(i).key;
                    }
                    // City, district and key are joined with no separator, so city "A", district
                    // "B" and key "C" give "ABC"; a null part is written as the text "null" by
                    // Java string concatenation.
                    poiList.xxaddres =  res.getAllSuggestions().get(i).city+ res.getAllSuggestions().get(i).district +  res.getAllSuggestions().get(i).key;
                    if(res.getAllSuggestions().get(i).pt != null){
                        poiList.lat = res.getAllSuggestions().get(i).pt.latitude;
                        poiList.lng = res.getAllSuggestions().get(i).pt.longitude;
                    }
                    if(res.getAllSuggestions().get(i).city != null){
                        // Both province and city are filled from the suggestion's city field,
                        // because a suggestion carries no separate province.
                        poiList.province = res.getAllSuggestions().get(i).city;
                        poiList.city = res.getAllSuggestions().get(i).city;
                    }
                    // A suggestion without a point (a city or district name) has no place to hand
                    // back, so it is not listed.
                    if(res.getAllSuggestions().get(i).pt != null){
                        list.add(poiList);
                    }
                }
                Log.d("asd_lo.1",""+list.size());
               baiDuMapadapter.notifyDataSetChanged();
            }
        }

   };
    /**
     * 地图poi搜索结果
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Each POI search result replaces mPoiInfoListSearch; a null result, or one without
            // POIs, leaves it empty.
            mPoiInfoListSearch.clear();
            if (result != null && result.getAllPoi()!= null) {
                mPoiInfoListSearch.addAll(result.getAllPoi());
            }
        }
        @Override
        public void onGetPoiDetailResult(PoiDetailResult detailResult) {

        }
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

        }
    };
    /**
     * 地图触摸事件监听，抬起时计算地图当前显示的中心点坐标对应的经纬度
     */
    BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {

        @Override
        public void onTouch(MotionEvent event) {
            switch (event.getAction()) {
                // Only the finger lift acts, so a whole drag produces a single reverse-geocode
                // request for wherever the map came to rest.
                case MotionEvent.ACTION_UP:
                  try {
                      // Turns the stored centre pixel into coordinates at the map's current
                      // position and zoom; any exception on the way shows a retry toast and sends
                      // no request.
                      LatLng target = mBaiduMap.getProjection()
                              .fromScreenLocation(mCenterPoint);
                      // 发起反向地理编码请求(经纬度->地址信息)
                      ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                      reverseGeoCodeOption.location(target);
                      mSearch.reverseGeoCode(reverseGeoCodeOption);
                  }catch (Exception e){
                      ToastUtil.showShort(MapTwoActivity.this, "定位失败请重试");
                   }
                  break;
                default:
                    break;
            }
        }
    };
    /**
     * 里面会回调我们想获得的地址信息
     */
    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            //地理编码查询接口
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

            }
            Log.d("asd_lo.0.0","00");
        }
        /**
         * 反向地理编码完成时，里面会回调我们想获得的地址信息
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only a result without an error replaces the rows.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                //获取反向地理编码结果

                list.clear();
                // Each reverse-geocode result replaces the whole list, so a map drag discards any
                // earlier suggestion results shown in the list.
                // A spot with no POIs (water, empty land) has no POI list and leaves the list empty.
                for (int i=0;reverseGeoCodeResult.getPoiList() != null && i<reverseGeoCodeResult.getPoiList().size() ;i++) {
                    PoiList  poi = new PoiList();
                    poi.jzname = reverseGeoCodeResult.getPoiList().get(i).name;
                    poi.xxaddres = reverseGeoCodeResult.getPoiList().get(i).address;
                    poi.lat = reverseGeoCodeResult.getPoiList().get(i).location.latitude;
                    poi.lng = reverseGeoCodeResult.getPoiList().get(i).location.longitude;
                    // Province and city come from the address detail of the whole result, so every
                    // row in one result gets the same values.
                    poi.province =  reverseGeoCodeResult.getAddressDetail().province ;
                    poi.city  = reverseGeoCodeResult.getAddressDetail().city;
                    list.add(poi);
                }

                baiDuMapadapter.notifyDataSetChanged();
            } else {
               // Failed reverse geocodes leave the displayed list unchanged.
               Log.d("asd_lo.0",""+mPoiInfoList.size());
            }
        }
    };

    private  class MyBDLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // A failed fix (no permission, signal or network) has an error type and no real
            // coordinates: only GPS, offline and network fixes are used.
            if (bdLocation != null && mMapView != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)) {
                // map view 销毁后不在处理新接收的位置
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 方向信息固定为100，顺时针0-360
                        .direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Assigned even when the fix carries no city, so dCity can become null or empty
                // and the search button then falls back to its default city.
                dCity = bdLocation.getCity();
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // The first fix zooms to 20, one step closer than the initial 19.
                    builder.target(ll).zoom(20.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    // 发起反向地理编码请求(经纬度->地址信息)
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(ll);
                    // This fills the list with places around the user before they touch the map;
                    // later updates come from touch releases.
                    mSearch.reverseGeoCode(reverseGeoCodeOption);
                }
            }
        }

        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:

                finish();
                break;
        }
    }

    private void initevent(){
        textViewss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword shows a prompt and sends no request.
                if(editTextss.getText().toString().equals("")){
                    Toast.makeText(MapTwoActivity.this,"请输入要搜索的地址",Toast.LENGTH_SHORT).show();
                }else {
                    if(dCity==null||dCity.equals("")){
                        // Used when no fix has supplied a city yet, because a suggestion request
                        // needs a city.
                        dCity = "深圳";
                    }
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(editTextss.getText().toString())
                            .city(dCity));
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The row is looked up with the click id cast to int and read from the shared
                    // list at the moment of the click.
                    String address =  list.get((int) id).xxaddres;
                    double lng = list.get((int) id).lng;
                    double lat = list.get((int) id).lat;
                    String mprovince = list.get((int) id).province;
                String mcity = list.get((int) id).city;
                Log.d("asd_lo",address+"=="+lng+"=="+lat);
                // Coordinates are sent as strings, so a latitude of 22.5 is sent as "22.5" and the
                // caller has to parse it.
                String lo = Double.toString(lng);
                String la = Double.toString(lat);
                Intent intent = new Intent();
                intent.putExtra("addres", address);
                intent.putExtra("lat",la);
                intent.putExtra("lng",lo);
                intent.putExtra("province",mprovince);
                intent.putExtra("city",mcity);
                // The caller tells this pick apart by result code 2; the back icon finishes
                // without any result.
                setResult(2, intent);
                finish();
            }
        });
    }

}
