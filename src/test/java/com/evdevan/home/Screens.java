package com.evdevan.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.NoTitleWebActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test support for this area's screens. */
final class Screens {
	/**
	 * Holds static helpers only, so it is never instantiated.
	 */
	private Screens() {
	}

	/** Starts the server and the app's launcher screen (its home tab), the storage and location permissions given. */
	static MainActivity main() {
		Backend.start();
		// Set before the activity is set up, because the launcher reads this value while it is
		// created.
		MyApplication.fens = 0; // as in a newly started app process
		// Granted before setup so that the launcher's start already sees the permissions and does
		// not stop to ask for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** Taps a tab button of the launcher and gives the fragment that then shows. */
	static <T extends Fragment> T tab(MainActivity main, int button, Class<T> kind) {
		main.findViewById(button).performClick();
		return shown(main, kind);
	}

	static <T extends Fragment> T shown(MainActivity main, Class<T> kind) {
		// A tab click only posts the fragment transaction. Idling commits it first; otherwise the
		// new fragment would not yet be listed or visible.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (kind.isInstance(f) && f.isVisible())
				return kind.cast(f);
		// Reached when no fragment of the class is both present and visible.
		throw new AssertionError(kind.getSimpleName() + " not shown");
	}

	/** Starts the server and logs the phone's user in; gives the user's id. */
	static int logIn(String phone) throws Exception {
		Backend.start();
		return Backend.logIn(phone).getId();
	}

	/** The next screen the app started, without taking it. */
	static Intent peek() {
		// Leaves the intent queued, so a later next() still takes it.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Takes the next screen the app started, which must be of this class. */
	static Intent next(Class<?> kind) {
		// This removes the intent from the queue, so each call takes the one after the previous.
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started, expected " + kind.getSimpleName(), in);
		assertEquals(kind.getName(), in.getComponent().getClassName());
		return in;
	}

	/** Taps the view and takes the screen it opens, which must be of this class. */
	static Intent tap(Activity a, int id, Class<?> kind) {
		a.findViewById(id).performClick();
		return next(kind);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Pulls the refresh view down far enough to refresh, and lets go. */
	static void pull(View refresh) {
		// Every event shares one down time, so the view reads them as a single gesture.
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Makes 15 moves in 50-pixel steps, y = 60, 110 … 760, before lifting at 800.
		for (int y = 60; y <= 800; y += 50)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/**
	 * Both providers are set together, so location is either wholly on or wholly off.
	 */
	static void gps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	/** Opens the web screen the intent names: its title and the address its view loads, and that page's text. */
	@SuppressWarnings("unchecked")
	static String web(Intent in) throws Exception {
		Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in)
				.setup().get();
		// When both extras are present, "link" wins over "url".
		String url = in.hasExtra("link") ? in.getStringExtra("link") : in.getStringExtra("url");
		if (a instanceof NoTitleWebActivity)
			assertEquals(View.GONE, a.findViewById(R.id.ui_web_title_rl).getVisibility());
		else
			assertEquals(in.getStringExtra("title"), text(a, R.id.ui_web_title));
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.ui_web_view)).getLastLoadedUrl());
		// Only addresses on port 8080 are fetched. Any other address gives "", so a caller's
		// contains() check on it fails.
		return url.contains(":8080/") ? page(url) : "";
	}

	/** The page at the address, as a browser gets it. */
	static String page(String url) throws Exception {
		InputStream s = new URL(url).openStream();
		// Decoded as UTF-8 whatever charset the server declares.
		String page = new String(s.readAllBytes(), StandardCharsets.UTF_8);
		s.close();
		return page;
	}
}
