/*
 * Shows the wallet screen: a balance label and a grid of recharge packages, and passes the chosen
 * package on to the recharge screen. initView wires the grid to an adapter over the shared mList.
 * initData shows the cached balance and requests the packages. Each onResume refreshes the user
 * record, and the balance label is then redrawn through the main-thread handler. The package the
 * user last tapped, or the first one once packages load, is kept in mPayPackageEntity for the
 * recharge button.
 */
package com.evdevan.activity.money;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.PayPackageEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends BaseActvity {
    private ImageView fanhui_img;
    private TextView mx_tv, jine_tv, chongzhi_tv;
    private GridView mGridView;
    private QianBaoTaoCanAdapter mAdapter;
    /**
     * Same list instance the adapter reads, so items added here become visible to it.
     */
    private List<PayPackageEntity> mList;
    /**
     * Package handed to the recharge screen; it stays null until packages load or the user taps
     * one, and the recharge button does nothing while it is null.
     */
    private PayPackageEntity mPayPackageEntity;

    @Override
    public void setView() {
        setContentView(R.layout.activity_qianbao);
    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();

        fanhui_img = (ImageView) findViewById(R.id.qianbao_fanhui);
        mx_tv = (TextView) findViewById(R.id.qianbao_mx);
        jine_tv = (TextView) findViewById(R.id.qianbao_jine);
        mGridView = (GridView) findViewById(R.id.qianbao_gridview);
        chongzhi_tv = (TextView) findViewById(R.id.qianbao_cz);

        mList = new ArrayList<PayPackageEntity>();
        mAdapter = new QianBaoTaoCanAdapter(this, mList);
        mGridView.setAdapter(mAdapter);

        mx_tv.setOnClickListener(this);
        fanhui_img.setOnClickListener(this);
        chongzhi_tv.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Moves the single highlighted cell to the tapped position before the redraw; the
                // entity is read from the same list, so highlight and selection stay in step.
                mAdapter.setXuanze(position);
                mAdapter.notifyDataSetChanged();
                mPayPackageEntity = mList.get(position);
            }
        });
    }

    @Override
    public void initData() {
        // Fills the label from the application-wide user record right away, before the network
        // refresh started in onResume returns.
        jine_tv.setText("¥" + MyApplication.mUserTable.getMoney());
        getPayPackages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a balance changed elsewhere, for example after a
        // recharge, is fetched again.
        getmoney();
    }

    private void getmoney() {

        final Map<String, String> params = RequestParam.getUserIdParams(MyApplication.mUserTable.getId());
        VolleyUtils.doPostString(this, "https://app.example:8080/request/user/login/autoLogin", params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                ResponseParser parser = new ResponseParser(MoneyActivity.this, response);
                try {
                    // Only a zero status replaces the shared user record; the message is sent
                    // either way, and the handler redraws from whatever record is then stored.
                    if (parser.getRespCode().getStatus() == 0) {
                        MyApplication.mUserTable = parser.parseLoginInfo();
                    }
                    Message msg = new Message();
                    msg.what = 204;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 204:
                    if (MyApplication.mUserTable != null) {
                        // Skips the redraw when the money value is null or the literal text
                        // "null", keeping the previous label rather than showing "¥null".
                        if (MyApplication.mUserTable.getMoney() != null && !MyApplication.mUserTable.getMoney().equals("null"))
                            jine_tv.setText("¥" + MyApplication.mUserTable.getMoney());
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qianbao_fanhui:
                finish();
                break;
            case R.id.qianbao_mx:
                Intent in = new Intent(this, ZiJinMXActivity.class);
                startActivity(in);
                break;
            case R.id.qianbao_cz:
                // Without a chosen package there are no amounts to pass, so the tap is ignored.
                if (mPayPackageEntity == null)
                    break;
                Intent i = new Intent(this, UserCzActivity.class);
                // Passes the package's pay, bonus and actual amounts as extras for the recharge
                // screen.
                i.putExtra("price", mPayPackageEntity.getPayMoney());
                i.putExtra("zs", mPayPackageEntity.getGiveMoeny());
                i.putExtra("czprice", mPayPackageEntity.getActualMoney());
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void getPayPackages() {

        VolleyUtils.doPostString(this, "https://app.example:8080/request/paypackage/getPayPackage", null, new VolleyUtils.VolleyListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser parser = new ResponseParser(MoneyActivity.this, response);
                if (parser.getRespCode().getStatus() == 0) {
                    // Appends to the shared list; a non-zero status leaves the list empty and the
                    // grid blank.
                    mList.addAll(parser.parsePayPackageList());
                    // A fresh adapter is built after the list is filled because the adapter marks
                    // position 0 as selected only in its constructor; with the list filled, cell 0
                    // is highlighted and matches the default entity chosen just below.
                    mAdapter = new QianBaoTaoCanAdapter(MoneyActivity.this, mList);
                    if (!mList.isEmpty())
                        mPayPackageEntity = mList.get(0);
                    mGridView.setAdapter(mAdapter);

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
