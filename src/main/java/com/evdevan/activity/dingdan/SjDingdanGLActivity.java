/*
 * Shows a merchant's orders in two tabs. The first tab lists unused orders (request status 2) in
 * mListView, and the second lists all orders (status 0) in maLLListView. Both adapters share
 * mDingdanList, so each fetch clears and refills that one list and notifies only the adapter of
 * the requested tab. The list is fetched again on every resume with the status held in type, which
 * tab clicks change. Tapping a row in either list converts it into a DingdanTable and opens
 * SjDingDanDetailActivity.
 */
package com.evdevan.activity.dingdan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.DingdanTable;
import com.evdevan.modle.Xcdd;
import com.evdevan.net.Config;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商家订单管理：未使用 / 全部（用户端是 DingdanGLActivity）
 */
public class SjDingdanGLActivity extends BaseActvity {

    private LinearLayout gl_ll1;
    private TextView gl_text1, gl_wire1;

    private LinearLayout gl_ll2;
    private TextView gl_text2, gl_wire2;

    private TextView fanhui_tv;
    private ListView mListView, maLLListView;
    /**
     * Single backing list for both adapters; only one list view is visible at a time, so one list
     * is enough.
     */
    private List<Xcdd> mDingdanList;
    private SjDingDanAdapter mAdapter;
    private SjAllDingDanAdapter mAllAdapter;

    /**
     * Status sent on the next fetch: 2 for the first tab, 0 for the second. onResume reuses it.
     */
    int type;
    /**
     * Status of the most recent request; the response callback reads it to pick which adapter to
     * notify.
     */
    private int sta;
    /**
     * Merchant id from the intent, default 0, sent with every order request.
     */
    private int sid;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sj_dingdan_gl);
    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        gl_ll1 = (LinearLayout) findViewById(R.id.sj_dingdan_gl_ll1);
        gl_text1 = (TextView) findViewById(R.id.sj_dingdan_gl_text1);
        gl_wire1 = (TextView) findViewById(R.id.sj_dingdan_gl_wire1);

        gl_ll2 = (LinearLayout) findViewById(R.id.sj_dingdan_gl_ll2);
        gl_text2 = (TextView) findViewById(R.id.sj_dingdan_gl_text2);
        gl_wire2 = (TextView) findViewById(R.id.sj_dingdan_gl_wire2);

        fanhui_tv = (TextView) findViewById(R.id.sj_dingdan_gl_fanhui);
        mListView = (ListView) findViewById(R.id.sj_dingdan_gl_lv);
        maLLListView = (ListView) findViewById(R.id.sj_dingdan_gl_lv2);

        mDingdanList = new ArrayList<>();
        mAdapter = new SjDingDanAdapter(this, mDingdanList);
        mListView.setAdapter(mAdapter);
        mAllAdapter = new SjAllDingDanAdapter(this, mDingdanList);
        maLLListView.setAdapter(mAllAdapter);

        fanhui_tv.setOnClickListener(this);
        gl_ll1.setOnClickListener(this);
        gl_ll2.setOnClickListener(this);

        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both list views share mDingdanList, so the same index works for either.
                DingdanTable dingdanTable = getDingdan(mDingdanList.get(position));
                Intent in = new Intent(SjDingdanGLActivity.this, SjDingDanDetailActivity.class);
                in.putExtra("ddt", dingdanTable);
                startActivity(in);
            }
        };
        mListView.setOnItemClickListener(itemClick);
        maLLListView.setOnItemClickListener(itemClick);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        sid = getIntent().getIntExtra("sid", 0);
        // An incoming type of 0 selects the all-orders tab. Any other value selects the first tab,
        // and that value itself is sent as the status on the next fetch.
        if (type == 0) {
            setColor(2);
        } else {
            setColor(1);
        }
    }

    @Override
    protected void onResume() {
        // Resume also follows creation, so this is the first load as well as the refresh.
        super.onResume();
        // 核销后回来要刷新
        findDingdan(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sj_dingdan_gl_fanhui:
                finish();
                break;
            case R.id.sj_dingdan_gl_ll1:
                setColor(1);
                // Keeps type in step with the tab, so returning to this screen refetches the same
                // tab.
                type = 2;
                findDingdan(2);
                break;
            case R.id.sj_dingdan_gl_ll2:
                setColor(2);
                type = 0;
                findDingdan(0);
                break;
            default:
                break;
        }
    }

    /**
     * 商家的订单，status 2 未使用，0 全部
     */
    private void findDingdan(int status) {
        sta = status;
        // Merchant id and status are both sent as strings.
        Map<String, String> params = RequestParam.getSr(sid + "", status + "");
        VolleyUtils.doPostString(this, Config.SJDINGDAN, params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(SjDingdanGLActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    // Cleared only on success, so a failed request leaves the previous rows
                    // showing.
                    mDingdanList.clear();
                    mDingdanList.addAll(parser.getXcdds());
                    if (sta == 0) {
                        mAllAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void setColor(int type) {
        // 1 highlights the first tab and shows the unused list; any other value highlights the
        // second tab and shows the all-orders list.
        if (type == 1) {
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
     * 和用户的订单一样，SjDingDanDetailActivity 核销时还要用户、订单和服务的 id
     */
    private DingdanTable getDingdan(Xcdd ddt) {
        DingdanTable dingdanTable = DingdanGLActivity.getDingdan(ddt);
        dingdanTable.setUserId(ddt.getUserId());
        dingdanTable.setWashcarOrdaerId(ddt.getWashcarOrdaerId());
        dingdanTable.setFuwuid(ddt.getBusinessServiceId());
        return dingdanTable;
    }

}
