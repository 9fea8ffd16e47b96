/*
 * Robolectric tests of the map screens used to pick a place: the reverse-geocoded starting spot,
 * address search, dragging the map, a failed first location fix and a spot with no places. openMap
 * logs a phone in, opens the store registration form, taps its address row and builds the map from
 * the intent the form started. form and in stay in fields so that a picked result can be handed
 * back to the form. The last two tests open MapActivity and MapTwoActivity directly and steer the
 * location through system properties, which they clear in finally blocks so that later fixes and
 * tests see the defaults.
 */
package com.evdevan.xiche;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.bdmap.MapActivity;
import com.evdevan.activity.bdmap.MapTwoActivity;
import com.evdevan.activity.merchant.MarchantRegisterTwoActivity;
import com.evdevan.modle.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapPickTest extends AppTest {
	/**
	 * Kept so that a test can deliver the map's result back to the form that asked for it.
	 */
	private MarchantRegisterTwoActivity form;
	/**
	 * The intent that started the map; receiveResult is given this same intent so the form matches
	 * the result to its request.
	 */
	private Intent in;

	/** The phone logged in opens the store form's address row: the map, listing the place found there. */
	private MapActivity openMap(String phone) throws Exception {
		// Starts the backend and grants storage and location permission before any screen is
		// created.
		Wash.allowLocation();
		Backend.logIn(phone);
		form = Robolectric.setupActivity(MarchantRegisterTwoActivity.class);
		form.findViewById(R.id.marchant_register_addr_ll).performClick();
		in = shadowOf(form).getNextStartedActivity();
		MapActivity map = Wash.open(in);
		ListView lv = map.findViewById(R.id.lvLocationShow);
		// The lookup at the device position is asynchronous, so await polls until exactly one row,
		// the place found there, is listed.
		assertTrue(Backend.await(() -> lv.getAdapter().getCount() == 1));
		return map;
	}

	@Test
	public void picksASearchedAddressForTheStoreForm() throws Exception {
		MapActivity map = openMap("13910000007");
		ListView lv = map.findViewById(R.id.lvLocationShow);
		// the place the device is at, by reverse geocoding
		assertEquals("北京市东城区", Wash.row(lv, 0, R.id.bdmap_poi_addr));

		// With the search field still empty, the tap only shows a toast.
		map.findViewById(R.id.edit_addres_ss).performClick();
		assertEquals("请输入要搜索的地址", ShadowToast.getTextOfLatestToast());
		((EditText) map.findViewById(R.id.edit_addres)).setText("王府井大街");
		map.findViewById(R.id.edit_addres_ss).performClick();
		// Search results arrive asynchronously and replace the rows, so the test waits until the
		// first row's name changes to the searched street.
		assertTrue(Backend.await(() -> Wash.row(lv, 0, R.id.bdmap_poi_name).equals("王府井大街")));
		assertEquals("北京市东城区王府井大街", Wash.row(lv, 0, R.id.bdmap_poi_addr));

		// Tapping a row ends the map with result code 2 and returns province, city, lat and lng as
		// string extras, which are parsed before they are compared.
		lv.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(map).getResultCode());
		Intent picked = shadowOf(map).getResultIntent();
		assertEquals("北京市", picked.getStringExtra("province"));
		assertEquals("北京市", picked.getStringExtra("city"));
		assertEquals(39.915, Double.parseDouble(picked.getStringExtra("lat")), 1e-6);
		assertEquals(116.404, Double.parseDouble(picked.getStringExtra("lng")), 1e-6);
		// Feeding the result back through the original intent stands in for returning to the form,
		// which then shows the full address of the chosen row.
		shadowOf(form).receiveResult(in, 2, picked);
		assertEquals("北京市东城区王府井大街", Wash.text(form, R.id.marchant_register_addr_text));
	}

	@Test
	public void dragsTheMapToTheStorePlace() throws Exception {
		MapActivity map = openMap("13910000008");
		ListView lv = map.findViewById(R.id.lvLocationShow);

		// the merchant drags the store's place under the map's centre and lifts the finger
		MapView view = map.findViewById(R.id.bmapView);
		// Moving the map status changes only the centre; the ACTION_UP touch below is what makes
		// the screen look up places at the new centre.
		view.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(39.95, 116.45)).build()));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A first row above 39.94 shows that the list was refreshed for the dragged centre rather
		// than still holding the starting 39.915 row.
		assertTrue(Backend.await(() -> ((PoiList) lv.getItemAtPosition(0)).lat > 39.94));
		lv.performItemClick(null, 0, 0);
		Intent picked = shadowOf(map).getResultIntent();
		// The tolerance here is 1e-3, looser than the search test's 1e-6.
		assertEquals(39.95, Double.parseDouble(picked.getStringExtra("lat")), 1e-3);
		assertEquals(116.45, Double.parseDouble(picked.getStringExtra("lng")), 1e-3);
	}

	@Test
	public void aFailedFirstFixWaitsForARealOne() throws Exception {
		// Both map screens go through the same checks in turn.
		for (Class<? extends Activity> screen : Arrays.asList(MapActivity.class, MapTwoActivity.class)) {
			// BDLocation reads this property when it is constructed, so every fix made while it is
			// set fails, with no city and Double.MIN_VALUE coordinates.
			System.setProperty("location.type", "" + BDLocation.TypeCriteriaException); // no signal yet
			ListView lv;
			try {
				lv = Robolectric.setupActivity(screen).findViewById(R.id.lvLocationShow);
				// Idling runs the queued main-thread work while the property is still set, so the
				// first fix the screen receives is the failed one.
				shadowOf(Looper.getMainLooper()).idle();
			} finally {
				System.clearProperty("location.type");
			}
			// One row at 39.915 shows that the screen waited for a later, successful fix instead
			// of listing the failed coordinates.
			assertTrue(Backend.await(() -> lv.getAdapter().getCount() == 1));
			assertEquals(39.915, ((PoiList) lv.getItemAtPosition(0)).lat, 1e-6);
		}
	}

	@Test
	public void aSpotWithoutPlacesListsNone() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(MapActivity.class, MapTwoActivity.class)) {
			Activity map = Robolectric.setupActivity(screen);
			ListView lv = map.findViewById(R.id.lvLocationShow);
			assertTrue(Backend.await(() -> lv.getAdapter().getCount() == 1));
			// Set only after the first row has loaded, so that only the lookup triggered by the
			// drag sees the empty address.
			System.setProperty("location.address", ""); // the lake the user drags under the centre
			try {
				map.findViewById(R.id.bmapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				// The list must empty rather than keep the earlier row.
				assertTrue(Backend.await(() -> lv.getAdapter().getCount() == 0));
			} finally {
				System.clearProperty("location.address");
			}
		}
	}
}
