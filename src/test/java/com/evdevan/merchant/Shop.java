package com.evdevan.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.bdmap.MapActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.PoiList;
import com.evdevan.ui.view.SucceedDiaLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the merchant tests share. */
class Shop extends AppTest {

	/** Server up, camera and storage allowed, no screen pending. */
	static void start() {
		// Draining the queue of started screens means started() sees only screens started after
		// this point.
		Backend.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** The phone logged in with a store of its own (sent as registration sends it), reviewed to status; its id. */
	static int store(String phone, int status) throws Exception {
		start();
		int uid = Backend.logIn(phone).getId();
		// The store is named 店 plus the phone, e.g. 店13912000503.
		Backend.post("business/addBusiness", "uid=" + uid + "&storeName=店" + phone + "&storePhone=" + phone
				+ "&storeAddress=深圳市南山区科技园&companyAddress=深圳市南山区科技园&companyNum=1号&lng=113.93&lat=22.53&businessHours=9-21");
		// The new store's id is read back through mine().
		return review(mine().getIntValue("id"), status);
	}

	/** The staff's review (test only). */
	static int review(int store, int status) throws Exception {
		// Returns the store id, so store() can return the result directly.
		Backend.post("test/review", "businessId=" + store + "&status=" + status);
		return store;
	}

	/** The result of a server call. */
	static JSONObject res(String path, String form) throws Exception {
		return Backend.post(path, form).getJSONObject("result");
	}

	static JSONArray list(String path, String form) throws Exception {
		return Backend.post(path, form).getJSONArray("result");
	}

	static JSONObject mine() throws Exception {
		// Reads the store of the app's current user, MyApplication.mUserTable.
		return res("business/getBusiness", "uid=" + MyApplication.mUserTable.getId());
	}

	/** 我的 → 商户 (self), or the home grid's 商家入驻: the screen the app starts. */
	static Intent entry(boolean self) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// MainActivity is built before start(), so anything it starts is drained and started()
		// returns the screen opened by the tap.
		start();
		if (self) {
			main.findViewById(R.id.main_rb4).performClick();
			// self_sh exists only once the 我的 tab has loaded.
			assertTrue(Backend.await(() -> main.findViewById(R.id.self_sh) != null));
			main.findViewById(R.id.self_sh).performClick();
		} else
			((AdapterView<?>) main.findViewById(R.id.listview_header_gv)).performItemClick(null, 4, 4);
		return started();
	}

	static Intent started() {
		// Peek inside the wait so nothing is consumed until a screen is there; the get below then
		// takes it.
		assertTrue(Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent is(Class<?> kind, Intent in) {
		assertEquals(kind.getName(), in.getComponent().getClassName());
		return in;
	}

	static <T extends Activity> T open(Class<T> kind, Intent in) {
		return Robolectric.buildActivity(kind, is(kind, in)).setup().get();
	}

	static <T extends Activity> T tap(Activity a, int id, Class<T> kind) {
		a.findViewById(id).performClick();
		return open(kind, started());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void shows(Activity a, int id, String text) {
		assertTrue(text, Backend.await(() -> text(a, id).equals(text)));
	}

	/** Taps the view (again while the screen loads) until it shows this toast. */
	static void refused(Activity a, int id, String toast) {
		// The view is tapped again on each retry, so it may be clicked several times. If the toast
		// already shows this text, one tap is enough.
		assertTrue(toast, Backend.await(() -> {
			a.findViewById(id).performClick();
			return toast.equals(ShadowToast.getTextOfLatestToast());
		}));
	}

	static void toast(String text) {
		assertTrue(text, Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	static ListView rows(Activity a, int id, int count) {
		ListView lv = a.findViewById(id);
		assertTrue(Backend.await(() -> lv.getAdapter().getCount() == count));
		return lv;
	}

	/** Waits for the result dialog with this title and taps 确定. */
	static void succeeded(String title) {
		assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SucceedDiaLog));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) d.findViewById(R.id.ui_succeed_title)).getText().toString());
		d.findViewById(R.id.ui_succeed_ok).performClick();
	}

	/** Photo button → 相册 (the photo stand-in answers at once). */
	static void photo(Activity a, int id) {
		a.findViewById(id).performClick();
		// Item 1 of the sheet is 相册.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
	}

	/** The address row → MapActivity: searches the text, picks the first answer. */
	static void address(Activity a, String search) {
		a.findViewById(R.id.marchant_register_addr_ll).performClick();
		Intent in = started();
		MapActivity map = open(MapActivity.class, in);
		type(map, R.id.edit_addres, search);
		map.findViewById(R.id.edit_addres_ss).performClick();
		ListView lv = map.findViewById(R.id.lvLocationShow);
		// Waiting for a first answer that ends with the search text skips results left over from
		// an earlier search.
		assertTrue(Backend.await(() -> lv.getCount() > 0 && ((PoiList) lv.getItemAtPosition(0)).xxaddres.endsWith(search)));
		lv.performItemClick(null, 0, 0);
		// The map's result is handed to the form by hand, as separately built activities do not
		// pass it along.
		shadowOf(a).receiveResult(in, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	static int service(int store, int type, int price) throws Exception {
		return res("businessservice/addBusinessService", "businessId=" + store + "&serviceType=" + type + "&money=" + price).getIntValue("id");
	}

	/** The customer logged in buys the service by WeChat, paid; the new order. */
	static JSONObject order(String customer, int store, int service) throws Exception {
		int uid = Backend.logIn(customer).getId();
		Backend.post("pay/addWashCarOrder", "uid=" + uid + "&businessId=" + store + "&businessServiceId=" + service + "&type=1");
		assertTrue(Backend.pay(Backend.lastOrder()));
		// Status 2 lists the customer's paid orders; the order just paid is taken as the first.
		return list("business/getXcddByUid", "uid=" + uid + "&status=2").getJSONObject(0);
	}

	/** The merchant logged in, with an approved store that has redeemed one order of this price; its id. */
	static int earned(String merchant, String customer, int price) throws Exception {
		int id = store(merchant, 1);
		JSONObject o = order(customer, id, service(id, 1, price));
		// The order's id and password redeem it at this store.
		Backend.post("washcarorder/shopWashcarOrder", "washcarOrdaerId=" + o.getString("washcarOrdaerId") + "&orderPwd="
				+ o.getString("orderPwd") + "&businessId=" + id);
		// order() left the customer logged in, so the merchant logs back in.
		Backend.logIn(merchant);
		return id;
	}
}
