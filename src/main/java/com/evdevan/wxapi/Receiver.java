/*
 * Forwards the received intent, with its extras, as an activity start. When the recharge extra is
 * 1 or 2 the intent keeps its own target; otherwise it is retargeted to MainActivity.
 */
package com.evdevan.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdevan.activity.main.MainActivity;

public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		int k = b.getInt("recharge");
		if (k == 1 || k == 2) {

		} else {
			intent.setClass(context, MainActivity.class);
		}
		// NEW_TASK is needed because the context passed to a receiver is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
