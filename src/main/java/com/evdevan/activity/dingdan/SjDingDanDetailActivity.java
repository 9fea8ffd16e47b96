/*
 * Shows one car-wash order from the merchant's side, using the order record passed in the
 * launching intent. initData fills the order fields and switches between the used and unused
 * layouts. It then fetches the customer's profile by user id to show their avatar, name and phone.
 * An unused order is redeemed either by posting a typed code with the order, business, user and
 * service ids, or by scanning a QR code. The scanned URL is posted only if it points at the
 * expected server. A reply with status 0 closes the screen, and the server message is toasted
 * either way. The call button asks for CALL_PHONE at runtime on API 23 and above, and resumes the
 * call in the permission callback.
 */
package com.evdevan.activity.dingdan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.DingdanTable;
import com.evdevan.modle.UsersEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MyImageView;
import com.evdevan.utils.EditTextStr;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;
import com.evdevan.zxing.activity.CaptureActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家的订单的详情页面
 */
public class SjDingDanDetailActivity extends BaseActvity {
    /**
     * Shares the value 1 with SCANER_CODE, but each code comes back through a different callback,
     * so they do not clash.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 1;
    private ImageView fanhui_img;
    private MyImageView logo_img;
    private TextView name_tv, biaozhun_tv, jiage_tv, time_tv, userName_tv, userPhone_tv, status_tv;
    private ImageView dianhua_tv;
    /**
     * Copied from the order in initData and read by findUser.
     */
    private int userid;
    String phone;
    private ImageView userHead_img;
    private EditText zym;
    /**
     * Read from the intent in initData. The redemption and scan handlers later take their ids from
     * it.
     */
    private DingdanTable dingdanTable;
    private TextView saoma_tv;
    private final int SCANER_CODE = 1;
    private TextView xiaofei_Tv;
    private LinearLayout ll;
    private RelativeLayout rl1, rl2;


    @Override
    public void setView() {
        setContentView(R.layout.activity_sj_dingdan_detail);
    }

    @Override
    public void initView() {
    	setIsExit(true);
    	setActionBarVib();
        fanhui_img = (ImageView) findViewById(R.id.dingdan_sj_detail_fanhui);
        logo_img = (MyImageView) findViewById(R.id.dingdan_sj_detail_logo);
        name_tv = (TextView) findViewById(R.id.dingdan_sj_detail_name);
        biaozhun_tv = (TextView) findViewById(R.id.dingdan_sj_detail_biaozhun);
        jiage_tv = (TextView) findViewById(R.id.dingdan_sj_detail_jiage);
        time_tv = (TextView) findViewById(R.id.dingdan_sj_detail_time);
        status_tv = (TextView) findViewById(R.id.dingdan_sj_detail_status);
        userHead_img = (ImageView) findViewById(R.id.self_sj_user_head);
        userName_tv = (TextView) findViewById(R.id.dingdan_sj_detail_username);
        userPhone_tv = (TextView) findViewById(R.id.dingdan_sj_detail_phone);
        dianhua_tv = (ImageView) findViewById(R.id.dingdan_sj_detail_dianhua);
        zym = (EditText) findViewById(R.id.dingdan_sj_detail_yzm);
        saoma_tv = (TextView) findViewById(R.id.dingdan_sj_detail_erweima);
        xiaofei_Tv = (TextView) findViewById(R.id.dingdan_sj_detail_xiaofei);
        ll = (LinearLayout) findViewById(R.id.dingdan_sj_detail_ll);
        rl1 = (RelativeLayout) findViewById(R.id.dingdan_sj_detail_rl1);
        rl2 = (RelativeLayout) findViewById(R.id.dingdan_sj_detail_rl2);
        zym.setTransformationMethod(new EditTextStr());
        // The activity is the listener for these views, and onClick dispatches on the view id.
        dianhua_tv.setOnClickListener(this);
        saoma_tv.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        xiaofei_Tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the extra is absent, nothing is filled in and no user lookup is made.
        dingdanTable = getIntent().getParcelableExtra("ddt");
        if (dingdanTable != null) {
            VolleyUtils.loadImage(this, "https://app.server.example:8080" + dingdanTable.getLogoUrl(), logo_img);
            name_tv.setText(dingdanTable.getStoreName());
            time_tv.setText(dingdanTable.getTime());
            // Status 1 means used: the detail block is shown and the redemption rows and button
            // are hidden. Any other status is treated as unused and shows them.
            if (dingdanTable.getStatus() == 1) {
                status_tv.setText("已使用");
                ll.setVisibility(View.VISIBLE);
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
                xiaofei_Tv.setVisibility(View.GONE);
            } else {
                status_tv.setText("未使用");
                ll.setVisibility(View.GONE);
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                xiaofei_Tv.setVisibility(View.VISIBLE);
            }
            // Type 1 is the standard wash. Any other value shows the detailed wash label.
            if (dingdanTable.getType() == 1) {
                biaozhun_tv.setText("标准洗车");
            } else {
                biaozhun_tv.setText("精细洗车");
            }
            jiage_tv.setText("¥" + dingdanTable.getPrice());
            userid = dingdanTable.getUserId();
            // The lookup is asynchronous, so name and phone stay blank until the reply arrives.
            findUser();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingdan_sj_detail_fanhui:
                finish();
                break;

            case R.id.dingdan_sj_detail_phone:
                call(userPhone_tv.getText().toString().trim());
                break;

            case R.id.dingdan_sj_detail_dianhua:
                // The phone text is empty until the profile loads, or when the user has none. In
                // that case a toast says there is no contact number.
                if (userPhone_tv.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "暂无联系电话", Toast.LENGTH_SHORT).show();
                } else {
                    // Below API 23, permissions are granted at install time, so the call goes
                    // straight through.
                    if (Build.VERSION.SDK_INT < 23) {
                        call(userPhone_tv.getText().toString().trim());
                    } else {
                        if (ContextCompat.checkSelfPermission(SjDingDanDetailActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // The outcome arrives in onRequestPermissionsResult, which reads the
                            // phone text again and places the call.
                            ActivityCompat.requestPermissions(SjDingDanDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CALL_PHONE_PERMISSION);
                        } else {
                            call(userPhone_tv.getText().toString().trim());
                        }
                    }
                }
                break;

            case R.id.dingdan_sj_detail_erweima:
                Intent openCameraIntent = new Intent(SjDingDanDetailActivity.this, CaptureActivity.class);
                // The scanner's result comes back to onActivityResult under SCANER_CODE.
                startActivityForResult(openCameraIntent, SCANER_CODE);
                break;

            case R.id.dingdan_sj_detail_xiaofei:
                xiaofeiDingDan();
                break;
        }
    }

