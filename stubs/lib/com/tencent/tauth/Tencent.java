// Stand-in for the QQ open SDK (a share and sign-in service): QQ is not installed here, so a share
// calls nothing remote: it is kept in lastShareParams and the listener gets onError (on the main
// Looper), as the SDK does when QQ is missing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

public class Tencent {
	// the params of the last share asked for, through any instance
	public static Bundle lastShareParams;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(params, listener);
	}

	private static void notInstalled(Bundle params, final IUiListener listener) {
		lastShareParams = params;
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(new UiError(-6, "未安装手机QQ", null));
				}
			}
		});
	}
}
