package com.evdevan.xiche;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.DevicePosition;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.xiche.WashCarActivity;
import com.evdevan.activity.xiche.WashCarDetailActivity;
import com.evdevan.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the car-wash tests share. */
final class Wash {
	private Wash() {
	}

	/** The user allows storage and location, as the home screen asks. */
	static void allowLocation() {
		Backend.start();
		// Granted on the application, so every screen started after this sees them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView lv, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so unlaid-out rows can be read
		// as well.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** The store names a list shows, top to bottom. */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// The adapter is null before the first load; that gives an empty list instead of an
		// exception.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			out.add(row(lv, i, R.id.washcar_item_name_text));
		return out;
	}

	static Intent next(Activity a) {
		// A one-slot array, as the lambda cannot assign a local; each getNextStartedActivity call
		// removes the intent it returns, so it is kept.
		Intent[] next = new Intent[1];
		assertTrue(Backend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
		return next[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent in) throws Exception {
		// Only explicit intents work here; the screen is built with the caller's intent and its
		// extras.
		return Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
	}

	/** The store list as the home screen opens it for the device's city and position. */
	static WashCarActivity openList() {
		Backend.start();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WashCarActivity.class);
		in.putExtra("city", DevicePosition.city());
		in.putExtra("getLatitude", DevicePosition.latitude());
		in.putExtra("getLongitude", DevicePosition.longitude());
		WashCarActivity list = Robolectric.buildActivity(WashCarActivity.class, in).setup().get();
		// Waiting for a known store means callers find rows already loaded.
		assertTrue(Backend.await(() -> names(list.findViewById(R.id.washcar_list)).contains("阳光洗车")));
		return list;
	}

	/** A store's page, opened from its row in the list, with its services loaded. */
	static WashCarDetailActivity openStore(String name) throws Exception {
		WashCarActivity wash = openList();
		ListView lv = wash.findViewById(R.id.washcar_list);
		// The store must be listed; its position is the one in the list's first order.
		lv.performItemClick(null, names(lv).indexOf(name), 0);
		WashCarDetailActivity detail = open(shadowOf(wash).getNextStartedActivity());
		View services = detail.findViewById(R.id.dingdan_detail_lv);
		// A set adapter marks the services as loaded.
		assertTrue(Backend.await(() -> ((ListView) services).getAdapter() != null));
		return detail;
	}

	/** Taps 购买 on a store's page and waits for the screen or the toast it leads to; null when no screen. */
	static Intent buy(WashCarDetailActivity detail) {
		// Cleared first so that an older toast cannot end the wait.
		ShadowToast.reset();
		detail.findViewById(R.id.dingdan_detail_goumai).performClick();
		Intent[] next = new Intent[1];
		assertTrue(Backend.await(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null));
		// Null when only a toast came.
		return next[0];
	}

	/** Logs the phone in with money in its wallet: tops it up by the 100 package (110 credited), paid. */
	static void logInWithMoney(String phone) throws Exception {
		int uid = Backend.logIn(phone).getId();
		// The prepay id names the unpaid top-up; Backend.pay then marks it paid.
		String no = Backend.post("pay/addUserOrder", "uid=" + uid + "&payMoney=100&payMode=1").getJSONObject("result").getString("prepayid");
		assertTrue(Backend.pay(no));
		// Logged in again so that the app's user record is read after the top-up.
		Backend.logIn(phone);
	}

	/** The logged-in user's balance on the server. */
	static double money() throws Exception {
		// Read from the server, as the app's own user record is not refreshed by payments.
		return Backend.post("user/login/autoLogin", "uid=" + MyApplication.mUserTable.getId()).getJSONObject("result").getDoubleValue("money");
	}
}
