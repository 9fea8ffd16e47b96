/*
 * Lists the current user's wash records under two tabs and opens DingDanDetailActivity for a
 * tapped row. Both tabs share one backing list, each with its own ListView and adapter. setColor
 * switches the highlighted tab and which ListView is visible, and findDingdan POSTs the user id
 * and a status value. The reply replaces the shared list and refreshes the adapter for that
 * status. onResume refetches with the current type, so the list reloads on each return to this
 * screen.
 */
package com.evdevan.activity.dingdan;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.BusinessServiceEntity;
import com.evdevan.modle.DingdanTable;
import com.evdevan.modle.Xcdd;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DingdanGLActivity extends BaseActvity {

    private LinearLayout gl_ll1;
    private TextView gl_text1,gl_wire1;

    private LinearLayout gl_ll2;
    private TextView gl_text2,gl_wire2;

    private ImageView fanhui_img;
    /**
     * mListView is the tab-1 list (status 2 requests) and maLLListView the tab-2 list (status 0
     * requests).
     */
    private ListView mListView,maLLListView;
    /**
     * Both adapters wrap this one list, so each reload changes what both views would show; only
     * the visible one is refreshed.
     */
    private List<Xcdd> mDingdanList;
    private DingDanAdapter mAdapter;
    private DingDanAllAdapter mAllAdapter;
    private List<BusinessServiceEntity> businessServiceEntities;
    private List<Xcdd> businessEntities;
    private DingdanTable mdDingdanTable;
    private boolean isSj;

    /**
     * The status last requested through the tabs; onResume reuses it to refetch.
     */
    int type;
    /**
     * The status of the newest request, overwritten on each findDingdan call and compared in the
     * reply.
     */
    private int sta;
    private boolean isShangHu= true;
    private int sid;
    @Override
    public void setView() {
        setContentView(R.layout.activity_dingdan_details);
        Log.d("asd_aaaa","44444");

    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        Log.d("asd_aaaa","333333");
        gl_ll1= (LinearLayout) findViewById(R.id.dingdan_gl_ll1);
        gl_text1= (TextView) findViewById(R.id.dingdan_gl_text1);
        gl_wire1= (TextView) findViewById(R.id.dingdan_gl_wire1);

        gl_ll2= (LinearLayout) findViewById(R.id.dingdan_gl_ll2);
        gl_text2= (TextView) findViewById(R.id.dingdan_gl_text2);
        gl_wire2= (TextView) findViewById(R.id.dingdan_gl_wire2);

        fanhui_img= (ImageView) findViewById(R.id.dingdan_gl_fanhui);
        mListView= (ListView) findViewById(R.id.dingdan_gl_lv);
        maLLListView= (ListView) findViewById(R.id.dingdan_gl_lv2);

        mDingdanList= new ArrayList<>();
        mAdapter= new DingDanAdapter(this, mDingdanList);
        mListView.setAdapter(mAdapter);
        mAllAdapter= new DingDanAllAdapter(this, mDingdanList);
        maLLListView.setAdapter(mAllAdapter);

        fanhui_img.setOnClickListener(this);
        gl_ll1.setOnClickListener(this);
        gl_ll2.setOnClickListener(this);

        // Both row handlers index the shared list and convert the row with getDingdan before
        // passing it as the "ddt" extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Xcdd ddt= mDingdanList.get(position);
                DingdanTable dingdanTable= getDingdan(ddt);
                Intent in= new Intent(DingdanGLActivity.this, DingDanDetailActivity.class);
                in.putExtra("ddt", dingdanTable);
                startActivity(in);
            }
        });

        maLLListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Xcdd ddt= mDingdanList.get(position);
                DingdanTable dingdanTable= getDingdan(ddt);
                Intent in= new Intent(DingdanGLActivity.this, DingDanDetailActivity.class);
                in.putExtra("ddt", dingdanTable);
                startActivity(in);
            }
        });
    }

    @Override
    public void initData() {

        Log.d("asd_aaaa","222222");
        // type comes from the caller, defaulting to 0.
        type= getIntent().getIntExtra("type", 0);
        isShangHu= getIntent().getBooleanExtra("isS", false);
        sid= getIntent().getIntExtra("sid", 0);
        isSj= getIntent().getBooleanExtra("isSj", false);
        
        LogUtil.logi("tyoe=="+type);

        // An extra of 0 selects tab 2; any other value selects tab 1, but the request still sends
        // that raw type until a tab is tapped, when it becomes 2 or 0.
        if (type == 0) {
            setColor(2);
        } else {
            setColor(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("asd_aaaa",""+type+"==111111");
        // Runs after initData on first start and again after DingDanDetailActivity closes, so the
        // list always matches the tab shown.
        findDingdan(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingdan_gl_fanhui:
                finish();
                break;
            case R.id.dingdan_gl_ll1:
                setColor(1);
                // type is set before the request so a later onResume fetches this tab again.
                type= 2;
                findDingdan(2);
                break;
            case R.id.dingdan_gl_ll2:
                setColor(2);
                type= 0;
                findDingdan(0);
                break;
            
            default:
                break;
        }
    }

    /**
     * Captures status in the callback and records it in sta, so two quick tab taps send two
     * requests and only the latest applies. Example: tap tab 1 (sta 2), then tab 2 (sta 0); the
     * late status-2 reply is dropped.
     */
    private void findDingdan(int status) {
        sta= status;
        String url= "https://app.carwash.example:8080/request/business/getXcddByUid";
        // Needs MyApplication.mUserTable already set; its id is sent with the status as strings.
        int id= MyApplication.mUserTable.getId();
        Map<String, String> params= RequestParam.getDingDanParams(id+"", status+"");

        VolleyUtils.doPostString(DingdanGLActivity.this, url, params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser= new ResponseParser(DingdanGLActivity.this, response);
                SimpleDateFormat sdf=  new SimpleDateFormat("yyyy-MM-dd");
                // an answer for a tab the user has since left is dropped, so it cannot overwrite the list
                if (parser.getRespCode().getStatus()==0 && status == sta) {
                    // Status 0 replies fill the tab-2 view; any other status fills the tab-1 view.
                    // Both clear first, so the list is replaced rather than appended.
                    if (sta == 0) {
                        mDingdanList.clear();
                        mDingdanList.addAll(parser.getXcdds());
                        maLLListView.requestLayout();
                        mAllAdapter.notifyDataSetChanged();
                    } else {
                        mDingdanList.clear();
                        mDingdanList.addAll(parser.getXcdds());
                        mListView.requestLayout();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * 1 highlights tab 1 and shows mListView; any other value highlights tab 2 and shows
     * maLLListView.
     */
    private void setColor(int type) {
        if (type ==1) {
            gl_text1.setTextColor(getResources().getColor(R.color.login_code_text));
            gl_wire1.setBackgroundResource(R.color.login_code_text);

            gl_text2.setTextColor(getResources().getColor(R.color.se_595757));
            gl_wire2.setBackgroundResource(R.color.beijingse);
            mListView.setVisibility(View.VISIBLE);
            maLLListView.setVisibility(View.GONE);
        } else {
            gl_text1.setTextColor(getResources().getColor(R.color.se_595757));
            gl_wire1.setBackgroundResource(R.color.beijingse);

            gl_text2.setTextColor(getResources().getColor(R.color.login_code_text));
            gl_wire2.setBackgroundResource(R.color.login_code_text);
            mListView.setVisibility(View.GONE);
            maLLListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the parcelable record DingDanDetailActivity reads from the "ddt" extra, copying
     * fields one to one. It needs a non-null purchase time, which feeds two fields.
     */
    static DingdanTable getDingdan(Xcdd ddt) {
        DingdanTable dingdanTable= new DingdanTable();
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date= ddt.getPurchaseTime();

        dingdanTable.setLng(ddt.getLng());
        dingdanTable.setLat(ddt.getLat());
        dingdanTable.setBusinessid(ddt.getBusinessId());
        // The record number is the purchase time in epoch milliseconds as text; a time 1500 ms
        // after the epoch gives "1500".
        dingdanTable.setDindanNo(date.getTime()+"");
        dingdanTable.setAddr(ddt.getStoreAddress());
        dingdanTable.setCompanyAddress(ddt.getCompanyAddress());
        dingdanTable.setCompanyNum(ddt.getCompanyNum());
        dingdanTable.setPrice(ddt.getPurchaseMoney());
        dingdanTable.setPhone(ddt.getStorePhone());
        dingdanTable.setLogoUrl(ddt.getLogoUrl());
        dingdanTable.setOrderlink(ddt.getOrderLink());
        dingdanTable.setStoreName(ddt.getStoreName());
        // Formatted in the device's default time zone, so the same record can show different times
        // on differently set devices.
        dingdanTable.setTime(sdf.format(date));
        dingdanTable.setType(ddt.getServiceType());
        dingdanTable.setStatus(ddt.getStatus());
        dingdanTable.setYzm(ddt.getOrderPwd());
        return dingdanTable;
    }

}
