/*
 * Shows one driving license's holder name, file number, license number and a score. When the
 * License passed in under "lic" has status 1, the values are loaded from the server; otherwise the
 * passed-in values are shown with a warning toast. getChaFen fetches the license record, merges
 * its non-empty fields into mLicense and only then calls findfen, which requests the score. The
 * two requests run in that order because findfen reads the id that the merge may replace. The
 * update button forwards the merged mLicense to UpdateChafenActivity.
 */
package com.evdevan.activity.ChaFen;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.modle.License;
import com.evdevan.modle.MyLicense;
import com.evdevan.modle.MyLicenseEntity;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.ZProgressHUD;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class ChaFenDetailActivity extends BaseActvity {

    TextView user_tv,number_tv,cardno_tv,fen_tv,update_tv;
    ImageView fanhui_img;
    private ZProgressHUD mZProgressHUD;
    /**
     * License received through the intent. getChaFen overwrites its id, name, file number and
     * license number with non-empty server values, and this updated object is what the update
     * screen receives.
     */
    private License mLicense;
    /**
     * Most recent license record parsed from the lookup response; it stays null until a lookup
     * with status 0 returns an entity.
     */
    private MyLicenseEntity myLicenseEntity;

    @Override
    public void setView() {
        setContentView(R.layout.activity_chafen_detail);
    }

    @Override
    public void initView() {
        setIsExit(true);
        setActionBarVib();
        fanhui_img = (ImageView) findViewById(R.id.chafen_detail_fanhui);
        user_tv = (TextView) findViewById(R.id.chafen_detail_user);
        number_tv = (TextView) findViewById(R.id.chafen_detail_number);
        cardno_tv = (TextView) findViewById(R.id.chafen_detail_cardno);
        fen_tv = (TextView) findViewById(R.id.chafen_detail_fen);
        update_tv = (TextView) findViewById(R.id.chafen_detail_update_tbn);

        fanhui_img.setOnClickListener(this);
        update_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mLicense=getIntent().getParcelableExtra("lic");
        // Any status other than 1 skips both requests, so the score view keeps its layout default.
        if (mLicense!=null){
            if (mLicense.getStatus()==1){
                getChaFen();
            }else {
                user_tv.setText(mLicense.getName());
                number_tv.setText(mLicense.getLicenseid());
                cardno_tv.setText(mLicense.getLicensenumber());
                ToastUtil.showShort(this,"该用户驾照信息有误，请确认后修改");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chafen_detail_fanhui:
                finish();
                break;
            case R.id.chafen_detail_update_tbn:
                Intent in=new Intent(this,UpdateChafenActivity.class);
                // Passes the license after any merge from getChaFen, so editing starts from the
                // server values when the lookup succeeded.
                in.putExtra("lic",mLicense);
                startActivity(in);
                break;
        }
    }

    /**
     * 获取驾照信息，成功后查询扣分
     */
    private void getChaFen(){
        mZProgressHUD = new ZProgressHUD(this);
        mZProgressHUD.setMessage("加载中");
        mZProgressHUD.setSpinnerType(2);
        mZProgressHUD.show();
        // The id is sent as a string, e.g. id 42 becomes "42".
        Map<String,String> params=RequestParam.getChafen(""+mLicense.getId());
        VolleyUtils.doPostString(this, "https://app.license.example:8080/request/license/getLicense",params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                mZProgressHUD.dismiss();
                LogUtil.logi(response.toString());
                ResponseParser mParser=new ResponseParser(ChaFenDetailActivity.this,response);
                // Only a status of 0 goes on. On another status or a null entity, findfen is never
                // called and the score view stays unset.
                if (mParser.getRespCode().getStatus()==0){
                    myLicenseEntity=mParser.getChafenBylicid();
                    if (myLicenseEntity!=null){
                        // For each field, an empty server value keeps the intent's value on
                        // screen, and mLicense changes only when the server sends text. The id is
                        // replaced only when a non-empty name arrives.
                        if (myLicenseEntity.getName().equals("")){
                            user_tv.setText(mLicense.getName());
                        }else {
                            user_tv.setText(myLicenseEntity.getName());
                            mLicense.setId(myLicenseEntity.getId());
                            mLicense.setName(myLicenseEntity.getName());
                        }
                        if (myLicenseEntity.getLicenseid().equals("")){
                            number_tv.setText(mLicense.getLicenseid());
                        }else {
                            number_tv.setText(myLicenseEntity.getLicenseid());
                            mLicense.setLicenseid(myLicenseEntity.getLicenseid());
                        }
                        if (myLicenseEntity.getLicensenumber().equals("")){
                            cardno_tv.setText(mLicense.getLicensenumber());
                        }else {
                            cardno_tv.setText(myLicenseEntity.getLicensenumber());
                            mLicense.setLicensenumber(myLicenseEntity.getLicensenumber());
                        }
                        // Runs after the merge so that the score request uses the possibly updated
                        // id.
                        findfen();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mZProgressHUD.dismiss();
            }
        });
    }

    /**
     * 查询扣分
     */
    private void findfen(){
        Map<String,String> params=RequestParam.getChafen(""+mLicense.getId());
        VolleyUtils.doPostString(this, "https://app.license.example:8080/request/license/getLicenseKF",params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                mZProgressHUD.dismiss();
                ResponseParser mParser=new ResponseParser(ChaFenDetailActivity.this,response);
                if (mParser.getRespCode().getStatus()==0){
                    MyLicense mylicen=mParser.getFen();
                    // Shows 12 minus the returned score, so a score of 3 displays "9分". A non-zero
                    // status shows "0分" instead.
                    fen_tv.setText((12-mylicen.getScore())+"分");
                }else {
                    fen_tv.setText("0分");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mZProgressHUD.dismiss();
            }
        });
    }
}
