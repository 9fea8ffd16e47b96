/*
 * Shows a list of car-wash businesses near the user, fetched from a server by latitude and
 * longitude, and lets the user narrow it by city, district, wash type and sort order. Every fetch
 * appends to mList, which holds the unfiltered server result. Each filter or sort rebuilds ls from
 * mList and binds a new WashCarAdapter over ls. The fields isd (wash type) and isxl (order-number
 * order or distance order) carry the current choices between popups, and the texts of addr_tv and
 * diqu_tv are the city and district that store addresses are matched against. The city picker
 * answers through onActivityResult, district lists arrive through the handler, and Baidu location
 * fixes trigger a new fetch.
 */
package com.evdevan.activity.xiche;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.baidu.LocationService;
import com.evdevan.modle.BuisinessEntity1;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.CitysEntity;
import com.evdevan.modle.TProvCityAreaEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.ToastUtil;
import com.zaaach.citypicker.CityPickerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All three filter headers, their popups and the network callbacks share ls, mList, isd, isxl and
 * the two header texts. A change in one popup is picked up by the next filter that any popup runs.
 */
public class WashCarActivity extends BaseActvity {
    private ImageView return_tv;
    private TextView addr_tv;
    private LinearLayout diqu_ll;
    private TextView diqu_tv;
    private TextView diqu_img;
    private LinearLayout type_ll;
    private TextView type_tv;
    private TextView type_img;
    private RelativeLayout washcar_addr_rl;
    private LinearLayout paixu_ll;
    private TextView paixu_tv;
    private TextView paixu_img;
    private ListView mListView;
    private WashCarAdapter mAdapter;
    /**
     * Full server result in arrival order. Each fetch appends to it, and only onActivityResult
     * clears it. It is reordered in place whenever it is passed to setListx.
     */
    private List<BuisinessEntity1> mList;
    private PopupWindow popupWindow;
    private ListView lv;
    private View areaView;
    private View BZView;
    private View JlView;
    /**
     * The list currently shown, rebuilt from mList by every fetch and filter. The item click reads
     * from it whenever it is non-empty.
     */
    private List<BuisinessEntity1> ls;
    private List<String> priceList;
    private PopupWindow mBiaoZhunPop;
    private List<CitysEntity> mCityList;
    private List<TProvCityAreaEntity> mShengFenList;
    /**
     * District-level entries for the current city, filled by findArea. Index 0 is a name-only
     * placeholder that the area popup treats as the choose-all row.
     */
    private List<TProvCityAreaEntity> mTProvCityAreaEntityList;
    /**
     * City-level entries filled by findAreas, also with a placeholder at index 0. It is used to
     * map a city name to its areano.
     */
    private List<TProvCityAreaEntity> mTProvCityAreaEntityLists;
    private PopupWindow mJuLiPop;
    private View PXView;
    /**
     * Starts from the intent extras (0 when missing) and is overwritten by location fixes. Any
     * value below 1 makes the fetch methods show a toast instead of sending a request.
     */
    private double getLongitude;
    private double getLatitude;
    /**
     * Wash-type filter. With 1, only businesses with getZdMoney above 0 are kept; with 2, only
     * those with getZgMoney above 0. The sort popup also has a branch for 0 that applies no price
     * filter. Each new WashCarAdapter receives the current value.
     */
    private int isd = 1;
    /**
     * Area number of the current city, found by name in mTProvCityAreaEntityLists and sent by
     * findArea to load that city's districts. It stays null until a name lookup matches.
     */
    private String areano;
    private AreaAdapter mAreaAdapter;
    /**
     * Sort mode read by setListx: true orders by getOrderNumber descending, false orders by getJl
     * ascending. The area popup's first row and the sort popup change it.
     */
    private boolean isxl = true;


    @Override
    public void setView() {
        setContentView(R.layout.activity_washcar_main);
    }

    @Override
    public void initView() {
        // getDoubleExtra returns 0 for an absent extra. That 0 fails the fetch guard, so without
        // extras nothing loads until a location fix arrives.
        getLatitude = getIntent().getDoubleExtra("getLatitude", 0);
        getLongitude = getIntent().getDoubleExtra("getLongitude", 0);
        // init must run before initData, because initData writes addr_tv and starts requests whose
        // callbacks use the views and lists created here.
        init();
    }

    @Override
    public void initData() {
        // The city text has to be in addr_tv before both requests start, since their responses
        // match store addresses and area names against it.
        String str = getIntent().getStringExtra("city");
        addr_tv.setText(str);
        // findAllSOGO and findAreas run concurrently and do not wait for each other. areano may
        // still be null if the district header is tapped before findAreas answers.
        findAllSOGO();
        findAreas();
    }