    /**
     * 消费掉订单 id在dingdanTable 中
     */
    private void xiaofeiDingDan() {
        // The code is trimmed and upper-cased before sending, so " ab12 " is sent as "AB12". All
        // values go in the query string, and the body params are null.
        String url = "https://app.server.example:8080//request/washcarorder/shopWashcarOrder?washcarOrdaerId=" +
                dingdanTable.getWashcarOrdaerId() + "&orderPwd=" + zym.getText().toString().trim().toUpperCase() +
                "&businessId=" + dingdanTable.getBusinessid() + "&uid=" + dingdanTable.getUserId() + "&businessServiceId="
                + dingdanTable.getFuwuid();
        Log.d("asd_url",url);
        VolleyUtils.doPostString(SjDingDanDetailActivity.this, url, null,
                new VolleyUtils.VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi(response.toString());
                        ResponseParser parser = new ResponseParser(SjDingDanDetailActivity.this, response);
                        // Status 0 means redeemed and closes the screen. The server message is
                        // toasted on success and failure alike.
                        if (parser.getRespCode().getStatus() == 0) {
                            finish();
                        }
                        ToastUtil.showShort(SjDingDanDetailActivity.this, parser.getRespMessage());
                    }
                });
    }

    /**
     * 找到用户信息
     */
    private void findUser() {
        // Posts the user id and parses the reply as login info to get the customer's profile.
        Map<String, String> params = RequestParam.getUserIdParams(userid);
        VolleyUtils.doPostString(this, "https://app.server.example:8080/request/user/login/autoLogin", params, new VolleyUtils.VolleyListener() {

            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(SjDingDanDetailActivity.this, response);
                try {
                    // Only status 0 fills the views. A JSON parse failure is printed and leaves
                    // the views unchanged.
                    if (parser.getRespCode().getStatus() == 0) {
                        UsersEntity mUserTable = parser.parseLoginInfo();
                        LogUtil.logi("head=" + mUserTable.getHeadUrl());
                        VolleyUtils.loadImage(SjDingDanDetailActivity.this,
                                "https://app.server.example:8080" + mUserTable.getHeadUrl(), userHead_img);
                        userName_tv.setText(mUserTable.getName());
                        userPhone_tv.setText(mUserTable.getPhone());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        // Only a successful scan is handled, so cancelled scans are ignored.
        if (resultCode == RESULT_OK && requestCode == SCANER_CODE) {
            // The scanner returns the decoded text under the "result" extra.
            String result = data.getExtras().getString("result");
            LogUtil.logi("result=" + result);
            // Text that does not match the server's scheme, host and port is rejected with an
            // "invalid QR code" toast and never sent.
            if (!isServerUrl(result)) {
                ToastUtil.showShort(SjDingDanDetailActivity.this, "二维码无效");
                return;
            }
            // The scanned URL itself is the request, with businessId appended after "&". For
            // example, ".../x?a=1" becomes ".../x?a=1&businessId=7", so the URL is expected to
            // already carry a query string.
            VolleyUtils.doPostString(this, result + "&businessId=" + dingdanTable.getBusinessid(), null, new VolleyUtils.VolleyListener() {

                @Override
                public void onResponse(JSONObject response) {
                    ResponseParser parser = new ResponseParser(SjDingDanDetailActivity.this, response);
                    if (parser.getRespCode().getStatus() == 0) {
                        finish();
                    }
                    ToastUtil.showShort(SjDingDanDetailActivity.this, parser.getRespMessage());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Compares protocol and host ignoring case, and the port exactly. Path and query are not
     * checked. URL.getPort returns -1 when no port is written, so an https URL on the right host
     * but without ":8080" gives -1 ≠ 8080 and is rejected. Null input and malformed URLs return
     * false.
     */
    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        try {
            URL target = new URL(url);
            URL server = new URL("https://app.carwash.example:8080");
            return server.getProtocol().equalsIgnoreCase(target.getProtocol())
                    && server.getHost().equalsIgnoreCase(target.getHost())
                    && server.getPort() == target.getPort();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE_PERMISSION) {
            // An empty results array, which happens when the request is interrupted, is treated as
            // a denial and shows a toast asking the user to grant the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                call(userPhone_tv.getText().toString().trim());
            } else { //申请权限被拒绝
                Toast.makeText(this, "没有权限，请设置权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
