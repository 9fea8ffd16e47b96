/*
 * Drives the app's home screen. It builds a list header that holds two banners, a ten-tile grid,
 * shortcut images, a scrolling notice strip and a location label, then fills them from POST
 * requests sent through VolleyUtils. Most taps on tiles, images, banners and notices start other
 * activities, and some of them first check that MyApplication.mUserTable holds a nonzero user id.
 * After the permission step, the device location comes from the application's shared
 * LocationService and sets the city label plus the coordinates handed to the car-wash screen. A
 * pull-to-refresh posts message 0 to mHandler, which refetches areas and notices, and the city
 * picker answers through onActivityResult.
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.NoTitleWebActivity;
import com.evdevan.activity.QianDaoActivity;
import com.evdevan.activity.car_out.CarOutActivity;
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
import com.evdevan.ui.refreshview.OnRefreshListener;
import com.evdevan.ui.refreshview.RingRefreshView;
import com.evdevan.ui.view.MyGridView;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.GlideImageLoader;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPickerActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header's shortcut images and as the listener of the youth
 * Banner, while the grid and the ConvenientBanner get their own anonymous listeners.
 */
public class MainTwoFragment extends Fragment implements View.OnClickListener, OnBannerListener {
    /**
     * Set in setADDr from the application object and read by mListener to unregister and stop
     * itself, so it stays null until setADDr has run.
     */
    private LocationService locationService;
    private TextView addr_tv;
    private View mView;
    private RingRefreshView mRingRefreshView;
    private List<String> mList;
    private MainFragAdapter adapter;
    private ListView mListView;
    private List<CitysEntity> mCityList;
    private Banner banner;
    /**
     * Both stay 0.0 until a location with a non-null city arrives, so a wash-car screen opened
     * earlier receives zeros.
     */
    private double getLatitude, getLongitude;
    private MyGridView mGridView;
    private ConvenientBanner convenientBanner;
    /**
     * Paired by index with text: entry i supplies the icon of grid tile i, and
     * gridItemClickListener switches on the same positions, so draw, text and that switch must be
     * reordered together.
     */
    private int[] draw = {R.drawable.weizhang, R.drawable.jiayou,
            R.drawable.xiche, R.drawable.zqyc1, R.drawable.shangjia, R.drawable.baojia,
            R.drawable.maiche, R.drawable.dijia_chexian, R.drawable.jzcf, R.drawable.chezhu_daikuan};
    /**
     * Labels for the grid tiles in the same order as draw; the loop in initView reads exactly ten
     * entries from each array.
     */
    private String[] text = {"违章查询", "加油充值", "到店洗车", "赚钱养车", "商家入驻", "新车报价", "高价卖车", "低价车险", "驾照查分", "车主贷款"};
    private List<MainGridTable> mGridList;
    private List<TProvCityAreaEntity> mTProvCityAreaEntityLists;
    /**
     * Created lazily by findAreas and reused, and findGuangGao dismisses it too once an ad
     * response arrives.
     */
    private ZProgressHUD zProgressHUD;
    private BusinessEntity businessEntity;
    private GdTextview main_gonggao;
    private ImageView lhb_img, yh_img, bndk_img, self_ssc, self_yhxc, self_mrqd,
            self_czdk, self_wzdj, self_gjmc, self_zqmc, main_fragment_gonggao1;
    private TextView gonggao_wu;
    private LinearLayout main_fragment_dingwei;
    /**
     * Allocated on the first successful notice response and then refilled in place, because the
     * notice click handler looks entries up in this field by the clicked index.
     */
    List<NoticeEntity> noticeEntity;
    /**
     * Allocated in initView and only ever appended to in this class, so each successful ad
     * response adds to the entries already held.
     */
    private List<AdEntity> guanggaoList;
    /**
     * Runs the refresh work 100 ms after a pull. The refresh listener removes any pending message
     * with the same code before posting, so several pulls inside that window collapse into one
     * run.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Emptied before findAreas so its response refills the list instead of
                    // appending a second copy of the areas and another leading 选择全部 entry.
                    mTProvCityAreaEntityLists.clear();
                    findAreas();
                    getGongGao();
                    // The spinner stops right away, without waiting for the two requests just sent
                    // to answer.
                    mRingRefreshView.stopRefresh(true);
                    break;
                case 1:
                    // Loading more is switched off in initView, so this branch only has an effect
                    // if that setting is turned on.
                    mRingRefreshView.stopLoadMore(true);
                    break;
            }
        }
    };


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in mView before initView, which looks up the refresh view and
        // the list through it.
        mView = inflater.inflate(R.layout.fragment_main, container, false);
        initView();
        initData();
        // The real screen size is read only on API 17 and later. On older versions the metrics
        // keep their default zero width and height, and the values are only logged either way.
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        }

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.d("asd_w",width+"=="+height);


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the area list. It runs after initView because findAreas fills
     * mTProvCityAreaEntityLists, which initView allocates.
     */
    private void initData() {
        findAreas();
    }