    /**
     * Binds the views and creates the empty lists. It attaches an adapter over the still-empty
     * mList, so the ListView has an adapter before any data arrives, and registers this activity
     * as the click listener for the header row, back button and city bar.
     */
    private void init() {
        setIsExit(true);
        setActionBarVib();
        return_tv = (ImageView) findViewById(R.id.washcar_return);
        addr_tv = (TextView) findViewById(R.id.washcar_addr);
        diqu_ll = (LinearLayout) findViewById(R.id.washcar_diqu_ll);
        diqu_tv = (TextView) findViewById(R.id.washcar_diqu_tv);
        diqu_img = (TextView) findViewById(R.id.washcar_diqu_img);
        type_ll = (LinearLayout) findViewById(R.id.washcar_type_ll);
        type_tv = (TextView) findViewById(R.id.washcar_type_tv);
        type_img = (TextView) findViewById(R.id.washcar_type_img);
        washcar_addr_rl = (RelativeLayout) findViewById(R.id.washcar_addr_rl);
        paixu_ll = (LinearLayout) findViewById(R.id.washcar_paixu_ll);
        paixu_tv = (TextView) findViewById(R.id.washcar_paixu_tv);
        paixu_img = (TextView) findViewById(R.id.washcar_paixu_img);
        mListView = (ListView) findViewById(R.id.washcar_list);

        ls = new ArrayList<BuisinessEntity1>();
        priceList = new ArrayList<String>();
        mList = new ArrayList<BuisinessEntity1>();
        mCityList = new ArrayList<CitysEntity>();
        mShengFenList = new ArrayList<TProvCityAreaEntity>();
        mTProvCityAreaEntityList = new ArrayList<TProvCityAreaEntity>();
        mTProvCityAreaEntityLists = new ArrayList<TProvCityAreaEntity>();

        // isd and the coordinates are handed over as primitive values. A later change to them
        // therefore reaches the list only when a new adapter is built, which is what every filter
        // does.
        mAdapter = new WashCarAdapter(WashCarActivity.this, mList, getLatitude, getLongitude, isd);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(WashCarActivity.this, WashCarDetailActivity.class);
                // After any fetch or filter, the adapter shows ls, so the position indexes ls.
                // Before that, the adapter still shows mList. The non-empty list is taken as the
                // one on screen.
                if (ls.size() != 0) {
                    BusinessTable bt = getBusinessTable(ls.get(position));
                    // The detail screen receives a BusinessTable copy under "busi" and the
                    // entity's getJl value separately under "juli".
                    in.putExtra("busi", bt);
                    in.putExtra("juli", ls.get(position).getJl());
                    startActivity(in);
                } else {
                    BusinessTable bt = getBusinessTable(mList.get(position));
                    in.putExtra("busi", bt);
                    in.putExtra("juli", mList.get(position).getJl());
                    startActivity(in);
                }
            }
        });

        diqu_ll.setOnClickListener(this);
        type_ll.setOnClickListener(this);
        paixu_ll.setOnClickListener(this);
        return_tv.setOnClickListener(this);
        washcar_addr_rl.setOnClickListener(this);
        // The district header starts highlighted.
        setButton(1);
    }

    /**
     * Sends the same request and applies the same filtering as findAllSOGO, but hands the result
     * to the handler as message 603 instead of binding the adapter inside the callback.
     * onActivityResult calls it right after clearing mList and ls.
     */
    private void findAllSo() {
        // Example: with no "getLatitude" extra and no fix yet, getLatitude is 0, so 0 < 1 shows
        // the toast and no request is made.
        if (getLatitude < 1 || getLongitude < 1) {
            ToastUtil.showShort(this, "未获取到本地经纬度");
        } else {
            Map<String, String> params = RequestParam.getXiCheParams(getLatitude + "", getLongitude + "");
            VolleyUtils.doPostString(WashCarActivity.this, "https://app.washcar.example:8080/request/business/getDdxc", params, new VolleyUtils.VolleyListener() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.logi(response.toString());
                    ResponseParser parser = new ResponseParser(WashCarActivity.this, response);
                    if (parser.getRespCode().getStatus() == 0) {
                        // Appends rather than replaces. Here onActivityResult has cleared mList
                        // first, so it receives only the new city's businesses.
                        mList.addAll(parser.parseBusinessEntityList1());
                        List<BuisinessEntity1> list = new ArrayList<BuisinessEntity1>();
                        // setListx sorts mList itself in place and returns it. list is a copy that
                        // already has the order chosen by isxl, and mList keeps that order too.
                        list.addAll(setListx(mList));
                        // Keeps entries that offer the current wash type (price above 0) and whose
                        // store address contains the city text. With isd 1 getZdMoney decides, and
                        // with any other value getZgMoney decides.
                        for (int i = 0; i < list.size(); i++) {
                            if (isd == 1) {
                                if (list.get(i).getZdMoney() > 0) {
                                    if (list.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                        ls.add(list.get(i));
                                    }
                                }
                            } else {
                                if (list.get(i).getZgMoney() > 0) {
                                    if (list.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                        ls.add(list.get(i));
                                    }
                                }
                            }
                        }
                        // Bubble sort of ls ascending by getJl, whatever isxl says. Pass i leaves
                        // the largest remaining value at index size-1-i. Example with keys 3,1,2:
                        // pass 0 swaps twice to get 1,3,2 and then 1,2,3, and pass 1 finds 1 and 2
                        // in order.
                        for (int i = 0; i < ls.size() - 1; i++) {
                            for (int j = 1; j < ls.size() - i; j++) {
                                if (ls.get(j - 1).getJl().compareTo(ls.get(j).getJl()) > 0) {
                                    BuisinessEntity1 ad = ls.get(j - 1);
                                    ls.set(j - 1, ls.get(j));
                                    ls.set(j, ad);
                                }
                            }
                        }
                        // what 603 makes handleMessage build a new adapter over ls with the
                        // current isd and coordinates.
                        Message meg = new Message();
                        meg.what = 603;
                        handler.sendMessage(meg);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request is only logged. The lists and the adapter keep their
                    // previous contents.
                    LogUtil.logi(error.toString());
                }
            });
        }
    }

    /**
     * From Android 6.0 on, collects storage and fine-location permissions not yet granted and
     * requests them together under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS. When none is missing,
     * location starts at once. Below API 23 the method does nothing, since those permissions are
     * granted at install time there.
     */
    private void askForPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("写入内存卡");
            }
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("读取内存卡");
            }
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsNeeded.add("访问GPS定位");
            }
            // The result arrives in onRequestPermissionsResult, which decides whether setADDr
            // runs.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                setADDr();
            }
        }
    }


    @SuppressLint("NewApi")
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }



    /**
     * Links requestPermissions to the matching case in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Camera, write-storage and read-storage start marked as granted, and the returned
                // results overwrite them. A permission that was not part of this request therefore
                // counts as granted, and the location result is not consulted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // setADDr runs only when all three entries are granted. Example: if read storage
                // is denied, location is not started.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setADDr();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Takes the LocationService held by MyApplication, registers mListener and starts locating.
     * The listener is registered before start, so the first fix reaches it.
     */
    public void setADDr() {
        //获取locationservice实例
        locationService = ((MyApplication) getApplication()).locationService;
        mOption = locationService.getDefaultLocationClientOption();
        // Sets auto-notify on the option object fetched into mOption.
        mOption.setOpenAutoNotifyMode();//设置定位模式
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 开启定位
    }

    /**
     * Accepts only GPS, offline and network fixes. Each accepted fix overwrites the coordinates
     * and runs findAllSOGO, which appends to mList again. The listener stays registered; only
     * handler case 456 unregisters it and stops the service.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        // 接收到定位结果时回调本函数
        @Override
        public void onReceiveLocation(BDLocation location) {
            //根据BDLocation 对象获得经纬度
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                getLongitude = location.getLongitude();
                getLatitude = location.getLatitude();
                // Shows the longitude of the fix as a toast.
                ToastUtil.showShort(WashCarActivity.this, location.getLongitude() + "");
                findAllSOGO();
            }
        }
    };
    /**
     * Fetches businesses near the current coordinates, filters them by wash type and city text,
     * sorts the kept entries by distance and binds a new adapter over ls inside the response
     * callback. It is called from initData and from each location fix.
     */
    private void findAllSOGO() {
        if (getLatitude < 1 || getLongitude < 1) {
            ToastUtil.showShort(this, "未获取到本地经纬度");
        } else {
            Map<String, String> params = RequestParam.getXiCheParams(getLatitude + "", getLongitude + "");
            VolleyUtils.doPostString(WashCarActivity.this, "https://app.washcar.example:8080/request/business/getDdxc", params, new VolleyUtils.VolleyListener() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.logi(response.toString());
                    ResponseParser parser = new ResponseParser(WashCarActivity.this, response);
                    // Status 0 is the success code. Any other status leaves the lists and adapter
                    // unchanged.
                    if (parser.getRespCode().getStatus() == 0) {
                        // Nothing clears mList or ls before this call, so a second run (for
                        // example after a location fix) adds its entries to those already there.
                        mList.addAll(parser.parseBusinessEntityList1());
                        List<BuisinessEntity1> list = new ArrayList<BuisinessEntity1>();
                        list.addAll(setListx(mList));
                        // Keeps entries whose price for the current wash type is above 0 and whose
                        // address contains the city text. With isd 1 getZdMoney decides; otherwise
                        // getZgMoney does.
                        for (int i = 0; i < list.size(); i++) {
                            if (isd == 1) {
                                if (list.get(i).getZdMoney() > 0) {
                                    if (list.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                        ls.add(list.get(i));
                                    }
                                }
                            } else {
                                if (list.get(i).getZgMoney() > 0) {
                                    if (list.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                        ls.add(list.get(i));
                                    }
                                }
                            }
                        }
                        // Same ascending bubble sort by getJl as in findAllSo, applied to the
                        // whole of ls.
                        for (int i = 0; i < ls.size() - 1; i++) {
                            for (int j = 1; j < ls.size() - i; j++) {
                                if (ls.get(j - 1).getJl().compareTo(ls.get(j).getJl()) > 0) {
                                    BuisinessEntity1 ad = ls.get(j - 1);
                                    ls.set(j - 1, ls.get(j));
                                    ls.set(j, ad);
                                }
                            }
                        }
                        // A new adapter is built so it gets the current isd and coordinates.
                        mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                        mListView.setAdapter(mAdapter);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logi(error.toString());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 600:
                if (data != null) {
                    // All three popups are closed, because the type and sort popups captured the
                    // district text of the old city when they opened.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (mBiaoZhunPop != null && mBiaoZhunPop.isShowing()) {
                        mBiaoZhunPop.dismiss();
                    }
                    if (mJuLiPop != null && mJuLiPop.isShowing()) {
                        mJuLiPop.dismiss();
                    }
                    // The district resets to the all-areas label, so the next filters match on the
                    // city alone.
                    diqu_tv.setText("所有地区");
                    String cityname = data.getStringExtra("picked_city");
                    // Picked names of five or more characters are cut to their first two
                    // characters. Example: a five-character name keeps two characters, while a
                    // four-character name stays whole. The cut text becomes both the label and the
                    // match text.
                    if (cityname.length() >= 5) {
                        cityname = cityname.substring(0, 2);
                    }
                    // The last entry whose name contains the picked text sets areano. If none
                    // matches, areano keeps the previous city's value.
                    for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
                        if (mTProvCityAreaEntityLists.get(i).getAreaname().contains(cityname)) {
                            areano = mTProvCityAreaEntityLists.get(i).getAreano() + "";
                        }
                    }
                    addr_tv.setText(cityname);
                    // Both lists are cleared before findAllSo so the new result does not mix with
                    // the old city's entries. notifyDataSetChanged empties the view while the
                    // request runs.
                    mList.clear();
                    ls.clear();
                    mAdapter.notifyDataSetChanged();
                    findAllSo();
                }
                break;
        }
    }

    /**
     * Loads level-2 areas into mTProvCityAreaEntityLists and puts a placeholder first. It then
     * records the areano of the last entry whose name contains the city text; findArea later uses
     * that value when the district header is tapped. Failures are ignored.
     */
    private void findAreas() {
        Map<String, String> params = new HashMap<>();
        params.put("arealevel", "2");
        VolleyUtils.doPostString(this, "https://app.washcar.example:8080/request/cityarea/getCtiyByArealevel", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(WashCarActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    mTProvCityAreaEntityLists.addAll(parser.parseAreaEntityList());
                    TProvCityAreaEntity tae = new TProvCityAreaEntity();
                    tae.setAreaname("选择全部");
                    // The placeholder gets only a name, so its areano is whatever a new
                    // TProvCityAreaEntity holds by default.
                    mTProvCityAreaEntityLists.add(0, tae);
                    for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
                        if (mTProvCityAreaEntityLists.get(i).getAreaname().contains(addr_tv.getText().toString().trim())) {
                            areano = mTProvCityAreaEntityLists.get(i).getAreano() + "";
                            Log.d("asd_a", areano + "==");
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Loads the districts of area into mTProvCityAreaEntityList, which the caller clears first
     * because this method appends. It adds the placeholder at index 0, then sends message 111 so
     * the handler toggles the area popup.
     */
    private void findArea(String area) {
        LogUtil.logi("citycode=" + area);
        Map<String, String> params = RequestParam.getAreaParams(area);
        VolleyUtils.doPostString(this, "https://app.washcar.example:8080/request/cityarea/getCtiyQu", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(WashCarActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    mTProvCityAreaEntityList.addAll(parser.parseAreaEntityList());
                    TProvCityAreaEntity tae = new TProvCityAreaEntity();
                    tae.setAreaname("选择全部");
                    mTProvCityAreaEntityList.add(0, tae);
                    // Opening the popup is left to the handler instead of being done in the
                    // callback, so it happens from the main looper's message queue.
                    Message msg = new Message();
                    msg.what = 111;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.washcar_return:

                finish();
                break;
            case R.id.washcar_addr_rl:
                // With GPS on, the city picker opens. With GPS off, the user is asked to enable
                // it.
                boolean isopen = OtherUtils.isOPenGPS(WashCarActivity.this);
                if (isopen) {
                    getCity();
                } else {
                    // Without GPS, the city label falls back to a fixed city before the prompt.
                    // This changes only the text; no fetch runs.
                    addr_tv.setText("北京市");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(WashCarActivity.this);
                    builder.setTitle("开启GPS");
                    builder.setMessage("为了更好的体验请开启GPS");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.show().dismiss();
                        }
                    });
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // openGPS is called before the builder's dialog is dismissed.
                            openGPS();
                            builder.show().dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.washcar_diqu_ll:
                // Cleared here because findArea appends. The district popup appears only after the
                // response, through message 111.
                mTProvCityAreaEntityList.clear();
                findArea(areano);
                break;
            case R.id.washcar_type_ll:
                // Each header highlights itself and closes the other two popups. A tap on its own
                // popup while it is open closes it instead of reopening it.
                setButton(2);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (mJuLiPop != null && mJuLiPop.isShowing()) {
                    mJuLiPop.dismiss();
                }
                if (mBiaoZhunPop != null && mBiaoZhunPop.isShowing()) {
                    mBiaoZhunPop.dismiss();
                } else {
                    showBiaoZhunPop();
                }
                break;
            case R.id.washcar_paixu_ll:
                setButton(3);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (mBiaoZhunPop != null && mBiaoZhunPop.isShowing()) {
                    mBiaoZhunPop.dismiss();
                }
                if (mJuLiPop != null && mJuLiPop.isShowing()) {
                    mJuLiPop.dismiss();
                } else {
                    showJuLiPop();
                }
                break;
        }
    }

    /**
     * Opens the city picker with the current city text under "city" and request code 600, so the
     * choice comes back in onActivityResult. cityNames is built from the city-level list, but only
     * its size is logged.
     */
    private void getCity() {
        ArrayList<String> cityNames = new ArrayList<String>();
        for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
            cityNames.add(mTProvCityAreaEntityLists.get(i).getAreaname());
        }
        Intent in = new Intent(WashCarActivity.this, CityPickerActivity.class);
        LogUtil.logi("tester", cityNames.size() + "");
        in.putExtra("city", addr_tv.getText().toString());
        startActivityForResult(in, 600);
    }

    /**
     * Builds a full-width popup 400 pixels tall below the header row, listing
     * mTProvCityAreaEntityList. A tapped row filters mList into ls by the chosen district and
     * closes the popup.
     */
    private void showAreaPop() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        areaView = LayoutInflater.from(this).inflate(R.layout.pop_area, null);
        // 弹出层中的下拉框
        lv = (ListView) areaView.findViewById(R.id.area_pop_listview);
        mAreaAdapter = new AreaAdapter(WashCarActivity.this, mTProvCityAreaEntityList);
        lv.setAdapter(mAreaAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                mAreaAdapter.setmMap(position);
                mAreaAdapter.notifyDataSetChanged();
                String addrarea = mTProvCityAreaEntityList.get(position).getAreaname();
                addrarea.toUpperCase();
                List<BuisinessEntity1> list1 = new ArrayList<BuisinessEntity1>();

                // Row 0 is the placeholder that findArea inserts. It switches the sort to
                // distance, resets the district label, and filters by wash type and city only.
                if (position == 0) {
                    ls.clear();
                    // isxl has to be false before setListx so that mList is reordered by distance.
                    // It also makes every later setListx call sort by distance until the sort
                    // popup changes it.
                    isxl = false;
                    ls.addAll(setListx(mList));
                    diqu_tv.setText("所有地区");
                    for (int i = 0; i < ls.size(); i++) {
                        if (isd == 1) {
                            if (ls.get(i).getZdMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        } else {
                            if (ls.get(i).getZgMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        }
                    }
                } else {
                    // The other rows keep mList's current order and also require the district name
                    // in the address.
                    ls.clear();
                    ls.addAll(mList);
                    String di = mTProvCityAreaEntityList.get(position).getAreaname();
                    // Names longer than four characters are cut to their first two. Example: a
                    // six-character district is matched on its first two characters, a
                    // four-character one on all four.
                    if (di.length() > 4) {
                        di = di.substring(0, 2);
                    }
                    diqu_tv.setText(di);
                    for (int i = 0; i < ls.size(); i++) {
                        String addr = ls.get(i).getStoreAddress();
                        addr.toUpperCase();
                        if (isd == 1) {
                            if (ls.get(i).getZdMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    // The district match reads diqu_tv after it was set above, so
                                    // it uses the possibly shortened name.
                                    if (ls.get(i).getStoreAddress().contains(diqu_tv.getText().toString().trim())) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        } else {
                            if (ls.get(i).getZgMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    if (ls.get(i).getStoreAddress().contains(diqu_tv.getText().toString().trim())) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        }
                    }
                }
                // ls is replaced by the filtered result, and a new adapter is bound with the
                // current isd.
                ls.clear();
                ls.addAll(list1);
                mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                mListView.setAdapter(mAdapter);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setContentView(areaView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(diqu_ll, 0, 2);
    }

    /**
     * Shows a popup with two wash-type rows. Row one sets isd to 1 and keeps entries with
     * getZdMoney above 0; row two sets isd to 2 and uses getZgMoney. Both re-sort mList with
     * setListx according to isxl and, unless the district is the all-areas label, also require the
     * district text in the address.
     */
    private void showBiaoZhunPop() {
        mBiaoZhunPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 260);
        BZView = LayoutInflater.from(this).inflate(R.layout.pop_biaozhun, null);
        // The district text is read once, when the popup opens. A district change while it is open
        // is not seen until the popup is reopened.
        final String diqu = diqu_tv.getText().toString().trim();
        LinearLayout l1 = (LinearLayout) BZView.findViewById(R.id.biaozhun_t1);
        LinearLayout l2 = (LinearLayout) BZView.findViewById(R.id.biaozhun_t2);
        ImageView view1 = (ImageView) BZView.findViewById(R.id.item_biaozhun_gou);
        ImageView view2 = (ImageView) BZView.findViewById(R.id.item_biaozhun_gou2);
        TextView view3 = (TextView) BZView.findViewById(R.id.item_biaozhun_text);
        TextView view4 = (TextView) BZView.findViewById(R.id.item_biaozhun_text2);
        // list1 is shared by both row listeners of this popup and is never cleared. Each listener
        // dismisses the popup after filling it, so it is filled once per showing.
        List<BuisinessEntity1> list1 = new ArrayList<BuisinessEntity1>();
        List<BuisinessEntity1> list2 = new ArrayList<BuisinessEntity1>();
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isd = 1;
                type_tv.setText("标准洗车");
                ls.clear();
                ls.addAll(setListx(mList));
                for (int i = 0; i < ls.size(); i++) {
                    // Equality with the all-areas label, which onActivityResult and the area
                    // popup's row 0 set, means no district filter. Any other text is treated as a
                    // district name.
                    if (diqu.equals("所有地区")) {
                        if (ls.get(i).getZdMoney() > 0) {
                            if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                list1.add(ls.get(i));
                            }
                        }
                    } else {
                        if (ls.get(i).getZdMoney() > 0) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        }
                    }
                }
                ls.clear();
                ls.addAll(list1);
                // The new adapter carries the isd just chosen.
                mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                mListView.setAdapter(mAdapter);
                mBiaoZhunPop.dismiss();
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_tv.setText("精细洗车");
                isd = 2;
                ls.clear();
                ls.addAll(setListx(mList));
                for (int i = 0; i < ls.size(); i++) {
                    if (diqu.equals("所有地区")) {
                        if (ls.get(i).getZgMoney() > 0) {
                            if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                list1.add(ls.get(i));
                            }
                        }
                    } else {
                        if (ls.get(i).getZgMoney() > 0) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        }
                    }
                }
                ls.clear();
                ls.addAll(list1);
                mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                mListView.setAdapter(mAdapter);
                mBiaoZhunPop.dismiss();
            }
        });
        mBiaoZhunPop.setContentView(BZView);
        mBiaoZhunPop.setBackgroundDrawable(new BitmapDrawable());
        mBiaoZhunPop.showAsDropDown(diqu_ll, 0, 2);
    }

    /**
     * Shows a popup with two sort rows. Row two orders by getOrderNumber descending and row three
     * by getJl ascending. Both sort a copy of mList into ls, leaving mList's order alone, record
     * the mode in isxl, and then filter like the type popup.
     */
    private void showJuLiPop() {
        mJuLiPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 260);
        PXView = LayoutInflater.from(this).inflate(R.layout.pop_paixu, null);
        final String diqu = diqu_tv.getText().toString().trim();
        LinearLayout l2 = (LinearLayout) PXView.findViewById(R.id.paixu_t2);
        LinearLayout l3 = (LinearLayout) PXView.findViewById(R.id.paixu_t3);
        ImageView view2 = (ImageView) PXView.findViewById(R.id.item_paixu_gou2);
        ImageView view3 = (ImageView) PXView.findViewById(R.id.item_paixu_gou3);
        TextView view4 = (TextView) PXView.findViewById(R.id.item_paixu_text2);
        TextView view5 = (TextView) PXView.findViewById(R.id.item_paixu_text3);
        List<BuisinessEntity1> list1 = new ArrayList<BuisinessEntity1>();
        List<BuisinessEntity1> list2 = new ArrayList<BuisinessEntity1>();
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ls.clear();
                ls.addAll(mList);
                // isxl is stored so later setListx calls from other popups use the same order.
                isxl = true;
                paixu_tv.setText("销量优先");
                // Bubble sort descending by getOrderNumber: an earlier entry is swapped back when
                // it is smaller. Example with 2,5,3: pass 0 gives 5,2,3 and then 5,3,2, and pass 1
                // finds 5 and 3 in order.
                for (int i = 0; i < ls.size() - 1; i++) {
                    for (int j = 1; j < ls.size() - i; j++) {
                        if (ls.get(j - 1).getOrderNumber().compareTo(ls.get(j).getOrderNumber()) < 0) {
                            BuisinessEntity1 ad = ls.get(j - 1);
                            ls.set(j - 1, ls.get(j));
                            ls.set(j, ad);
                        }
                    }
                }
                // list1 is appended in ls order, so the filter keeps the sorted order.
                for (int i = 0; i < ls.size(); i++) {
                    if (diqu.equals("所有地区")) {
                        // For all areas, isd 2 tests getZgMoney, isd 1 tests getZdMoney, and any
                        // other value keeps every entry in the city. With a district selected, a
                        // value other than 0, 1 or 2 keeps nothing.
                        if (isd == 2) {
                            if (ls.get(i).getZgMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        } else if (isd == 1) {
                            if (ls.get(i).getZdMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        } else {
                            if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                list1.add(ls.get(i));
                            }
                        }
                    } else {
                        if (isd == 2) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    if (ls.get(i).getZgMoney() > 0) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        } else if (isd == 1) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    if (ls.get(i).getZdMoney() > 0) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        } else if (isd == 0) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        }
                    }
                }
                ls.clear();
                ls.addAll(list1);
                mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                mListView.setAdapter(mAdapter);
                mJuLiPop.dismiss();
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ls.clear();
                ls.addAll(mList);
                isxl = false;
                paixu_tv.setText("附近优先");
                // Ascending bubble sort by getJl: an earlier entry is swapped forward when its key
                // compares greater. Example with 3,1,2 yields 1,2,3.
                for (int i = 0; i < ls.size() - 1; i++) {
                    for (int j = 1; j < ls.size() - i; j++) {
                        if (ls.get(j - 1).getJl().compareTo(ls.get(j).getJl()) > 0) {
                            BuisinessEntity1 ad = ls.get(j - 1);
                            ls.set(j - 1, ls.get(j));
                            ls.set(j, ad);
                        }
                    }
                }
                // Same filter as the order-number row, so only the sort key differs between the
                // two rows.
                for (int i = 0; i < ls.size(); i++) {
                    if (diqu.equals("所有地区")) {
                        if (isd == 2) {
                            if (ls.get(i).getZgMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        } else if (isd == 1) {
                            if (ls.get(i).getZdMoney() > 0) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        } else {
                            if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                list1.add(ls.get(i));
                            }
                        }
                    } else {
                        if (isd == 2) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    if (ls.get(i).getZgMoney() > 0) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        } else if (isd == 1) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    if (ls.get(i).getZdMoney() > 0) {
                                        list1.add(ls.get(i));
                                    }
                                }
                            }
                        } else if (isd == 0) {
                            if (ls.get(i).getStoreAddress().contains(diqu)) {
                                if (ls.get(i).getStoreAddress().contains(addr_tv.getText().toString().trim())) {
                                    list1.add(ls.get(i));
                                }
                            }
                        }
                    }
                }
                ls.clear();
                ls.addAll(list1);
                mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                mListView.setAdapter(mAdapter);
                mJuLiPop.dismiss();
            }
        });
        mJuLiPop.setContentView(PXView);
        mJuLiPop.setBackgroundDrawable(new BitmapDrawable());
        mJuLiPop.showAsDropDown(diqu_ll, 0, 2);
    }


    /**
     * Sorts list in place with a bubble sort and returns the same object, so passing mList
     * reorders mList. isxl selects descending getOrderNumber or ascending getJl. A list of size 0
     * or 1 skips the loops because size()-1 is at most 0. Equal keys are never swapped, so they
     * keep their relative order.
     */
    private List<BuisinessEntity1> setListx(List<BuisinessEntity1> list) {
        if (isxl) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = 1; j < list.size() - i; j++) {
                    if (list.get(j - 1).getOrderNumber().compareTo(list.get(j).getOrderNumber()) < 0) {
                        BuisinessEntity1 ad = list.get(j - 1);
                        list.set(j - 1, list.get(j));
                        list.set(j, ad);
                    }
                }
            }
        } else {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = 1; j < list.size() - i; j++) {
                    if (list.get(j - 1).getJl().compareTo(list.get(j).getJl()) > 0) {
                        BuisinessEntity1 ad = list.get(j - 1);
                        list.set(j - 1, list.get(j));
                        list.set(j, ad);
                    }
                }
            }
        }

        return list;
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and can touch views. Message 111 toggles the district popup after
     * findArea, 603 binds ls after findAllSo, and 456 stores a fix and stops location.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // Highlights the district header and closes the other popups. If the area
                    // popup is already open, this message closes it instead, so a second header
                    // tap toggles it off.
                    setButton(1);
                    if (mBiaoZhunPop != null && mBiaoZhunPop.isShowing()) {
                        mBiaoZhunPop.dismiss();
                    }
                    if (mJuLiPop != null && mJuLiPop.isShowing()) {
                        mJuLiPop.dismiss();
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showAreaPop();
                    }
                    break;
                case 603:
                    // The adapter is rebuilt over ls with the current isd and coordinates.
                    mAdapter = new WashCarAdapter(WashCarActivity.this, ls, getLatitude, getLongitude, isd);
                    mListView.setAdapter(mAdapter);
                    break;
                case 456:
                    // msg.obj must hold a BDLocation, since the cast fails on anything else.
                    locations = (BDLocation) msg.obj;
                    getLatitude = locations.getLatitude();
                    getLongitude = locations.getLongitude();
                    // Listening ends after this single fix is stored. No fetch is started here.
                    locationService.unregisterListener(mListener); //注销掉监听
                    locationService.stop(); //停止定位服务

                    break;
            }
        }
    };
    /**
     * Last fix received through message 456.
     */
    private BDLocation locations;
    /**
     * Set by setADDr from MyApplication. Case 456 relies on it being non-null.
     */
    private LocationService locationService;
    private LocationClientOption mOption;

    /**
     * Fetches the city list with no parameters. For every entry whose name contains the city text,
     * it calls findArea with that entry's areano. Several matches mean several district loads
     * appending to the same list. The local areano shadows the field, which stays unchanged.
     */
    private void findShengFenList() {
        VolleyUtils.doPostString(this, "https://app.washcar.example:8080/request/cityarea/getCtiyShi", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(WashCarActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    mShengFenList.addAll(parser.parseAreaEntityList());
                    for (int i = 0; i < mShengFenList.size(); i++) {
                        if (mShengFenList.get(i).getAreaname().contains(addr_tv.getText().toString().trim())) {
                            String areano = mShengFenList.get(i).getAreano() + "";
                            findArea(areano);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void bianzhunPop() {


    }

    /**
     * Highlights one of the three headers: 1 is district, 2 is wash type, 3 is sort. The chosen
     * header gets the login_code_text colour and the xiala1 icon, and the others get title_text
     * and xiala. Any other value changes nothing.
     */
    private void setButton(int type) {
        switch (type) {
            case 1:
                diqu_tv.setTextColor(getResources().getColor(R.color.login_code_text));
                diqu_img.setBackgroundResource(R.drawable.xiche_xiala1);
                type_tv.setTextColor(getResources().getColor(R.color.title_text));
                type_img.setBackgroundResource(R.drawable.xiche_xiala);
                paixu_tv.setTextColor(getResources().getColor(R.color.title_text));
                paixu_img.setBackgroundResource(R.drawable.xiche_xiala);
                break;
            case 2:
                diqu_tv.setTextColor(getResources().getColor(R.color.title_text));
                diqu_img.setBackgroundResource(R.drawable.xiche_xiala);
                type_tv.setTextColor(getResources().getColor(R.color.login_code_text));
                type_img.setBackgroundResource(R.drawable.xiche_xiala1);
                paixu_tv.setTextColor(getResources().getColor(R.color.title_text));
                paixu_img.setBackgroundResource(R.drawable.xiche_xiala);
                break;
            case 3:
                diqu_tv.setTextColor(getResources().getColor(R.color.title_text));
                diqu_img.setBackgroundResource(R.drawable.xiche_xiala);
                type_tv.setTextColor(getResources().getColor(R.color.title_text));
                type_img.setBackgroundResource(R.drawable.xiche_xiala);
                paixu_tv.setTextColor(getResources().getColor(R.color.login_code_text));
                paixu_img.setBackgroundResource(R.drawable.xiche_xiala1);
                break;
        }
    }

    /**
     * Copies a list entity into the BusinessTable that the detail screen receives as an intent
     * extra. A null entity yields an empty table.
     */
    private BusinessTable getBusinessTable(BuisinessEntity1 businessEntity) {
        BusinessTable businessTable = new BusinessTable();
        if (businessEntity != null) {
            businessTable.setId(businessEntity.getId());
            businessTable.setUserId(businessEntity.getUserId());
            businessTable.setStoreName(businessEntity.getStoreName());
            businessTable.setStorePhone(businessEntity.getStorePhone());
            businessTable.setStoreAddress(businessEntity.getStoreAddress());
            businessTable.setCompanyAddress(businessEntity.getCompanyAddress());
            businessTable.setCompanyNum(businessEntity.getCompanyNum());
            businessTable.setBusinessHours(businessEntity.getBusinessHours());
            businessTable.setLogoUrl(businessEntity.getLogoUrl());
            businessTable.setLicenseUrl(businessEntity.getLicenseUrl());
            // Both dates are written as a four-digit year, month and day joined by hyphens.
            // SimpleDateFormat.format throws on a null Date, so entries need both getAddate and
            // getCreateTime set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = businessEntity.getAddate();
            String time = sdf.format(date);
            businessTable.setAddate(time);
            Date date1 = businessEntity.getCreateTime();
            String time1 = sdf.format(date1);
            businessTable.setCreateTime(time1);
            businessTable.setStatus(businessEntity.getStatus());
            businessTable.setMoney(businessEntity.getMoney());
            businessTable.setIncome(businessEntity.getIncome());
            businessTable.setOrderNumber(businessEntity.getOrderNumber());
            businessTable.setStatus(businessEntity.getStatus());
            // Coordinates are copied as well, so the detail screen receives the store's position
            // with the rest of the record.
            businessTable.setLng(businessEntity.getLng());
            businessTable.setLat(businessEntity.getLat());
        }
        return businessTable;
    }

}
