/*
 * Hosts the app's four-tab home screen: a radio group at the bottom switches fragments inside the
 * main_fragment container. showFragment hides every existing tab and then shows or lazily adds the
 * chosen one. setRadButton recolours the tab labels to match. Setup warns when there is no
 * network, offers a GPS settings dialog and copies a stored preference into MyApplication. It then
 * opens tab 1 and requests a server config into MyApplication.mConfigEntity. Other screens can
 * steer the tab shown: the static code field is read on resume, and activity result 200 returns to
 * tab 1.
 */
package com.evdevan.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.bdmap.BDMapActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.baidu.LocationService;
import com.evdevan.fragment.invest.InvestFragment;
import com.evdevan.fragment.main.MainTwoFragment;
import com.evdevan.fragment.self.SelfFragment;
import com.evdevan.fragment.toutiao.TouTiaoFragment;
import com.evdevan.fragment.welfare.WelfareFragment;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.NetUtils;
import com.evdevan.utils.OtherUtils;
import com.evdevan.utils.SharedPreferencesUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luo.library.base.base.BaseAndroid;
import luo.library.base.base.BaseConfig;

import org.json.JSONObject;

public class MainActivity extends BaseActvity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Written from outside this class; a value of 2 makes the next onResume switch to the second
     * tab, after which it is reset to 0.
     */
    public static int code;
    /**
     * Holds the application context, assigned in initView, so it can be reached without an
     * activity instance.
     */
    public static Context context;
    private RadioGroup mRadioGroup;
    private RadioButton rb1, rb2, rb3, rb4;
    private FragmentManager fragmentManager;
    private Bundle bundle;
    private MainTwoFragment mainFragment;
    private InvestFragment investFragment;
    private WelfareFragment welfareFragment;
    private TouTiaoFragment touTiaoFragment;
    private SelfFragment selfFragment;
    /**
     * Starts as null and is stopped in onDestroy only when it has been assigned.
     */
    public LocationClient mLocationClient = null;
    public LocationClientOption option = new LocationClientOption();
    private LocationService locationService;

    private TextView map_tv;

    private String cityText = "";
    /**
     * Shared by askForPermissions and onRequestPermissionsResult so the answer can be matched to
     * this request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        setIsExit(false);
        setActionBarVib();
        context = getApplicationContext();
        map_tv = (TextView) findViewById(R.id.asss);
        mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        rb1 = (RadioButton) findViewById(R.id.main_rb1);
        rb2 = (RadioButton) findViewById(R.id.main_rb2);
        rb3 = (RadioButton) findViewById(R.id.main_rb3);
        rb4 = (RadioButton) findViewById(R.id.main_rb4);
        map_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, BDMapActivity.class);
                startActivity(in);
            }
        });
        mRadioGroup.setOnCheckedChangeListener(this);
        // showFragment uses this manager, so it must be assigned before any tab is shown.
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the tabs' fragments; they are taken back
        // here so that showFragment hides and shows them instead of adding new ones.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MainTwoFragment)
                mainFragment = (MainTwoFragment) fragment;
            if (fragment instanceof WelfareFragment)
                welfareFragment = (WelfareFragment) fragment;
            if (fragment instanceof TouTiaoFragment)
                touTiaoFragment = (TouTiaoFragment) fragment;
            if (fragment instanceof SelfFragment)
                selfFragment = (SelfFragment) fragment;
        }

    }

    @Override
    public void initData() {
        // A missing network only shows a warning; the rest of setup still runs.
        boolean isNet = NetUtils.isConnected(this);
        if (!isNet) {
            ToastUtil.showShort(MainActivity.this, "请检查网络是否打开");
        }
        boolean isOpenGPS = OtherUtils.isOPenGPS(MainActivity.this);
        // The value saved under the key "qiandao", or "" when nothing is saved, is copied into
        // MyApplication for other screens to read.
        MyApplication.qiandao = (String) SharedPreferencesUtil.get(this, "qiandao", "");

        // The dialog does not block: the first tab and the config request below run whether or not
        // the user answers it.
        if (!isOpenGPS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("开启GPS");
            builder.setMessage("为了更好的体验请开启GPS");
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            builder.show().dismiss();
                        }
                    });
            builder.setPositiveButton("设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            openGPS();
                            builder.show().dismiss();
                        }
                    });
            builder.show();

        }
        // Colours and fragment are switched separately from the radio group; its checked state is
        // not changed here.
        setRadButton(1);
        showFragment(1);
        GetConfig();
    }

    /**
     * Posts with no parameters for the latest version info. On status 0 the version number is
     * scaled by 100 and cast to int, so 1.5 becomes 150. That number, the apk link and the
     * description go to the library's update check after the library is initialised with a default
     * config.
     */
    private void getbanben() {
        Map<String, String> params = null;
        VolleyUtils.doPostString(this,
                "https://app.service.example:8080/request/bbgx/getInfo", params,
                new VolleyUtils.VolleyListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi(response.toString());
                        ResponseParser parser = new ResponseParser(MainActivity.this, response);
                        String bDesc;
                        String bApk;
                        if (parser.getRespCode().getStatus() == 0) {
                            bDesc = parser.findBb().getbDesc();
                            bApk = parser.findBb().getbApk();
                            int bbh = (int) (parser.findBb().getBbh() * 100);
                            BaseAndroid.init(new BaseConfig());
                            BaseAndroid.checkUpdate(
                                    MainActivity.this, bbh, bApk,
                                    bDesc, true);
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * From API 23 on, collects the storage and fine-location permissions not yet granted and
     * requests them together in one system dialog under the shared request code. On older versions
     * runtime requests do not apply and nothing happens. When everything is already granted the
     * list stays empty and no dialog is shown.
     */
    private void askForPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<String>();

            List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("写入内存卡");
            if (!addPermission(permissionsList,
                    Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("读取内存卡");
            if (!addPermission(permissionsList,
                    Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("访问GPS定位");
            if (permissionsList.size() > 0) {
                requestPermissions(
                        permissionsList.toArray(new String[permissionsList
                                .size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }

        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and no rationale should be shown; a granted permission returns true and is not
     * added. Both calls need API 23, which askForPermissions checks before calling.
     */
    @SuppressLint("NewApi")
    private boolean addPermission(List<String> permissionsList,
                                  String permission) {

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // All three entries start as granted, so a permission missing from the result
                // arrays counts as granted. The loop then overwrites each permission the system
                // actually answered.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                        PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                }
            }
            break;
            default:
                // Request codes other than this screen's own are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this).setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // 停止百度地图定位
            mLocationClient.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setChecked also fires onCheckedChanged when rb2 was not already checked, which repeats
        // the same switch to tab 2. Resetting code makes the jump happen once instead of on every
        // resume.
        if (code == 2) {
            setRadButton(2);
            showFragment(2);
            rb2.setChecked(true);
            code = 0;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }

    }

    /**
     * Builds one transaction that first hides every tab already created. It then shows the chosen
     * tab, or creates it and adds it to main_fragment the first time. Each tab is therefore made
     * once and later reused, keeping its state while hidden. Example: with only tab 1 created,
     * showFragment(2) hides the main fragment and adds a new WelfareFragment. An id outside 1–4
     * commits with every tab hidden.
     */
    public void showFragment(int fragmentID) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        switch (fragmentID) {
            case 1:
                if (mainFragment != null) {
                    ft.show(mainFragment);
                } else {
                    mainFragment = new MainTwoFragment();
                    ft.add(R.id.main_fragment, mainFragment);
                }

                break;

            case 2:
                if (welfareFragment != null) {
                    ft.show(welfareFragment);
                } else {
                    welfareFragment = new WelfareFragment();
                    ft.add(R.id.main_fragment, welfareFragment);
                }
                break;
            case 3:
                if (touTiaoFragment != null) {
                    ft.show(touTiaoFragment);
                } else {
                    touTiaoFragment = new TouTiaoFragment();
                    ft.add(R.id.main_fragment, touTiaoFragment);
                }
                break;
            case 4:
                if (selfFragment != null) {
                    ft.show(selfFragment);
                } else {
                    selfFragment = new SelfFragment();
                    ft.add(R.id.main_fragment, selfFragment);
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Skips tabs not yet created. It does not commit; the hides take effect with the caller's
     * commit, together with the show or add.
     */
    public void hideFragment(FragmentTransaction ft) {

        if (mainFragment != null) {
            ft.hide(mainFragment);
        }
        if (investFragment != null) {
            ft.hide(investFragment);
        }

        if (welfareFragment != null) {
            ft.hide(welfareFragment);
        }

        if (touTiaoFragment != null) {
            ft.hide(touTiaoFragment);
        }
        if (selfFragment != null) {
            ft.hide(selfFragment);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_rb1:
                setRadButton(1);
                showFragment(1);
                break;
            case R.id.main_rb2:
                setRadButton(2);
                showFragment(2);
                break;
            case R.id.main_rb3:
                setRadButton(3);
                showFragment(3);
                break;
            case R.id.main_rb4:
                setRadButton(4);
                showFragment(4);
                break;

            default:
                break;
        }
    }

    /**
     * Gives the chosen tab's label the se_558ef7 colour and the other three the se_9fa0a0 colour.
     * A type outside 1–4 leaves every colour as it is.
     */
    private void setRadButton(int type) {
        switch (type) {
            case 1:
                rb1.setTextColor(getResources().getColor(R.color.se_558ef7));
                rb2.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb3.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb4.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                break;
            case 2:
                rb1.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb2.setTextColor(getResources().getColor(R.color.se_558ef7));
                rb3.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb4.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                break;
            case 3:
                rb1.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb2.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb3.setTextColor(getResources().getColor(R.color.se_558ef7));
                rb4.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                break;
            case 4:
                rb1.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb2.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb3.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                rb4.setTextColor(getResources().getColor(R.color.se_558ef7));
                break;

            default:
                break;
        }
    }

    /**
     * Posts with no parameters. On status 0 the parsed config replaces
     * MyApplication.mConfigEntity; any other status or an error leaves the previous value in
     * place.
     */
    private void GetConfig() {
        Map<String, String> params = null;
        VolleyUtils.doPostString(this,
                "https://app.service.example:8080/request/user/login/config", params,
                new VolleyUtils.VolleyListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        ResponseParser parser = new ResponseParser(MainActivity.this, response);
                        if (parser.getRespCode().getStatus() == 0) {
                            MyApplication.mConfigEntity = parser.parseConfig();
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request 200 returns to the first tab, recolouring the labels and
            // showing its fragment; the radio group's checked button is not changed.
            case 200:
                setRadButton(1);
                showFragment(1);
                break;
            default:
                break;
        }

    }
}
