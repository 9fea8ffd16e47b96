/*
 * Lists the signed-in user's licenses, opens a detail screen for the tapped one, or sends the user
 * to add a license or to log in. findFen posts the user id, appends the parsed licenses to mList,
 * refreshes the adapter and posts message 100 to the handler, which switches between the
 * empty-state layout and the list. Every screen started here uses request code 204, and
 * onActivityResult clears mList and reloads, so returning from detail, add or login shows fresh
 * data. The adapter's refesh callback posts message 120 to show the empty state with the add
 * button hidden.
 */
package com.evdevan.activity.ChaFen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.License;
import com.evdevan.modle.MyLicenseEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.ListViewCompat;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JiaZhaoChaFenActivity extends BaseActvity implements ChaFenAdapter.CallBackInRefesh {

    /**
     * The adapter and the list view share mList. It is cleared and refilled in place, so the
     * adapter keeps seeing the same list object.
     */
    private ChaFenAdapter mAdapter;
    /**
     * add_ll and add_tbn both open the add flow; dll is the empty-state layout shown in place of
     * the list.
     */
    private LinearLayout add_ll,dll;
    private TextView add_tbn;
    private ImageView fanhui_img;
    private ListViewCompat mListView;
    private ZProgressHUD mProgressHUD;
    private List<MyLicenseEntity> mList;

    @Override
    public void setView() {
        setContentView(R.layout.actvity_chafen);
    }

    @Override
    public void initView() {

        setActionBarVib();
        setIsExit(true);

        fanhui_img = (ImageView) findViewById(R.id.chafen_fanhui);
        add_ll = (LinearLayout) findViewById(R.id.chafen_add_ll);
        add_tbn = (TextView) findViewById(R.id.chafen_add_tbn);
        mListView = (ListViewCompat) findViewById(R.id.chafen_list);
        dll = (LinearLayout) findViewById(R.id.chafen_add_dll);
        mList=new ArrayList<>();
        mAdapter=new ChaFenAdapter(this,mList);
        mAdapter.setCallBack(this);
        mListView.setAdapter(mAdapter);

        fanhui_img.setOnClickListener(this);
        add_ll.setOnClickListener(this);
        add_tbn.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry whose count equals exactly 100 only shows a toast and does not open the
                // detail screen; any other count opens it.
                if (mList.get(position).getCount().intValue() ==100){
                    ToastUtil.showShort(JiaZhaoChaFenActivity.this,"该驾照今日查询次数已用完");
                }else {
                    Intent in=new Intent(JiaZhaoChaFenActivity.this,ChaFenDetailActivity.class);
                    // Converts the entity to a parcelable License because ChaFenDetailActivity
                    // reads it from the "lic" extra.
                    License mylicense=getLicense(mList.get(position));
                    in.putExtra("lic",mylicense);
                    startActivityForResult(in,204);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // A user counts as signed in only when mUserTable is non-null and its id is not 0.
        // Otherwise no request is sent and the empty layout replaces the list.
        if (MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
            findFen();
        }else {
            dll.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent in=new Intent();
        switch (v.getId()){
            case R.id.chafen_fanhui:
                finish();
                break;
            case R.id.chafen_add_tbn:
                // Both add controls behave the same. Signed-in users go to AddChaFenActivity;
                // others get a login toast and LoginActivity. Both use request code 204, so the
                // list reloads on return.
                if (MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
                    in.setClass(this,AddChaFenActivity.class);
                    startActivityForResult(in,204);
                }else {
                    in.setClass(this,LoginActivity.class);
                    ToastUtil.showShort(this,"请先登录");
                    startActivityForResult(in,204);
                }
                break;
            case R.id.chafen_add_ll:
                if (MyApplication.mUserTable!=null&&MyApplication.mUserTable.getId()!=0){
                    in.setClass(this,AddChaFenActivity.class);
                    startActivityForResult(in,204);
                }else {
                    in.setClass(this,LoginActivity.class);
                    ToastUtil.showShort(this,"请先登录");
                    startActivityForResult(in,204);
                }
                break;
        }


    }

    private void findFen(){
        mProgressHUD = new ZProgressHUD(this);
        mProgressHUD.setMessage("加载中");
        mProgressHUD.setSpinnerType(2);
        mProgressHUD.show();
        Map<String,String> params=RequestParam.getFenUser(""+MyApplication.mUserTable.getId());
        VolleyUtils.doPostString(this,"https://app.license.example:8080/request/license/getLicenses",params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressHUD.dismiss();
                LogUtil.logi(response.toString());
                ResponseParser mParser=new ResponseParser(JiaZhaoChaFenActivity.this,response);
                if (mParser.getRespCode().getStatus()==0){
                    // Appends rather than replaces. onActivityResult clears mList before calling
                    // findFen, so a reload does not duplicate entries.
                    mList.addAll(mParser.getJiaZhaoByUserId());
                    mAdapter.notifyDataSetChanged();
                    // Visibility is switched through the handler with what 100. On a non-zero
                    // status or a network error no message is sent, so visibility stays as it was.
                    Message msg=new Message();
                    msg.what=100;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressHUD.dismiss();
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 follows a successful load: an empty list shows dll, otherwise the list
            // and the add button are shown. Message 120 comes from refesh and hides both the list
            // and the add button.
            switch (msg.what){
                case 100:
                    LogUtil.logi("dasdasdadasda"+mList.size());
                    if (mList.size()==0){
                        dll.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else {
                        dll.setVisibility(View.GONE);
                        add_tbn.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 120:
                    dll.setVisibility(View.VISIBLE);
                    add_tbn.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 204:
                // Clearing before findFen keeps appended results from stacking. resultCode and
                // data are not checked, so backing out of a child screen also reloads.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                findFen();
                break;
        }
    }

    private License getLicense(MyLicenseEntity myLicenseEntity){
        // Copies id, name, file number, license number, status, score and count onto a new License
        // for the detail screen.
        License license=new License();
        license.setLicensenumber(myLicenseEntity.getLicensenumber());
        license.setLicenseid(myLicenseEntity.getLicenseid());
        license.setName(myLicenseEntity.getName());
        license.setStatus(myLicenseEntity.getStatus());
        license.setFen(myLicenseEntity.getFen());
        license.setId(myLicenseEntity.getId());
        license.setStatus(myLicenseEntity.getStatus());
        license.setCount(myLicenseEntity.getCount());
        return license;
    }

    @Override
    public void refesh() {
        Message msg=new Message();
        msg.what=120;
        handler.sendMessage(msg);
    }
}
