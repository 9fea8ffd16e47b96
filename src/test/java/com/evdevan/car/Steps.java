package com.evdevan.car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the car tests share: the home screen's entries, the next screen, rows, toasts, a car of one's own. */
final class Steps {
	/**
	 * Every controller the helpers open. The list is static, so each test must end with closeAll
	 * or it leaks screens into the next test.
	 */
	private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

	private Steps() {
	}

	/** After a test: its screens closed. */
	static void closeAll() {
		for (ActivityController<?> c : OPEN)
			c.close();
		OPEN.clear();
	}

	/** Opens the home screen, taps the grid entry at position and opens the screen it starts. */
	static <T extends Activity> ActivityController<T> fromHome(int position, Class<T> kind) {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		OPEN.add(home);
		MainActivity main = home.get();
		AdapterView<?> grid = main.findViewById(R.id.listview_header_gv);
		// The view passed is null, so the entry's handler may use only the position.
		grid.performItemClick(null, position, position);
		return screen(main, kind);
	}

	/** The screen from started last, opened as Android would open it. */
	static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> kind) {
		// This takes the last started intent from the shadow, so a second call sees the next one,
		// or null.
		Intent in = shadowOf(from).getNextStartedActivity();
		// This fails unless the tap started exactly this screen class.
		assertEquals(kind.getName(), in.getComponent().getClassName());
		// setup runs create, start and resume, so the screen's start-up requests have been sent.
		ActivityController<T> c = Robolectric.buildActivity(kind, in).setup();
		OPEN.add(c);
		return c;
	}

	static <T extends Activity> T next(Activity from, Class<T> kind) {
		return screen(from, kind).get();
	}

	/** The view of row pos of a list or grid, as the adapter builds it. */
	static View row(AdapterView<?> list, int pos) {
		// This builds a new row each call, not the one on screen. Clicks on it reach only the
		// listeners the adapter sets.
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of these views, space-separated. */
	static String texts(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(s.length() > 0 ? " " : "").append(text(v, id));
		return s.toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Taps the view and waits for the toast with this text. */
	static void tapFor(Activity a, int id, String s) {
		a.findViewById(id).performClick();
		assertTrue(toast(s));
	}

	/** Waits for the toast with this text. */
	static boolean toast(String s) {
		return Backend.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the result dialog (SucceedDiaLog) with this title. */
	static boolean dialog(String title) {
		return Backend.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// No dialog, or one not showing, counts as not yet.
			View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.ui_succeed_title);
			return t != null && title.equals(((TextView) t).getText().toString());
		});
	}

	/** Adds a car through the server (its violations fetched when refresh) and gives it. */
	static JSONObject car(int uid, String plate, boolean refresh) throws Exception {
		// The plate goes into the form body as given, and the city is always BJ.
		JSONObject car = Backend.post("car/addMyCar", "uid=" + uid + "&hphm=" + plate + "&cityCode=BJ&classno=LSV123456789"
				+ "&engineno=123456&name=车主&phone=13907999999").getJSONObject("result");
		// This asks the server to fetch the car's violations. Without it, the car has none.
		if (refresh)
			Backend.post("carillegal/getNewIllegal", "carId=" + car.getIntValue("id"));
		return car;
	}
}
