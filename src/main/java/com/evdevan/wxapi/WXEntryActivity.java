/*
 * Entry activity that the WeChat SDK calls back after a share. It passes each incoming intent to
 * the SDK, which then calls onResp. A toast is shown for success or cancel, and the activity
 * finishes for every result code.
 */
package com.evdevan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evdevan.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    String code,access_token,refresh_token,headimgurl,nickname,openid;
	
    public IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
 
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 
		// Replacing the stored intent keeps getIntent in step with the callback being handled when
		// the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
 
	@Override
	public void onReq(BaseReq baseReq) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		LogUtil.logi(resp.errCode+"cuo");
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			Toast.makeText(WXEntryActivity.this, "您取消了分享", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		// Any other result code closes the activity without feedback.
		default:
			finish();
			break;
		}
	}
	
}
