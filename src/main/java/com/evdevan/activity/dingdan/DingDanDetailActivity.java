/*
 * Shows one wash record passed in as the parcelable extra "ddt" and lets the user act on it.
 * initData fills the header views from that record and picks a layout by status. When status is 1
 * it also POSTs for the store's service list and appends the reply to the list adapter. It copies
 * the location and address fields into a BusinessTable for BDMapActivity. The click handlers close
 * the screen, call the store, open ErWeiMaDiaLogActivity with a composed string, or open the map,
 * and all but close read the same record.
 */
package com.evdevan.activity.dingdan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.ErWeiMaDiaLogActivity;
import com.evdevan.activity.bdmap.BDMapActivity;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.modle.BusinessTable;
import com.evdevan.modle.DingdanTable;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.MyImageView;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DingDanDetailActivity  extends BaseActvity {

    private ImageView fanhui_img, erweima_img, daohang_img, dianhua_img;
    private MyImageView logo_img;

    private TextView name_tv, phone_tv, time_tv, status_tv, biaozhun_tv, jiage_tv, yzm_tv, addr_tv;

    /**
     * Set only in initData from the "ddt" extra; onClick dereferences it for the phone, QR and map
     * actions, so those actions assume the extra was supplied.
     */
    private DingdanTable dingdanTable;

    private LinearLayout ll, ll1;
    private ListView lv;
    private RelativeLayout rl2;
    /**
     * The same list object is handed to mAdapter, so findFuWuList can append to it and only needs
     * notifyDataSetChanged for the rows to appear.
     */
    private List<BusinessServiceEntity> mList;
    private UserDingdanFuWuAdapter mAdapter;

    /**
     * Built in initData from the record's store, address and coordinate fields and passed whole to
     * BDMapActivity as the "busi" extra.
     */
    private BusinessTable businessTable;


    @Override
    public void setView() {
        setContentView(R.layout.activity_dingdan_user_detail);
    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        fanhui_img= (ImageView) findViewById(R.id.dingdan_user_detail_fanhui);
        logo_img= (MyImageView) findViewById(R.id.dingdan_user_detail_logo);
        name_tv= (TextView) findViewById(R.id.dingdan_user_detail_name);
        phone_tv= (TextView) findViewById(R.id.dingdan_user_detail_phone);
        time_tv= (TextView) findViewById(R.id.dingdan_user_detail_time);
        status_tv= (TextView) findViewById(R.id.dingdan_user_detail_status);
        biaozhun_tv= (TextView) findViewById(R.id.dingdan_user_detail_biaozhun);
        jiage_tv= (TextView) findViewById(R.id.dingdan_user_detail_jiage);
        yzm_tv= (TextView) findViewById(R.id.dingdan_user_detail_yzm);
        addr_tv= (TextView) findViewById(R.id.dingdan_user_detail_addr);

        erweima_img= (ImageView) findViewById(R.id.dingdan_user_detail_erweima);
        daohang_img= (ImageView) findViewById(R.id.dingdan_user_detail_daohang);
        dianhua_img= (ImageView) findViewById(R.id.dingdan_user_detail_dianhua);

        ll= (LinearLayout) findViewById(R.id.dingdan_user_detail_ll);
        lv= (ListView) findViewById(R.id.dingdan_user_detail_lv);
        rl2= (RelativeLayout) findViewById(R.id.dingdan_user_detail_r2);
        ll1= (LinearLayout) findViewById(R.id.dingdan_user_detail_ll2);

        mList= new ArrayList<>();
        mAdapter= new UserDingdanFuWuAdapter(this, mList);
        lv.setAdapter(mAdapter);

        fanhui_img.setOnClickListener(this);
        erweima_img.setOnClickListener(this);
        daohang_img.setOnClickListener(this);
        dianhua_img.setOnClickListener(this);


    }

    @Override
    public void initData() {
        // Writes into the views found in initView, so initView must already have run; if the extra
        // is absent every view keeps its layout default.
        dingdanTable= getIntent().getParcelableExtra("ddt");
        if (dingdanTable!=null) {
            VolleyUtils.loadImage(this, "https://app.carwash.example:8080"+dingdanTable.getLogoUrl(), logo_img);

            name_tv.setText(dingdanTable.getStoreName());
            phone_tv.setText("电话：" + dingdanTable.getPhone());
            time_tv.setText(dingdanTable.getTime());
            // Status 1 shows the "已使用" text, reveals ll and hides rl2 and ll1; any other value,
            // including 0, shows "未使用" with the opposite visibility and never loads the service
            // list.
            if (dingdanTable.getStatus() == 1) {
                status_tv.setText("已使用");
                ll.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.GONE);
                ll1.setVisibility(View.GONE);
                status_tv.setTextColor(getResources().getColor(R.color.se_9fa0a0));
                findFuWuList();
            } else {
                status_tv.setText("未使用");
                ll.setVisibility(View.GONE);
                rl2.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.VISIBLE);
                status_tv.setTextColor(getResources().getColor(R.color.se_ff7163));
            }
            // Only type 1 maps to "标准洗车"; every other value, not just 2, falls to "精细洗车".
            if (dingdanTable.getType() == 1) {
                biaozhun_tv.setText("标准洗车");
            } else {
                biaozhun_tv.setText("精细洗车");
            }
            // Address fallback: companyNum wins unless it is null, empty or the literal text
            // "null"; then companyAddress under the same test; otherwise addr is shown unchecked.
            // Example: companyNum "null", companyAddress "A" gives "地址：A".
            if (dingdanTable.getCompanyNum() != null && !dingdanTable.getCompanyNum().equals("") && !dingdanTable.getCompanyNum().equals("null")) {
                addr_tv.setText("地址：" + dingdanTable.getCompanyNum());
            } else if (dingdanTable.getCompanyAddress() != null && !dingdanTable.getCompanyAddress().equals("") && !dingdanTable.getCompanyAddress().equals("null")) {
                addr_tv.setText("地址：" + dingdanTable.getCompanyAddress());
            } else {
                addr_tv.setText("地址：" + dingdanTable.getAddr());
            }
            yzm_tv.setText(dingdanTable.getYzm());
            jiage_tv.setText("¥" + dingdanTable.getPrice());

            businessTable= new BusinessTable();
            // Coordinates are copied only when both are non-null, so a record with one missing
            // leaves BusinessTable's own defaults for both.
            if (dingdanTable.getLat()!=null&&dingdanTable.getLng()!=null) {
                businessTable.setLat(dingdanTable.getLat());
                businessTable.setLng(dingdanTable.getLng());
            }
            businessTable.setStoreName(dingdanTable.getStoreName());
            // The map screen's storeAddress comes from addr, while company address and number are
            // passed separately for it to choose from.
            businessTable.setStoreAddress(dingdanTable.getAddr());
            businessTable.setCompanyAddress(dingdanTable.getCompanyAddress());
            businessTable.setCompanyNum(dingdanTable.getCompanyNum());


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingdan_user_detail_fanhui:
                finish();
                break;
            case R.id.dingdan_user_detail_dianhua:
                call(dingdanTable.getPhone());
                break;
            case R.id.dingdan_user_detail_erweima:
                Intent in= new Intent(this, ErWeiMaDiaLogActivity.class);
                // The string is the server prefix plus orderlink with "&businessId=" appended, so
                // orderlink is expected to carry a query already. Example: orderlink "/o?id=5",
                // businessid 7 gives prefix + "/o?id=5&businessId=7".
                String ewm="https://app.carwash.example:8080"+dingdanTable.getOrderlink()+"&businessId="+dingdanTable.getBusinessid();
                in.putExtra("ewm", ewm);
                startActivity(in);
                break;
            case R.id.dingdan_user_detail_daohang:
                Intent ins= new Intent(this, BDMapActivity.class);
                ins.putExtra("busi", businessTable);
                startActivity(ins);
                break;
            default:
                break;
        }
    }

    private void findFuWuList() {
        // businessid is turned into a String with +"" because RequestParam builds a string map.
        Map<String, String> params= RequestParam.getFuWuParams(dingdanTable.getBusinessid()+"");
        VolleyUtils.doPostString(DingDanDetailActivity.this, "https://app.carwash.example:8080/request/businessservice/getBusinessService", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser= new ResponseParser(DingDanDetailActivity.this, response);
                // Rows are appended, not replaced, and only on status 0; an error reply or another
                // status leaves the list as it was.
                if (parser.getRespCode().getStatus()== 0) {
                    mList.addAll(parser.parseFuWuList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

}
