/*
 * Drives the home screen: a list whose header holds an auto-turning ad banner, a ten-cell shortcut
 * grid, image shortcuts, a scrolling notice line and the current-city label, with each tap routed
 * to another activity. Building the view wires the widgets, asks for storage and location
 * permissions, starts a location request once fine location is granted, and posts network requests
 * for notices, banner ads and level-2 areas. The responses fill shared fields such as
 * mTProvCityAreaEntityLists, guanggaoList, businessEntity and the coordinates, which later click
 * handlers read. Pull-to-refresh posts a message to mHandler, which reloads the areas and notices.
 */
package com.evdevan.fragment.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.NoTitleWebActivity;
import com.evdevan.activity.QianDaoActivity;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.city.CityActivity;
import com.evdevan.activity.dk.DaiKuanActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.maiche.MaiCheActivity;
import com.evdevan.activity.merchant.MarchantRegisterTwoActivity;
import com.evdevan.activity.merchant.ShengHeActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.activity.xiche.WashCarActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.baidu.LocationService;
import com.evdevan.modle.AdEntity;
import com.evdevan.modle.BusinessEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.CitysEntity;
import com.evdevan.modle.MainGridTable;
import com.evdevan.modle.NoticeEntity;
import com.evdevan.modle.TProvCityAreaEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.GdTextview;
import com.evdevan.ui.refreshview.LocalImageHolderView;
import com.evdevan.ui.refreshview.OnRefreshListener;
import com.evdevan.ui.refreshview.RingRefreshView;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页  fragment
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Root layout inflated in onCreateView; initView finds the list and the refresh view in it,
     * while the header widgets come from a separately inflated header view.
     */
    private View mView;
    private ListView mListView;
    private MainFragAdapter adapter;
    private List<String> mList;
    private GdTextview main_gonggao;
    private MyGridView mGridView;
    /**
     * Header image shortcuts; each one that gets a click listener in initView is dispatched by its
     * view id in onClick.
     */
    private ImageView self_yhxc, self_ssc, self_czdk, self_mrqd, yh_img, self_gjmc, self_wzdj, self_zqmc;
    private ImageView lhb_img, bndk_img;//新手福利、本年贷款
    private RingRefreshView mRingRefreshView;
    private TextView addr_tv;//当前定位的城市
    private LinearLayout main_fragment_dingwei;//定位按钮
    /**
     * Holds the ten grid cells, built in initView from draw and text at the same index; a cell's
     * index here is the position that gridItemClickListener switches on.
     */
    private List<MainGridTable> mGridList;
    /**
     * Areas loaded by findAreas, with an extra "选择全部" entry at index 0; getCity copies their names
     * for the city picker, and a refresh clears the list before reloading it.
     */
    private List<TProvCityAreaEntity> mTProvCityAreaEntityLists;
    /**
     * Replaced by the parsed list whenever getCitys gets a successful response.
     */
    private List<CitysEntity> mCityList;   //城市名称etitylist
    private ImageView main_fragment_gonggao1;
    /**
     * draw and text are parallel ten-entry arrays: index i gives the icon and the label of grid
     * cell i, so a change to one needs the matching change in the other and in the cases of
     * gridItemClickListener.
     */
    private int[] draw = {R.drawable.weizhang, R.drawable.jiayou, R.drawable.xiche, R.drawable.zqyc1, R.drawable.shangjia, R.drawable.baojia, R.drawable.maiche, R.drawable.dijia_chexian,R.drawable.jzcf,R.drawable.chezhu_daikuan};
    private String[] text = {"违章查询", "加油充值", "到店洗车", "赚钱养车", "商家入驻", "新车报价", "高价卖车", "低价车险","驾照查分","车主贷款"};
    /**
     * Merchant record from the last successful findSelfMerchantStatu response; it stays null until
     * then, and getBusinessTable copies from it.
     */
    private BusinessEntity businessEntity;

    /**
     * Replaced by a new instance on every findAreas call; the findAreas and findGuangGao callbacks
     * dismiss whichever instance the field holds when they run.
     */
    private ZProgressHUD zProgressHUD;

    /**
     * initView must run before initData, because findAreas appends to mTProvCityAreaEntityLists,
     * which initView allocates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main, container, false);
        initView();
        initData();
        return mView;
    }

    /**
     * Only delegates to the superclass; location and data loading start from onCreateView instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Starts only the area load; the notice and ad loads are started at the end of initView.
     */
    private void initData() {
        findAreas();
    }

    /**
     * 查询线上城市
     */
    private void findAreas() {
        // Shows a fresh progress HUD, then posts arealevel=2 to the area endpoint.
        zProgressHUD = new ZProgressHUD(getContext());
        zProgressHUD.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("arealevel", "2");
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/cityarea/getCtiyByArealevel", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                zProgressHUD.dismiss();
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                // On status 0 the parsed areas are appended, then a placeholder with only its name
                // set is put at index 0 so the picker lists it first. On any other status the list
                // is left as it was, which is empty after a refresh has cleared it.
                if (parser.getRespCode().getStatus() == 0) {
                    mTProvCityAreaEntityLists.addAll(parser.parseAreaEntityList());
                    TProvCityAreaEntity tae = new TProvCityAreaEntity();
                    tae.setAreaname("选择全部");
                    mTProvCityAreaEntityLists.add(0, tae);
                }
            }

            // On a network error only the HUD is dismissed; the area list is left unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                zProgressHUD.dismiss();
            }
        });
    }

    /**
     * Turns refresh on and load-more off, allocates the lists the network callbacks fill, builds
     * the header and attaches it to mListView, then starts the permission request and the notice
     * and ad loads.
     */
    private void initView() {
        mRingRefreshView = (RingRefreshView) mView.findViewById(R.id.refresh_view);
        mRingRefreshView.setCanRefresh(true);
        mRingRefreshView.setCanLoad(false);
        mCityList = new ArrayList<>();
        // Must exist before findGuangGao, called at the end of this method, appends ads to it.
        guanggaoList = new ArrayList<>();
        //头部
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listview_header, null);


        //广告
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.imagepager);
        // The banner turns every 3000 ms; its pages are set later, once findGuangGao gets a
        // response.
        convenientBanner.startTurning(3000);
        //九宫格
        mGridView = (MyGridView) view.findViewById(R.id.listview_header_gv);
        // Allocated here, before initData runs findAreas, which appends to it.
        mTProvCityAreaEntityLists = new ArrayList<>();
        mGridList = new ArrayList<>();

        // Builds exactly ten cells; i indexes both draw and text, which hold ten entries each.
        for (int i = 0; i < 10; i++) {
            MainGridTable mgt = new MainGridTable();
            mgt.setImg(draw[i]);
            mgt.setText(text[i]);
            mGridList.add(mgt);
        }
        MainGridAdapter gridAdapter = new MainGridAdapter(getContext(), mGridList);
        mGridView.setAdapter(gridAdapter);

        //当前定位的城市
        addr_tv = (TextView) view.findViewById(R.id.main_fragment_addr);
        self_ssc = (ImageView) view.findViewById(R.id.self_ssc);
        self_ssc.setOnClickListener(this);
        //车主贷款
        self_czdk = (ImageView) view.findViewById(R.id.self_czdk);
        //每日签到
        self_mrqd = (ImageView) view.findViewById(R.id.self_mrqd);
        self_mrqd.setOnClickListener(this);
        //油卡
        yh_img = (ImageView) view.findViewById(R.id.self_yh);
        yh_img.setOnClickListener(this);
        self_czdk.setOnClickListener(this);
        //新手福利
        lhb_img = (ImageView) view.findViewById(R.id.main_lhb);
        lhb_img.setOnClickListener(this);
        //本年贷款
        bndk_img = (ImageView) view.findViewById(R.id.main_bndk);
        bndk_img.setOnClickListener(this);
        //洗车
        self_yhxc = (ImageView) view.findViewById(R.id.self_yhxc);
        self_yhxc.setOnClickListener(this);
        //违章查询
        self_wzdj = (ImageView) view.findViewById(R.id.self_wzdj);
        self_wzdj.setOnClickListener(this);
        //高价卖车
        self_gjmc = (ImageView) view.findViewById(R.id.self_gjmc);
        self_gjmc.setOnClickListener(this);
        //赚钱养车
        self_zqmc = (ImageView) view.findViewById(R.id.self_zqmc);
        self_zqmc.setOnClickListener(this);
        //定位
        main_fragment_dingwei = (LinearLayout) view.findViewById(R.id.main_fragment_dingwei);
        main_fragment_dingwei.setOnClickListener(this);
        //公告
        main_gonggao = (GdTextview) view.findViewById(R.id.main_gonggao);
        //公告详情
        main_fragment_gonggao1 = (ImageView) view.findViewById(R.id.main_fragment_gonggao1);
        main_fragment_gonggao1.setOnClickListener(this);
        /** 页面开始，进行定位 **/
        askForPermissions();
        //九宫格
        mGridView.setOnItemClickListener(gridItemClickListener);
        mListView = (ListView) mView.findViewById(R.id.main_fragment_list);
        // The header is added before setAdapter; on ListView before API 19, a header could only be
        // added before an adapter was set.
        mListView.addHeaderView(view);
        adapter = new MainFragAdapter(getContext(), mList);
        mListView.setAdapter(adapter);
        //开启刷新
        mRingRefreshView.setOnRefreshListener(new OnRefreshListener() {//设置刷新监听
            @Override
            public void onRefresh() {
                // Removing any pending message first merges quick repeated pulls into one message,
                // handled 100 ms later by mHandler.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 100);
            }

            @Override
            public void onLoadMore() {
                // Load-more is turned off by setCanLoad(false); message 1 only stops the load-more
                // animation.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
        // Notices load here and again on every refresh; ads load only once, here.
        getGongGao();
        findGuangGao();
    }

    /**
     * Takes the refresh messages posted by the refresh listener; it is created without an explicit
     * looper, so it runs on the looper of the thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The list is cleared before findAreas, so the "选择全部" entry is not added a
                    // second time. The refresh spinner stops right away, not when the responses
                    // arrive, so new data can land after the spinner has gone.
                    mTProvCityAreaEntityLists.clear();
                    findAreas();
                    getGongGao();
                    mRingRefreshView.stopRefresh(true);
                    break;
                case 1:
                    mRingRefreshView.stopLoadMore(true);
                    break;
            }
        }
    };
    //九宫格点击的方法
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        // Positions are indices into mGridList, so 0 is 违章查询 and 9 is 车主贷款; reordering draw and
        // text means reordering these cases.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), CarOutActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(getActivity(), TopUpActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), WashCarActivity.class);
                    // Passes the label text and the coordinates from the last location fix; before
                    // any fix both coordinates are the default 0.0.
                    intent.putExtra("city", addr_tv.getText().toString().trim());
                    intent.putExtra("getLatitude", getLatitude);
                    intent.putExtra("getLongitude", getLongitude);
                    startActivity(intent);
                    break;
                case 3:
                    Intent webIntent = new Intent(getContext(), MyWebActivity.class);
                    webIntent.putExtra("title", "赚钱养车");
                    webIntent.putExtra("url", "http://promo.carapp.example/single/wyyc");
                    startActivity(webIntent);
                    break;
                case 4:
                    // A user counts as logged in only when mUserTable exists and its id is
                    // non-zero; otherwise the login screen opens with a toast and no merchant
                    // lookup runs.
                    if (!(MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0)) {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        ToastUtil.showShort(getActivity(), "请先登录");
                    } else {
                        findSelfMerchantStatu();
                    }
                    break;
                case 5:
                    Intent in = new Intent(getContext(), MyWebActivity.class);
                    in.putExtra("title", "新车报价");
                    // The URL comes from the app-wide config entity, not from a constant.
                    in.putExtra("url", MyApplication.mConfigEntity.getXcbj());
                    startActivity(in);
                    break;
                case 6:
                    intent.setClass(getContext(), MaiCheActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    Intent noTitleIntent=new Intent(getContext(),NoTitleWebActivity.class);
                    noTitleIntent.putExtra("url","https://product.haibaobaoxian.com/index?pcode=haibao-msite-h5-all");
                    startActivity(noTitleIntent);
                    break;
                case 8:
                    Intent jiaZhaoIntent=new Intent(getContext(),JiaZhaoChaFenActivity.class);
                    startActivity(jiaZhaoIntent);
                    break;
                case 9:
                    Intent loanIntent = new Intent(getContext(), DaiKuanActivity.class);
                    startActivity(loanIntent);
                    break;
            }
        }
    };

    /**
     * 通过反射得到图片的id
     */
    public static int getResId(String variableName, Class<?> c) {
        // Reads a static int field by name from c, e.g. getResId("weizhang", R.drawable.class)
        // gives the value of R.drawable.weizhang. It returns -1 if the field is missing or cannot
        // be read; the stack trace is printed. getInt ignores its argument when the field is
        // static.
        Field idField;
        int resId = -1;
        try {
            idField = c.getDeclaredField(variableName);
            resId = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }


    /**
     * Copies the area names in list order, so the picker gets "选择全部" first and then the server
     * areas; if findAreas has not succeeded yet, the list can be empty. The picker is opened with
     * request code 600, which onActivityResult handles.
     */
    private void getCity() {
        ArrayList<String> cityNames = new ArrayList<>();
        for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
            cityNames.add(mTProvCityAreaEntityLists.get(i).getAreaname());
        }
        Intent in = new Intent(getContext(), CityActivity.class);
        LogUtil.logi("devtag", cityNames.size() + "");
        in.putStringArrayListExtra("citys", cityNames);
        in.putExtra("city", addr_tv.getText().toString());
        startActivityForResult(in, 600);
    }

    /**
     * 查询自己是不是商家
     */
    private void findSelfMerchantStatu() {
        // Uses the logged-in user's id; it is reached only from grid position 4 after the login
        // check there.
        Map<String, String> params = RequestParam.getMerchantStatusParams(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/business/getBusiness", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                // Status 0 means a merchant record exists, and its own status picks the
                // ShengHeActivity mode: 1 and 3 pass only that mode, while 2 and any other value
                // pass mode 2 together with the copied business table. Any other response status
                // opens registration with a table built from businessEntity, which is the record
                // from an earlier successful lookup, or an empty table if there was none.
                if (parser.getRespCode().getStatus() == 0) {
                    businessEntity = parser.parseMerchantMsg();
                    Intent in = new Intent();
                    // e.g. a record status of 0 falls to the last branch and opens ShengHeActivity
                    // in mode 2, the same as status 2.
                    int type = businessEntity.getStatus();
                    if (type == 1) {
                        in.setClass(getContext(), ShengHeActivity.class);
                        in.putExtra("shenghe_type", 1);
                        startActivity(in);
                    } else if (type == 2) {
                        in.setClass(getContext(), ShengHeActivity.class);
                        in.putExtra("busi", getBusinessTable());
                        in.putExtra("shenghe_type", 2);
                        startActivity(in);
                    } else if (type == 3) {
                        in.setClass(getContext(), ShengHeActivity.class);
                        in.putExtra("shenghe_type", 3);
                        startActivity(in);
                    } else {
                        in.setClass(getContext(), ShengHeActivity.class);
                        in.putExtra("busi", getBusinessTable());
                        in.putExtra("shenghe_type", 2);
                        startActivity(in);
                    }
                } else {
                    Intent in = new Intent();
                    in.setClass(getContext(), MarchantRegisterTwoActivity.class);
                    in.putExtra("busi", getBusinessTable());
                    startActivity(in);
                }
            }

            // Errors are ignored; nothing opens and no message is shown.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Builds a BusinessTable from businessEntity, field by field; with no record it returns a
     * table with nothing set. Both dates are formatted with the pattern yyyy-MM-dd, a four-digit
     * year, two-digit month and two-digit day joined by hyphens.
     */
    private BusinessTable getBusinessTable() {
        BusinessTable businessTable = new BusinessTable();
        if (businessEntity != null) {
            businessTable.setId(businessEntity.getId());
            businessTable.setUserId(businessEntity.getUserId());
            businessTable.setStoreName(businessEntity.getStoreName());
            businessTable.setStorePhone(businessEntity.getStorePhone());
            businessTable.setStoreAddress(businessEntity.getStoreAddress());
            businessTable.setLng(businessEntity.getLng());
            businessTable.setLat(businessEntity.getLat());
            businessTable.setBusinessHours(businessEntity.getBusinessHours());
            businessTable.setLogoUrl(businessEntity.getLogoUrl());
            businessTable.setLicenseUrl(businessEntity.getLicenseUrl());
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
        }

        return businessTable;
    }

    /**
     * 6.0手机权限申请，定位的权限申请
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Below API 23 permissions are granted at install, so location starts at once. Otherwise the
     * ungranted permissions are collected; they are requested if there are any, and location
     * starts directly if there are none.
     */
    private void askForPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            setADDr();
            return;
        }
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("写入内存卡");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("读取内存卡");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("访问GPS定位");
        if (permissionsList.size() > 0) {
            // Calling the fragment's own requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

        } else {
            setADDr();
        }

    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is ungranted and no rationale should be shown; it returns true when the
     * permission is granted or when a rationale applies.
     */
    @SuppressLint("NewApi")
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Each of the three permissions starts out as granted and is then overwritten by
                // the actual results, so a permission left out of this request, because it was
                // granted earlier, counts as granted. Only fine location decides whether location
                // starts; a storage denial does not stop it. With empty result arrays the defaults
                // stand.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for location
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    setADDr();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 百度地图
     * 定位方法
     */

    private LocationService locationService;//定位的
    /**
     * Coordinates of the latest usable fix; they stay 0.0 until one arrives and are passed as
     * extras by both wash-car shortcuts.
     */
    private double getLongitude, getLatitude;

    /**
     * Takes the app-wide LocationService from MyApplication, registers mListener, applies the
     * default client options and starts the service; mListener stops it after the first usable
     * fix. getActivity() must not be null here.
     */
    public void setADDr() {
        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
    }

    /**
     * Any non-null location whose type is not 167 ends the session. If the city is known, it sets
     * the label and both coordinates; if the city is null, the label becomes "北京市" and the
     * coordinates are left as they were. For type 167 the listener stays registered and the
     * service keeps running until another callback.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != 167) {//167为定位失败代码
                if (location != null && location.getCity() != null) {
                    addr_tv.setText(location.getCity());
                    getLongitude = location.getLongitude();
                    getLatitude = location.getLatitude();
                } else {
                    addr_tv.setText("北京市");
                }
                locationService.unregisterListener(mListener);
                //注销掉监听
                locationService.stop();
                //停止定位服务
            }
        }
    };

    /**
     * 签到
     */
    public void qiandao() {
        // Posts a sign-in for the current user, so mUserTable must be non-null. On status 0,
        // today's date in yyyy-MM-dd form is stored both in MyApplication.qiandao and in shared
        // preferences under "qiandao", and then the sign-in dialog is shown.
        Map<String, String> params = RequestParam.getQianDao("" + MyApplication.mUserTable.getId());
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/usersign/addUserSign", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    long time = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d = new Date(time);
                    String t = sdf.format(d);
                    MyApplication.qiandao = t;
                    SharedPreferencesUtil.put(getContext(), "qiandao", t);
                    // QianDaoActivity is built from a context and a dialog style and then shown,
                    // so here it behaves as a dialog, not a started activity.
                    QianDaoActivity qianDaoActivity = new QianDaoActivity(getContext(), R.style.qiandao_Dialog);
                    qianDaoActivity.show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * in is preset to MyWebActivity and used only by the self_zqmc case; intent gets its class in
     * each case. A view id not listed here does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent in = new Intent(getContext(), MyWebActivity.class);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_fragment_dingwei:
                // With GPS on, the city picker opens; with it off, the label is reset to "北京市" and
                // a dialog offers to open the system location settings.
                boolean isopen = OtherUtils.isOPenGPS(getContext());
                if (isopen) {
                    getCity();
                } else {
                    addr_tv.setText("北京市");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
                            openGPS();
                            builder.show().dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.main_fragment_gonggao1:
                intent.setClass(getContext(), AnnouncementDetailsActicity.class);
                startActivity(intent);
                break;
            case R.id.self_mrqd:
                // When logged in, it opens the web sign-in page with the user id in the query;
                // otherwise it opens login with a toast. Either way, the single startActivity
                // below launches the chosen screen.
                if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
                    intent.setClass(getActivity(), MyWebActivity.class);
                    intent.putExtra("title", "每日签到");
                    intent.putExtra("url", "https://api.carapp.example:8080/request/h5/qd?id=" + MyApplication.mUserTable.getId());
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    ToastUtil.showShort(getActivity(), "请先登录");
                }
                startActivity(intent);
                break;
            case R.id.self_ssc:
                // Only a logged-in user reaches MoneyActivity; anyone else gets the login screen
                // and a toast.
                if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
                    intent.setClass(getActivity(), MoneyActivity.class);
                    startActivity(intent);
                } else {

                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showShort(getActivity(), "请先登录");
                }
                break;
            case R.id.self_yh:
                intent.setClass(getActivity(), TopUpActivity.class);
                startActivity(intent);
                break;
            case R.id.self_yhxc:
                intent.setClass(getActivity(), WashCarActivity.class);
                intent.putExtra("city", addr_tv.getText().toString().trim());
                intent.putExtra("getLatitude", getLatitude);
                intent.putExtra("getLongitude", getLongitude);
                startActivity(intent);
                break;
            case R.id.self_czdk:
                Intent loanIntent = new Intent(getContext(), DaiKuanActivity.class);
                startActivity(loanIntent);
                break;
            case R.id.main_lhb:
                Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
                webIntent.putExtra("url", "http://m.carloan.example/single/august");
                webIntent.putExtra("title", "新手福利");
                startActivity(webIntent);
                break;
            case R.id.self_wzdj:
                intent.setClass(getActivity(), CarOutActivity.class);
                startActivity(intent);
                break;

            case R.id.self_gjmc:
                intent.setClass(getContext(), MaiCheActivity.class);
                startActivity(intent);
                break;
            case R.id.main_bndk:
                Intent loanintent = new Intent(getContext(), DaiKuanActivity.class);
                startActivity(loanintent);
                break;
            case R.id.self_zqmc:
                in.putExtra("title", "赚钱养车");
                in.putExtra("url", "http://promo.carapp.example/single/wyyc");
                startActivity(in);
                break;
        }
    }

    /**
     * Opens the system location settings with request code 109; onActivityResult has no case for
     * 109, so returning from there changes nothing in this fragment.
     */
    public void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 109);
    }

    /**
     * Handles only code 600 from the city picker. A name of five or more characters is cut to its
     * first two; e.g. "哈尔滨市" has four characters and is kept whole, while a five-character name
     * keeps only its first two.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 600:
                if (data != null) {
                    String cityname = data.getStringExtra("cityname");
                    if (cityname.length() >= 5) {
                        cityname = cityname.substring(0, 2);
                    }
                    addr_tv.setText(cityname);
                }
                break;
        }
    }

    /**
     * Posts with no parameters. On status 0 the content of each notice is collected in response
     * order and fed to the vertical scroller, each item showing for 6000 ms with a 300 ms
     * animation. A refresh calls this again and restarts the scroller with the new list.
     */
    private void getGongGao() {
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/notice/getNotice", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    List<NoticeEntity> noticeEntity=new ArrayList<>();
                    noticeEntity.addAll(parser.getGongGao());
                    if (noticeEntity != null) {
                        ArrayList<String> msglist = new ArrayList<>();
                        for (int i = 0; i < noticeEntity.size(); i++) {
                            msglist.add(noticeEntity.get(i).getNoticeContent());
                        }


                        main_gonggao.setTextList(msglist);
                        main_gonggao.setText(10f, 0, getContext().getResources().getColor(R.color.se_595757));
                        //这里可以设置文字停留时间
                        main_gonggao.setTextStillTime(6000);
                        main_gonggao.setAnimTime(300);
                        main_gonggao.startAutoScroll();
                        main_gonggao.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                Intent in = new Intent(getContext(), MyWebActivity.class);
                                in.putExtra("title", "公告详情");
                                // Item index i of the scroller matches index i of noticeEntity,
                                // since msglist was filled in the same order, so the tap opens
                                // that notice's page by its id.
                                in.putExtra("url", "https://api.carapp.example:8080/request/notice?id=" + noticeEntity.get(i).getId());
                                startActivity(in);
                            }
                        });

                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Shows the ads from guanggaoList; findGuangGao sets its pages and its click listener.
     */
    private ConvenientBanner convenientBanner;//自定义的顶部轮播广告
    /**
     * Ads appended by findGuangGao on success; a banner click uses its position as an index into
     * this list.
     */
    private List<AdEntity> guanggaoList;

    /**
     * Stops the notice scroller when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        main_gonggao.stopAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posts with no parameters. On status 0 it appends the ads and sets the banner pages, with one
     * LocalImageHolderView made per page and two indicator images. The HUD is dismissed on
     * success, on a failed status and on error.
     */
    private void findGuangGao() {
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/ad/getAd", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    guanggaoList.addAll(parser.getGuangGaos());
                    convenientBanner.setPages(
                            new CBViewHolderCreator<LocalImageHolderView>() {
                                @Override
                                public LocalImageHolderView createHolder() {
                                    return new LocalImageHolderView();
                                }
                            }, guanggaoList)
                            //设置指示器图片
                            .setPageIndicator(new int[]{R.drawable.diand2, R.drawable.diand1});
                }
                zProgressHUD.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                zProgressHUD.dismiss();
            }
        });

        // Registered right away, not after the response; the clicked position picks the ad whose
        // link opens in the web activity with an empty title.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
                webIntent.putExtra("url", guanggaoList.get(position).getAdLink());
                webIntent.putExtra("title", "");
                startActivity(webIntent);
            }
        });
    }

    /**
     * On status 0, replaces mCityList with the parsed cities; the response and any error are only
     * logged.
     */
    private void getCitys() {
        VolleyUtils.doPostString(getContext(), "https://api.carapp.example:8080/request/city/getCity", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    mCityList = parser.parseCityList();
                }
                LogUtil.logi(response.toString());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logi("错误" + error.toString());
            }
        });
    }

}
