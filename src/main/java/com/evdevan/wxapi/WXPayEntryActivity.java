/*
 * Receives WeChat payment results: onCreate and onNewIntent hand the intent to the SDK, which then
 * calls onResp. On success it reads the paycode value saved in the RD preferences; when that value
 * is "1", it opens DingdanGLActivity before finishing. Every other outcome shows a SucceedDiaLog
 * with a status title and registers this activity as its finish callback, so from there the
 * activity only closes when setFinish is called with true.
 */
package com.evdevan.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.evdevan.R;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.ui.view.SucceedDiaLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler, SucceedDiaLog.CallBackFinish
{
    /**
     * Passed to createWXAPI in onCreate, which binds the SDK calls to this app id.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信AppID

    private IWXAPI api;
    private TextView textView;
    String recharge, paycode;

    private Button sybutton;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechanpay_result);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
        Log.d("asd_w", "3");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付回调
        if (resp.getType() == 5) {
            Log.d("asd_re", resp.errCode + "");
        }

        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:// 表示支付成功

            SharedPreferences sp_jyb = getSharedPreferences("RD", MODE_PRIVATE);
            // A missing key reads as the empty string, so equals never sees null and the redirect
            // is simply skipped.
            String payCode = sp_jyb.getString("paycode", "");
            if (payCode.equals("1")) {
                Intent i = new Intent(WXPayEntryActivity.this, DingdanGLActivity.class);
                i.putExtra("type", 2);
                i.putExtra("isS", false);
                i.putExtra("isSj", false);
                startActivity(i);
            }
            // finish runs whether or not the redirect happened, so a successful payment always
            // closes this screen.
            finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消了支付
            // Each branch from here on builds a fresh dialog with the Dialog style, and only the
            // title differs between them.
            SucceedDiaLog dialogUserCancel = new SucceedDiaLog(WXPayEntryActivity.this, R.style.Dialog);
            // Registering this activity lets the dialog end the screen later through setFinish.
            dialogUserCancel.setFinishtyp(WXPayEntryActivity.this);
            dialogUserCancel.setTitle("用户取消");
            dialogUserCancel.show();
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:// 认证被否决
            SucceedDiaLog dialogAuthDenied = new SucceedDiaLog(WXPayEntryActivity.this, R.style.Dialog);
            dialogAuthDenied.setFinishtyp(WXPayEntryActivity.this);
            dialogAuthDenied.setTitle("支付被拒绝");
            dialogAuthDenied.show();
            break;
        case -5:// 不支持
            SucceedDiaLog dialogUnsupport = new SucceedDiaLog(WXPayEntryActivity.this, R.style.Dialog);
            dialogUnsupport.setFinishtyp(WXPayEntryActivity.this);
            dialogUnsupport.setTitle("支付不支持错误");
            dialogUnsupport.show();
            break;

        // Any code not matched above, including other negative error codes, lands here with a
        // generic title.
        default:
            SucceedDiaLog dialogDefault = new SucceedDiaLog(WXPayEntryActivity.this, R.style.Dialog);
            dialogDefault.setFinishtyp(WXPayEntryActivity.this);
            dialogDefault.setTitle("支付返回");
            dialogDefault.show();
            break;
        }
    }

	@Override
    public void setFinish(boolean type) {
        // A false argument leaves the activity open.
        if (type) {
            finish();
        }
    }
}
