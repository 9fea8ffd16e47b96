/*
 * Edits a license's holder name, file number and license number, prefilled from the License passed
 * as "lic". On commit, addJiaZhao validates the trimmed inputs and posts them with the license id.
 * On status 0 it posts message 100, and the handler shows a success dialog. When that dialog calls
 * back, setFinish closes the detail and list screens and starts a new list screen, so the user
 * lands on freshly loaded data.
 */
package com.evdevan.activity.ChaFen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evdevan.R;
import com.evdevan.activity.BaseActvity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.License;
import com.evdevan.net.RequestParam;
import com.evdevan.net.ResponseParser;
import com.evdevan.net.VolleyUtils;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.utils.LogUtil;
import com.evdevan.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class UpdateChafenActivity extends BaseActvity implements SucceedDiaLog.CallBackFinish{

    private EditText user_ed,number_ed,cardno_ed;
    private ImageView fanhui_img;
    private TextView commit_tv;
    /**
     * Provides only the id for the update request; the name and numbers sent are taken from the
     * text fields.
     */
    private License mLicense;

    @Override
    public void setView() {
        setContentView(R.layout.activity_update_chafen);
    }

    @Override
    public void initView() {
        setActionBarVib();
        setIsExit(true);
        fanhui_img = (ImageView) findViewById(R.id.update_chafen_fanhui);
        user_ed = (EditText) findViewById(R.id.update_chafen_user);
        number_ed = (EditText) findViewById(R.id.update_chafen_number);
        cardno_ed = (EditText) findViewById(R.id.update_chafen_cardno);
        commit_tv = (TextView) findViewById(R.id.update_chafen_commit);

        fanhui_img.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mLicense=getIntent().getParcelableExtra("lic");
        // Without the extra, the fields start empty.
        if (mLicense!=null){
            user_ed.setText(mLicense.getName());
            number_ed.setText(mLicense.getLicenseid());
            cardno_ed.setText(mLicense.getLicensenumber());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_chafen_fanhui:
                finish();
                break;
            case R.id.update_chafen_commit:
                addJiaZhao();
                break;
        }
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    // setFinishtyp registers this activity as the dialog's CallBackFinish, which
                    // is how setFinish gets called.
                    SucceedDiaLog mDialog=new SucceedDiaLog(UpdateChafenActivity.this,R.style.Dialog);
                    mDialog.setFinishtyp(UpdateChafenActivity.this);
                    mDialog.setTitle("修改成功");
                    mDialog.show();
                    break;
            }
        }
    };

    private void addJiaZhao(){
        String user=user_ed.getText().toString().trim();
        String number=number_ed.getText().toString().trim();
        String cardno=cardno_ed.getText().toString().trim();
        // Checks run in order and stop at the first failure. The name must be non-empty, the file
        // number non-empty and at least 12 characters, and the license number non-empty and at
        // least 18 characters. Lengths are only minimums, so a 13-character file number passes.
        if (user.equals("")){
            ToastUtil.showShort(this,"驾驶证人姓名不能为空");
            return;
        }
        if (number.equals("")){
            ToastUtil.showShort(this,"档案编号不能为空");
            return;
        }
        if (number.length()<12){
            ToastUtil.showShort(this,"档案编号位数不对");
            return;
        }
        if (cardno.equals("")){
            ToastUtil.showShort(this,"驾驶证号不能为空");
            return;
        }
        if (cardno.length()<18){
            ToastUtil.showShort(this,"驾驶证号位数不对");
            return;
        }
        // Parameter order is id, name, license number, then file number.
        Map<String,String> params=RequestParam.getupdatejiazhao(""+mLicense.getId(),user,cardno,number);
        VolleyUtils.doPostString(this, "https://app.license.example:8080/request/license/updLicense",params, new VolleyUtils.VolleyListener() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.logi(response.toString());
                ResponseParser mParser=new ResponseParser(UpdateChafenActivity.this,response);
                if (mParser.getRespCode().getStatus()==0){
                    Message msg=new Message();
                    msg.what=100;
                    handler.sendMessage(msg);
                }
                // The server's message is toasted whether or not the update succeeded.
                ToastUtil.showShort(UpdateChafenActivity.this,mParser.getRespMessage());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void setFinish(boolean isFinish) {
        MyApplication.finishActivity(ChaFenDetailActivity.class);
        MyApplication.finishActivity(JiaZhaoChaFenActivity.class);
        Intent in=new Intent(this,JiaZhaoChaFenActivity.class);
        startActivity(in);
        finish();
    }
}
