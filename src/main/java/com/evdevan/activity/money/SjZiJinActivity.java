/*
 * Merchant funds screen: loads the merchant record, shows its balance, and lets the user request a
 * withdrawal to one of two accounts. initData fetches the merchant, copies it into a
 * BusinessTable, which is the form passed to the details screen, and refreshes the shared user
 * record. A withdrawal passes local checks in tixian and is then posted; on success the handler
 * shows a dialog. When the dialog reports back through setFinish, the label is reduced by the
 * entered amount, the user record is refreshed, and the screen opens the details screen and
 * closes. businessTable and price stay unset until the merchant request succeeds.
 */
package com.evdevan.activity.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.utils.CashierInputFilter;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SjZiJinActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish {
    private ImageView fanhui_img, zfb_img, wx_img;
    private LinearLayout zfb_ll, wx_ll;
    private TextView mx_tv, price_tv, tx_tv;
    private TextView textViewtitle;
    private EditText tx_ed;
    /**
     * Last merchant record parsed from the server; null until the first successful load.
     */
    BusinessEntity businessEntity;
    private int mType;// 1：微信 2：支付宝
    /**
     * Flattened copy of businessEntity with dates as yyyy-MM-dd strings; tixian reads the balance
     * and id from it, so every withdrawal gets the "余额不足" toast until it is loaded.
     */
    private BusinessTable businessTable;
    /**
     * Balance at load time; setFinish subtracts the withdrawn amount from it for display.
     */
    private double price;
    private String orderNum;

    // 商户PID
    private String partner;
    // 商户收款账号
    private String seller;
    // 商户私钥
    private String rsaPrivate;
    // 公钥
    private String rsaPublic;
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sj_zijin);
    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();

        zfb_ll = (LinearLayout) findViewById(R.id.sj_zijin_ll2);
        zfb_img = (ImageView) findViewById(R.id.sj_zijin_tv2);
        wx_ll = (LinearLayout) findViewById(R.id.sj_zijin_ll);
        wx_img = (ImageView) findViewById(R.id.sj_zijin_tv);
        fanhui_img = (ImageView) findViewById(R.id.sj_zijin_fanhui);
        mx_tv = (TextView) findViewById(R.id.sj_zijin_mx);
        textViewtitle = (TextView) findViewById(R.id.sj_zijin_title);
        price_tv = (TextView) findViewById(R.id.sj_zijin_jine);
        tx_ed = (EditText) findViewById(R.id.sj_zijin_et);

        // Restricts typed input through CashierInputFilter before the text is parsed in tixian and
        // setFinish.
        InputFilter[] filter = {new CashierInputFilter()};
        tx_ed.setFilters(filter);
        tx_tv = (TextView) findViewById(R.id.sj_zijin_tx);
        fanhui_img.setOnClickListener(this);
        mx_tv.setOnClickListener(this);
        textViewtitle.setOnClickListener(this);
        tx_tv.setOnClickListener(this);
        zfb_ll.setOnClickListener(this);
        wx_ll.setOnClickListener(this);
        // Preselects the account behind the sj_zijin_ll2 row so mType is set before any
        // withdrawal.
        selectAccount(1);
    }

    @Override
    public void initData() {
        findSelfMerchantStatu();
    }

    private void findSelfMerchantStatu() {
        Map<String, String> params = RequestParam.getMerchantStatusParams(MyApplication.mUserTable.getId() + "");
        VolleyUtils.doPostString(this, "https://app.example:8080/request/business/getBusiness", params,
                new VolleyUtils.VolleyListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.logi(response.toString());
                        ResponseParser parser = new ResponseParser(SjZiJinActivity.this,
                                response);
                        if (parser.getRespCode().getStatus() == 0) {
                            // Replaces the entity first, then derives the table, price and
                            // orderNum from it; getBusinessTable reads businessEntity, so this
                            // order matters.
                            businessEntity = parser.parseMerchantMsg();
                            price_tv.setText(businessEntity.getMoney() + "");
                            businessTable = getBusinessTable();
                            price = businessEntity.getMoney();
                            orderNum = businessEntity.getOrderNumber() + "";
                            // Refreshes the shared user record in the background; nothing on this
                            // screen shows the result.
                            gengxin();
                        }

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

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
            // Both dates are formatted as day-only strings, so the time of day is dropped.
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
        // With no merchant loaded this returns an empty table rather than null.
        return businessTable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sj_zijin_fanhui:
                finish();
                break;
            case R.id.sj_zijin_mx:

                Intent in = new Intent(this, SjZiJinMXActivity.class);
                // Builds a fresh table from the current entity rather than reusing the cached
                // field.
                in.putExtra("shangjia", getBusinessTable());
                startActivity(in);
                break;
            case R.id.sj_zijin_title:
                // Tapping the title reloads the merchant data.
                findSelfMerchantStatu();
                break;
            case R.id.sj_zijin_ll2:
                selectAccount(1);
                break;
            case R.id.sj_zijin_ll:
                selectAccount(2);
                break;
            case R.id.sj_zijin_tx:
                tixian();
                break;
            default:
                break;
        }
    }

    private void selectAccount(int type) {
        // Argument 1 highlights sj_zijin_tv2 and stores mType 2; any other value highlights
        // sj_zijin_tv and stores 1. mType is sent as the account type of the withdrawal.
        if (type == 1) {
            zfb_img.setBackgroundResource(R.drawable.yuan1);
            wx_img.setBackgroundResource(R.drawable.yuan);
            mType = 2;
        } else {
            zfb_img.setBackgroundResource(R.drawable.yuan);
            wx_img.setBackgroundResource(R.drawable.yuan1);
            mType = 1;
        }

    }

    private void tixian() {
        String string = tx_ed.getText().toString();
        // Checks run in this order: blank input, no loaded balance or a balance below 1, amount
        // below 100, amount above the balance, then an amount that is not a multiple of 100. The
        // first failing check shows its toast and nothing is sent.
        if (tx_ed.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this, "请输入提现金额");
        } else {
            Double amount = Double.valueOf(string);
            if (businessTable == null || businessTable.getMoney() < 1) {
                ToastUtil.showShort(this, "余额不足");
            } else {
                if (amount< 100) {
                    ToastUtil.showShort(this, "提现金额必须大于等于100");
                } else {
                    if (amount > businessTable.getMoney()) {
                        ToastUtil.showShort(this, "超过可提现余额");
                    } else {
                        Log.d("asd_intent",amount+"=="+amount%100);
                        // Example: 250 % 100 is 50, so 250 is rejected; 300 with a balance of 350
                        // passes every check and is posted.
                        if (amount % 100 != 0) {
                            ToastUtil.showShort(this, "体现金额为100元的整数倍");
                        } else {
                            if(amount==0)
                            {
                                ToastUtil.showShort(this, "提现金额不能为0元");
                            }else {

                                // Sends the trimmed text as typed, not the parsed double, along
                                // with the merchant id and mType.
                                Map<String, String> params = RequestParam.getTiXianParams(businessTable.getId() + "",
                                        mType + "", tx_ed.getText().toString().trim());
                                VolleyUtils.doPostString(this, "https://app.example:8080/request/cashrecord/addCashRecord",
                                        params, new VolleyUtils.VolleyListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                LogUtil.logi(response.toString());
                                                ResponseParser parser = new ResponseParser(
                                                        SjZiJinActivity.this, response);
                                                // Only a zero status reaches the success dialog;
                                                // other statuses and network errors show nothing.
                                                if (parser.getRespCode().getStatus() == 0) {
                                                    Message msg = new Message();
                                                    msg.what = 100;
                                                    handler.sendMessage(msg);

                                                }
                                            }

                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                            }
                                        });
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Called back by the success dialog, which received this activity through setFinishtyp; the
     * flag is not read.
     */
    @Override
    public void setFinish(boolean isFinish) {
        // Re-parses the field, so the text must still hold the amount just withdrawn. Example:
        // price 350 and input 300 show 50.0.
        double p = Double.parseDouble(tx_ed.getText().toString().trim());
        p= price-p;
        price_tv.setText(p + "");
        int userId = MyApplication.mUserTable.getId();
        // An id of 0 skips the refresh; then no 300 message is sent, so the screen stays open.
        if (userId != 0) {
            Map<String, String> params = RequestParam.getUserIdParams(userId);
            VolleyUtils.doPostString(this, "https://app.example:8080/request/user/login/autoLogin", params, new VolleyUtils.VolleyListener() {
                @Override
                public void onResponse(JSONObject response) {
                    ResponseParser parser = new ResponseParser(SjZiJinActivity.this, response);
                    try {
                        if (parser.getRespCode().getStatus() == 0) {
                            MyApplication.mUserTable = parser.parseLoginInfo();
                            Message msg = new Message();
                            msg.what = 300;
                            handler.sendMessage(msg);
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
    }

    /**
     * Runs on the main thread: 100 opens the success dialog with this activity as its callback,
     * and 300 opens the details screen with the cached table and closes this one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    SucceedDiaLog diaLog = new SucceedDiaLog(SjZiJinActivity.this, R.style.Dialog);
                    diaLog.setFinishtyp(SjZiJinActivity.this);
                    diaLog.setTitle("提现");
                    diaLog.show();
                    break;
                case 300:
                    Intent in = new Intent(SjZiJinActivity.this, SjZiJinMXActivity.class);
                    // Passes the table cached at load time, whose balance is from before the
                    // withdrawal.
                    in.putExtra("shangjia", businessTable);
                    startActivity(in);
                    SjZiJinActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Refreshes the shared user record and keeps the result only on status 0; an id of 0 sends no
     * request.
     */
    private void gengxin() {
        int userId = MyApplication.mUserTable.getId();
        if (userId != 0) {
            Map<String, String> params = RequestParam.getUserIdParams(userId);
            VolleyUtils.doPostString(this, "https://app.example:8080/request/user/login/autoLogin", params, new VolleyUtils.VolleyListener() {
                @Override
                public void onResponse(JSONObject response) {
                    ResponseParser parser = new ResponseParser(SjZiJinActivity.this, response);
                    try {
                        if (parser.getRespCode().getStatus() == 0) {
                            MyApplication.mUserTable = parser.parseLoginInfo();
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
    }
}