    /**
     * Posts arealevel=2. On status 0 it appends the parsed areas and inserts a 选择全部 entry at index
     * 0, so three returned areas give a list of four with 选择全部 first. The progress HUD is shown
     * before the request and dismissed on both success and error.
     */
    private void findAreas() {
        if (zProgressHUD == null)
            zProgressHUD = new ZProgressHUD(getContext());
        zProgressHUD.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("arealevel", "2");
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/cityarea/getCtiyByArealevel", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                zProgressHUD.dismiss();
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                // Status 0 is treated as success here and in every other response handler of this
                // class; any other status leaves the list unchanged.
                if (parser.getRespCode().getStatus() == 0) {
                    mTProvCityAreaEntityLists.addAll(parser.parseAreaEntityList());
                    TProvCityAreaEntity tae = new TProvCityAreaEntity();
                    tae.setAreaname("选择全部");
                    mTProvCityAreaEntityLists.add(0, tae);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                zProgressHUD.dismiss();
            }
        });
    }

    /**
     * Builds the list header and wires up every widget, allocates the lists that later responses
     * fill, starts the permission and location step, and sends the first notice and ad requests.
     */
    private void initView() {
        mRingRefreshView = (RingRefreshView) mView.findViewById(R.id.refresh_view);
        mRingRefreshView.setCanRefresh(true);
        // Only pull-to-refresh is enabled, which is why message 1 in mHandler normally never
        // arrives.
        mRingRefreshView.setCanLoad(false);

        mCityList = new ArrayList<CitysEntity>();
        guanggaoList = new ArrayList<AdEntity>();
        // The header is inflated without a parent and later attached to mListView as a header view
        // rather than added to mView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.listview_header, null);
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setOnBannerListener(this);// 添加banner监听器
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.imagepager);
        // The ConvenientBanner turns pages every 3000 ms once it has pages to show.
        convenientBanner.startTurning(3000);
        mGridView = (MyGridView) view.findViewById(R.id.listview_header_gv);

        mTProvCityAreaEntityLists = new ArrayList<TProvCityAreaEntity>();

        mGridList = new ArrayList<MainGridTable>();
        // Builds exactly ten tiles from draw and text. The bound 10 must not exceed either array's
        // length, or draw[i] or text[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 10; i++) {
            MainGridTable mgt = new MainGridTable();
            mgt.setImg(draw[i]);
            mgt.setText(text[i]);
            mGridList.add(mgt);
        }
        MainGridAdapter gridAdapter = new MainGridAdapter(getContext(), mGridList);
        mGridView.setAdapter(gridAdapter);

        addr_tv = (TextView) view.findViewById(R.id.main_fragment_addr);
        self_ssc = (ImageView) view.findViewById(R.id.self_ssc);
        self_ssc.setOnClickListener(this);
        self_czdk = (ImageView) view.findViewById(R.id.self_czdk);
        self_mrqd = (ImageView) view.findViewById(R.id.self_mrqd);
        self_mrqd.setOnClickListener(this);
        yh_img = (ImageView) view.findViewById(R.id.self_yh);
        yh_img.setOnClickListener(this);
        self_czdk.setOnClickListener(this);
        //新手福利
        lhb_img = (ImageView) view.findViewById(R.id.main_lhb);
        lhb_img.setOnClickListener(this);
        bndk_img = (ImageView) view.findViewById(R.id.main_bndk);
        bndk_img.setOnClickListener(this);
        self_yhxc = (ImageView) view.findViewById(R.id.self_yhxc);
        self_yhxc.setOnClickListener(this);
        self_wzdj = (ImageView) view.findViewById(R.id.self_wzdj);
        self_wzdj.setOnClickListener(this);
        self_gjmc = (ImageView) view.findViewById(R.id.self_gjmc);
        self_gjmc.setOnClickListener(this);

        gonggao_wu = (TextView) view.findViewById(R.id.gonggao_wu);
        self_zqmc = (ImageView) view.findViewById(R.id.self_zqmc);
        self_zqmc.setOnClickListener(this);
        main_fragment_dingwei = (LinearLayout) view.findViewById(R.id.main_fragment_dingwei);
        main_fragment_dingwei.setOnClickListener(this);
        main_gonggao = (GdTextview) view.findViewById(R.id.main_gonggao);
        main_fragment_gonggao1 = (ImageView) view.findViewById(R.id.main_fragment_gonggao1);
        main_fragment_gonggao1.setOnClickListener(this);

        // Called from initView, so location can start before onCreateView has returned the view;
        // addr_tv is already looked up at this point.
        askForPermissions();
        mGridView.setOnItemClickListener(gridItemClickListener);

        mListView = (ListView) mView.findViewById(R.id.main_fragment_list);
        // listView添加headerView一定要在setAdapter之前
        mListView.addHeaderView(view);
        // The header added just above appears as list row 0 ahead of the adapter's rows.
        adapter = new MainFragAdapter(getContext(), mList);
        mListView.setAdapter(adapter);

        mRingRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the pending message first keeps repeated pulls from queuing several
                // refreshes.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 100);
            }

            @Override
            public void onLoadMore() {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
        // Notices and ads are requested once at creation; a later refresh repeats the notice
        // request through mHandler but does not fetch ads again.
        getGongGao();
        findGuangGao();
    }

    /**
     * Looks up a field by name through reflection, for example an int field of a generated
     * resource class, and returns its int value, or -1 after printing the stack trace when the
     * field is missing, not an int or not readable. For a static field, getInt ignores the object
     * it is given.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }


    }

    /**
     * The position is the tile index from mGridList, so case n matches text[n], for example case 2
     * is 到店洗车.
     */
    AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    //违章查询
                    intent.setClass(getActivity(), CarOutActivity.class);
                    startActivity(intent);

                    break;
                case 1:
                    intent.setClass(getActivity(), TopUpActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), WashCarActivity.class);
                    // The city is the trimmed text of the location label, and the coordinates are
                    // 0.0 if no location has arrived yet.
                    intent.putExtra("city", addr_tv.getText().toString().trim());
                    intent.putExtra("getLatitude", getLatitude);
                    intent.putExtra("getLongitude", getLongitude);
                    startActivity(intent);
                    break;

                //赚钱养车
                case 3:
                    Intent webIntent = new Intent(getContext(), MyWebActivity.class);
                    webIntent.putExtra("title", "赚钱养车");
                    webIntent.putExtra("url", "https://m.carloan.example/single/wyyc_award");
                    startActivity(webIntent);
                    break;
                case 4:
                    // A user counts as logged in only when mUserTable is non-null and its id is
                    // nonzero. Otherwise the login screen opens and a toast asks the user to log
                    // in.
                    if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0)
                        findSelfMerchantStatu();
                    else {
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        ToastUtil.showShort(getActivity(), "请先登录");
                    }
                    break;
                case 5:
                    Intent in = new Intent(getContext(), MyWebActivity.class);
                    in.putExtra("title", "新车报价");
                    // The page address comes from MyApplication.mConfigEntity, which must already
                    // be loaded when this tile is tapped.
                    in.putExtra("url", MyApplication.mConfigEntity.getXcbj());
                    startActivity(in);
                    break;
                case 6:
                    intent.setClass(getContext(), MaiCheActivity.class);
                    startActivity(intent);

                    break;
                //低价车险
                case 7:
                    Intent noTitleIntent = new Intent(getContext(), NoTitleWebActivity.class);
                    noTitleIntent.putExtra("url", "https://product.haibaobaoxian.com/index?pcode=haibao-msite-h5-all");
                    startActivity(noTitleIntent);
                    break;
                //驾证查分
                case 8:
                    Intent jiaZhaoIntent = new Intent(getContext(), JiaZhaoChaFenActivity.class);
                    startActivity(jiaZhaoIntent);
                    break;
                //车主贷款
                case 9:
                    Intent loanIntent = new Intent(getContext(), DaiKuanActivity.class);
                    startActivity(loanIntent);
                    break;
            }
        }
    };

    /**
     * Collects the area names into cityNames but only logs their count. The picker receives just
     * the current label text under "city" and answers in onActivityResult with request code 600.
     */
    private void getCity() {
        ArrayList<String> cityNames = new ArrayList<>();
        for (int i = 0; i < mTProvCityAreaEntityLists.size(); i++) {
            cityNames.add(mTProvCityAreaEntityLists.get(i).getAreaname());
        }
        Intent in = new Intent(getContext(), CityPickerActivity.class);
        LogUtil.logi("lidehai", "" + cityNames.size());
        in.putExtra("city", addr_tv.getText().toString());
        startActivityForResult(in, 600);
    }

    /**
     * Asks the server for the current user's merchant record. On status 0, the record's status
     * picks the review screen mode: 1 and 3 pass their own code, while 2 and any other value pass
     * mode 2 together with the record converted by getBusinessTable. For example, status 5 opens
     * mode 2 with "busi" set. A non-zero response status opens merchant registration instead, and
     * network errors do nothing.
     */
    private void findSelfMerchantStatu() {
        Log.d("asd_sta0", MyApplication.mUserTable.getId() + "==");
        Map<String, String> params = RequestParam.getMerchantStatusParams(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/business/getBusiness", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                // A late response after the fragment has detached returns here, before any use of
                // the context or startActivity.
                if (getContext() == null) // the fragment has left its screen
                    return;
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                Log.d("asd_sta1", parser.getRespCode().getStatus() + "");
                if (parser.getRespCode().getStatus() == 0) {
                    // Stored in the field because getBusinessTable reads businessEntity instead of
                    // taking it as an argument.
                    businessEntity = parser.parseMerchantMsg();
                    Intent in = new Intent();
                    int type = businessEntity.getStatus();
                    Log.d("asd_sta2", type + "");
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
                    startActivity(in);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Copies businessEntity into a BusinessTable for the intent and turns addate and createTime
     * into yyyy-MM-dd strings. With no entity it returns an empty table. Both dates must be
     * non-null, since SimpleDateFormat.format throws NullPointerException on null.
     */
    private BusinessTable getBusinessTable() {
        BusinessTable businessTable = new BusinessTable();
        if (businessEntity != null) {
            businessTable.setId(businessEntity.getId());
            businessTable.setUserId(businessEntity.getUserId());
            businessTable.setStoreName(businessEntity.getStoreName());
            businessTable.setStorePhone(businessEntity.getStorePhone());
            businessTable.setStoreAddress(businessEntity.getStoreAddress());
            businessTable.setCompanyAddress(businessEntity.getCompanyAddress());
            businessTable.setCompanyNum(businessEntity.getCompanyNum());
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
     * Ties the permission request in askForPermissions to its branch in
     * onRequestPermissionsResult; any other code goes to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;


    /**
     * Below Android 6.0 permissions are granted at install, so location starts at once. From 6.0
     * on, the storage and fine-location permissions not yet held are asked for in one system
     * dialog. Location starts here only when none are missing; otherwise
     * onRequestPermissionsResult starts it.
     */
    private void askForPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setADDr();
        } else {
            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("写入内存卡");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("读取内存卡");

            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("访问GPS定位");

            // permissionsList holds every permission not yet granted, whatever addPermission
            // returned, so its size decides whether a request is needed.
            if (permissionsList.size() > 0) {
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            } else {
                setADDr();
            }
        }
    }

    /**
     * Adds the permission to permissionsList when it is not granted. It returns false only when
     * the permission is missing and the system suggests no rationale; a granted permission returns
     * true and is not added.
     */
    @SuppressLint("NewApi")
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Each expected permission starts as granted and is then overwritten by the returned results,
     * so an entry missing from the arrays counts as granted. Only fine location decides the
     * outcome: granting location while denying write storage still calls setADDr.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // permissions and grantResults are parallel arrays, so index i of one matches
                // index i of the other.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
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
     * Needs the fragment to be attached, because the service comes from the activity's
     * MyApplication. It registers mListener, applies the default client option and starts the
     * service; the listener stops it after the first usable result.
     */
    public void setADDr() {
        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        //获取locationservice实例
        //注册监听
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();

    }


    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or type 167 is skipped without unregistering, so the listener stays
            // active for a later callback.
            if (location == null || location.getLocType() == 167) {
                return;
            } else {
                // Without a city the label falls back to 北京市 and the stored coordinates keep their
                // earlier values.
                if (location == null || location.getCity() == null) {
                    addr_tv.setText("北京市");
                } else {
                    addr_tv.setText(location.getCity());
                    getLongitude = location.getLongitude();
                    getLatitude = location.getLatitude();
                }
                // Unregistering and stopping after the first handled result makes location a
                // one-shot lookup per setADDr call.
                locationService.unregisterListener(mListener);
                locationService.stop();
            }

        }

    };


    /**
     * Posts a sign-in for the current user, so mUserTable must be non-null because its id is read
     * before the request. On status 0 it stores today's date as yyyy-MM-dd in
     * MyApplication.qiandao and in shared preferences under "qiandao", then shows the sign-in
     * dialog.
     */
    public void qiandao() {
        Map<String, String> params = RequestParam.getQianDao(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/usersign/addUserSign", params, new VolleyUtils.VolleyListener() {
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
     * Dispatches on the clicked view id. Both in and intent are built up front, and only the
     * branch taken fills and starts one of them.
     */
    @Override
    public void onClick(View v) {
        Intent in = new Intent(getContext(), MyWebActivity.class);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_fragment_dingwei:
                // With GPS on, the city picker opens. With GPS off, the label is set to 北京市 and a
                // dialog offers to open the location settings.
                boolean isopen = OtherUtils.isOPenGPS(getContext());
                if (isopen) {
                    getCity();
                } else {
                    addr_tv.setText("北京市");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("开启GPS");
                    builder.setMessage("为了更好的体验请开启GPS");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            builder.show().dismiss();
                        }
                    });
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // openGPS uses request code 109, for which onActivityResult has no
                            // case, so coming back from the settings changes nothing on this
                            // screen.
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
                // Either branch leaves intent filled, so the single startActivity below opens the
                // sign-in page for a logged-in user and the login screen for everyone else.
                if (MyApplication.mUserTable != null && MyApplication.mUserTable.getId() != 0) {
                    intent.setClass(getActivity(), MyWebActivity.class);
                    intent.putExtra("title", "每日签到");
                    // The sign-in page address carries the user id as the id query value.
                    intent.putExtra("url", "https://app.carhelper.example:8080/request/h5/qd?id=" + MyApplication.mUserTable.getId());
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    ToastUtil.showShort(getActivity(), "请先登录");
                }
                startActivity(intent);
                break;
            //金币商城
            case R.id.self_ssc:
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
            //到店洗车
            case R.id.self_yhxc:
                intent.setClass(getActivity(), WashCarActivity.class);
                intent.putExtra("city", addr_tv.getText().toString().trim());
                intent.putExtra("getLatitude", getLatitude);
                intent.putExtra("getLongitude", getLongitude);
                startActivity(intent);
                break;
            //车主贷款
            case R.id.self_czdk:
                Intent loanIntent = new Intent(getContext(), DaiKuanActivity.class);
                startActivity(loanIntent);
                break;
            //新手福利
            case R.id.main_lhb:
                Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
                webIntent.putExtra("url", "https://m.carloan.example/single/newuser");
                webIntent.putExtra("title", "新手福利");
                startActivity(webIntent);
                break;
            //违章代缴
            case R.id.self_wzdj:
                intent.setClass(getActivity(), CarOutActivity.class);

                startActivity(intent);
                break;
            //购价买车
            case R.id.self_gjmc:
                intent.setClass(getContext(), MaiCheActivity.class);
                startActivity(intent);
                break;
            //贷款购车
            case R.id.main_bndk:

                Intent carLoanIntent = new Intent(getContext(), DaiKuanActivity.class);
                startActivity(carLoanIntent);
                break;
            case R.id.self_zqmc:
                in.putExtra("title", "赚钱养车");
                in.putExtra("url", "https://m.carloan.example/single/wyyc_award");
                startActivity(in);
                break;
        }

    }


    /**
     * Opens the system location settings screen so the user can switch GPS on.
     */
    public void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 109);
    }

    /**
     * Only request 600 from the city picker is handled, and a null data means nothing was picked.
     * A name five or more characters long is cut to its first two characters, so "ABCDE" becomes
     * "AB", while a three-character name stays whole.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String city = "";
        /**
         * 根据不同的请求码及返回码处理相应的逻辑
         */
        switch (requestCode) {
            case 600:
                if (data != null) {
                    //返回城市
                    city = data.getStringExtra(CityPickerActivity.KEY_PICKED_CITY);
                    if (city.length() >= 5) {
                        city = city.substring(0, 2);
                    }
                    addr_tv.setText(city);
                }
                break;
        }
    }


    /**
     * Fetches notices with no parameters. On status 0 it refills noticeEntity and, when that list
     * is non-empty, feeds the titles to the vertical scrolling strip, which holds each title 6000
     * ms and animates each change over 300 ms. An empty result hides the strip and shows the
     * gonggao_wu placeholder.
     */
    private void getGongGao() {
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/notice/getNotice", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    if (noticeEntity == null)
                        noticeEntity = new ArrayList<NoticeEntity>();
                    // Refilled in place rather than replaced, because the click listener set below
                    // reads noticeEntity by index on later clicks.
                    noticeEntity.clear();
                    noticeEntity.addAll(parser.getGongGao());
                    if (noticeEntity != null && noticeEntity.size() > 0) {
                        gonggao_wu.setVisibility(View.GONE);
                        main_gonggao.setVisibility(View.VISIBLE);
                        ArrayList<String> msglist = new ArrayList<String>();
                        msglist.clear();
                        for (int i = 0; i < noticeEntity.size(); i++) {
                            msglist.add(noticeEntity.get(i).getNoticeTitle());
                            Log.d("asd_mm", noticeEntity.get(i).getNoticeContent());
                        }
                        /*文字数组*/
                        main_gonggao.setTextList(msglist);
                        /*文字字体大小|文字显示样式|文字颜色*/
                        main_gonggao.setText(10, 0, getContext().getResources().getColor(R.color.se_595757));
                        /*文字停顿时间*/
                        main_gonggao.setTextStillTime(6000);
                        /*每次滚动时长*/
                        main_gonggao.setAnimTime(300);
                        /*设置布局*/
                        main_gonggao.makeView();
                        // Scrolling keeps running until onDestroy calls stopAutoScroll.
                        main_gonggao.startAutoScroll();
                        main_gonggao.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // The clicked index i lines up with noticeEntity because msglist
                                // was built from it in the same order.
                                Log.d("asd_url", "https://app.carhelper.example:8080/request/notice?id=" + noticeEntity.get(i).getId());
                                Intent in = new Intent(getContext(), MyWebActivity.class);
                                in.putExtra("title", "公告详情");
                                in.putExtra("url", "https://app.carhelper.example:8080/request/notice?id=" + noticeEntity.get(i).getId());
                                startActivity(in);
                            }
                        });
                    } else {
                        gonggao_wu.setVisibility(View.VISIBLE);
                        main_gonggao.setVisibility(View.GONE);
                        main_gonggao.setTextList(null);
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Fetches ads. On status 0 it appends them to guanggaoList and gives the youth Banner one
     * image URL per ad, loaded through GlideImageLoader, then dismisses the progress HUD.
     */
    private void findGuangGao() {
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/ad/getAd", null, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (getContext() == null) // the fragment has left its screen
                    return;
                ResponseParser parser = new ResponseParser(getContext(), response);
                if (parser.getRespCode().getStatus() == 0) {
                    guanggaoList.addAll(parser.getGuangGaos());

                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < guanggaoList.size(); i++) {
                        // adImg holds a path that is appended to the server origin, so a path
                        // "/a.png" yields the origin followed by "/a.png".
                        list.add("https://app.carhelper.example:8080" + guanggaoList.get(i).getAdImg());
                        Log.d("asd_a11", list.get(i));
                    }
                    //设置图片集合
                    banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
                }

                zProgressHUD.dismiss();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // This listener is attached when the request is sent, not when it answers, and reads
        // guanggaoList by position, so a tap works only once that many ads have loaded.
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
     * Replaces mCityList with the parsed cities on status 0 and logs the response either way; a
     * network error is only logged.
     */
    private void getCitys() {
        VolleyUtils.doPostString(getContext(), "https://app.carhelper.example:8080/request/city/getCity", null, new VolleyUtils.VolleyListener() {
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

    /**
     * Stops the notice scrolling started in getGongGao; main_gonggao is always set, since initView
     * runs during onCreateView.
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
     * Position 1 opens the loan screen whatever ad sits at that index. Every other position opens
     * that ad's link in the web screen, or shows a toast when the ad or its link is null. The
     * position indexes guanggaoList directly, in the same order as the images set in findGuangGao.
     */
    @Override
    public void OnBannerClick(int position) {
        Log.d("asd_a", position + "");
        if (position == 1) {
            Intent loanIntent = new Intent(getContext(), DaiKuanActivity.class);
            startActivity(loanIntent);
        } else {
            if (guanggaoList.get(position) == null || guanggaoList.get(position).getAdLink() == null) {
                ToastUtil.showShort(getActivity(), "暂无详细信息");
            } else {
                Intent webIntent = new Intent(getContext(), BeginnerelfareWebActivity.class);
                webIntent.putExtra("url", guanggaoList.get(position).getAdLink());
                webIntent.putExtra("title", "");
                startActivity(webIntent);
            }
        }
    }
}
