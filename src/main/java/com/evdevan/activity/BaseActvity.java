/*
 * Base for the app's screens. onCreate calls setView, initView and initData in that order, so a
 * subclass sets its layout before finding views and finds views before loading data. It also holds
 * the back-key rule, a status-bar color helper, and shortcuts for navigating and dialing. It also
 * has refused, which checks an okhttp reply's ResJson status and shows any error on the UI thread.
 */
package com.evdevan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evdevan.R;
import com.evdevan.modle.ResJson;
import com.evdevan.utils.ToastUtil;

import okhttp3.Response;

/**
 * 所有界面的基类：onCreate里依次调用setView、initView、initData
 */
public abstract class BaseActvity extends FragmentActivity implements View.OnClickListener {

	// true：返回键直接关闭本界面；false：两秒内按两次返回键才退出（主界面、登录界面）
	private boolean isExit = true;
	/**
	 * Time of the last back press that showed the hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		initView();
		initData();
	}

	/** 设置布局 */
	public abstract void setView();

	/** 查找控件 */
	public abstract void initView();

	/** 加载数据 */
	public abstract void initData();

	public void setIsExit(boolean isExit) {
		this.isExit = isExit;
	}

	/** 状态栏颜色 */
	public void setActionBarVib() {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.se_558ef7));
		}
	}

	@Override
	public void onBackPressed() {
		if (isExit) {
			super.onBackPressed();
			return;
		}
		long now = System.currentTimeMillis();
		// Example: a press at t ms shows the hint and records t; a press at t+1500 finishes, while
		// one at t+2500 shows the hint again.
		if (now - exitTime > 2000) {
			ToastUtil.showShort(this, "再按一次退出");
			exitTime = now;
		} else {
			finish();
		}
	}

	/** 跳转界面，finish为true时关闭当前界面 */
	public void GoActivity(Class<?> cls, boolean finish) {
		startActivity(new Intent(this, cls));
		if (finish) {
			finish();
		}
	}

	/** 拨打电话，没有CALL_PHONE权限时打开拨号盘 */
	public void call(String phone) {
		Uri uri = Uri.parse("tel:" + phone);
		// When CALL_PHONE is not granted, ACTION_DIAL only fills the number into the dialer, which
		// needs no permission.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(Intent.ACTION_CALL, uri));
		} else {
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
	}

	/** 打开系统定位设置 */
	public void openGPS() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * 检查 okhttp 回调（非主线程）收到的应答：服务器接受时返回 false；否则在主线程提示其 desc
	 * （不是成功的 HTTP 应答时提示"系统错误"）并返回 true。
	 */
	protected boolean refused(Response response, String body) {
		// The body is parsed only for a successful HTTP reply; otherwise resJson stays null.
		final ResJson resJson = response.isSuccessful() ? JSON.parseObject(body, ResJson.class) : null;
		// Status 0 means accepted; any other status or a null parse falls through to the toast.
		if (resJson != null && resJson.getStatus() == 0)
			return false;
		// refused runs on an okhttp callback thread, so the toast is posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShort(BaseActvity.this, resJson == null ? "系统错误" : resJson.getDesc());
			}
		});
		return true;
	}
}
