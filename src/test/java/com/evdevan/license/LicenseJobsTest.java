/*
 * Drives the driving-licence points screens end to end under Robolectric against a local Backend
 * that each test starts afresh. Each test logs in under its own phone number and seeds licences
 * straight through the server's license/addLicense call. It then opens JiaZhaoChaFenActivity and
 * follows the app by building whatever activity the last screen started, feeding results back with
 * receiveResult. Screen state is read from list rows, dialogs and toasts, and onServer reads the
 * stored record back. Loading happens asynchronously, so every wait goes through Backend.await.
 */
package com.evdevan.license;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.ChaFen.AddChaFenActivity;
import com.evdevan.activity.ChaFen.ChaFenDetailActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.ChaFen.UpdateChafenActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.ui.SlideView;
import com.evdevan.ui.view.SucceedDiaLog;
import com.evdevan.ui.view.TSDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseJobsTest extends AppTest {
	/** The points source (seed "licensepoints") holds 3 deducted points for 张明, file number 110100123456. */
	static final String NUMBER = "110101198805200018";

	/**
	 * Runs before each test; each test then logs in with a phone number of its own and reads back
	 * only its own uid, so licences added in one test do not appear in another's checks.
	 */
	@Before
	public void start() {
		Backend.start();
	}

	/** Adds a licence on the server, as an earlier visit would have; gives its id. */
	static int add(int uid, String name, String number, String fileNo) throws Exception {
		// The name is URL-encoded because it holds Chinese characters and travels in a form body;
		// the number and file number are digits and go in as they are. The new licence's id is
		// read from result.id.
		return Backend.post("license/addLicense", "uid=" + uid + "&name=" + URLEncoder.encode(name, "UTF-8")
				+ "&licensenumber=" + number + "&licenseid=" + fileNo).getJSONObject("result").getIntValue("id");
	}

	/**
	 * Tests take entry 0 of this array, which works because each test's user holds at most one
	 * licence.
	 */
	static JSONArray onServer(int uid) throws Exception {
		return Backend.post("license/getLicenses", "uid=" + uid).getJSONArray("result");
	}

	/** Opens the licence list and waits until it shows n rows. */
	static JiaZhaoChaFenActivity openList(Intent in, int n) {
		JiaZhaoChaFenActivity list = Robolectric.buildActivity(JiaZhaoChaFenActivity.class, in).setup().get();
		// A count of 0 is already true before the first load ends, so for n == 0 the wait also
		// needs the add panel chafen_add_dll to be visible. With rows present that panel is GONE,
		// as the first test asserts.
		assertTrue(Backend.await(() -> rows(list).getAdapter().getCount() == n
				&& (n > 0 || list.findViewById(R.id.chafen_add_dll).getVisibility() == View.VISIBLE)));
		return list;
	}

	static ListView rows(JiaZhaoChaFenActivity list) {
		return (ListView) list.findViewById(R.id.chafen_list);
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	static void type(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Taps a row of the list and gives the screen it asked for. */
	static IntentForResult tapRow(JiaZhaoChaFenActivity list, int i) {
		ListView lv = rows(list);
		// A fresh row view is built to stand as the clicked view, with position and id both i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// The row is expected to start its screen for a result, so the returned IntentForResult
		// gives the intent that the detail screen is built from.
		return shadowOf(list).getNextStartedActivityForResult();
	}

	/** Waits for the result dialog with the title and presses its button. */
	static void confirm(String title) {
		// The dialog must be a SucceedDiaLog and also showing, so an earlier dialog, or one not
		// yet shown, does not satisfy the wait; the title check then fails on a wrong message.
		assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SucceedDiaLog
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(title, text(d.getWindow().getDecorView(), R.id.ui_succeed_title));
		d.findViewById(R.id.ui_succeed_ok).performClick();
	}

	@Test
	public void homeGridOpensTheListWithPointsDateAndQueries() throws Exception {
		int uid = Backend.logIn("13908000001").getId();
		add(uid, "张明", NUMBER, "110100123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The header grid may not exist right after setup, so the test waits for it before
		// clicking grid item 8, which must start the licence list.
		assertTrue(Backend.await(() -> main.findViewById(R.id.listview_header_gv) != null));
		((GridView) main.findViewById(R.id.listview_header_gv)).performItemClick(null, 8, 8);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JiaZhaoChaFenActivity.class.getName(), next.getComponent().getClassName());

		JiaZhaoChaFenActivity list = openList(next, 1);
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("张明", text(row, R.id.item_chafen_user));
		// Expects 9 for the seeded licence with its 3 deducted points; a licence with no
		// deductions shows 12.
		assertEquals("9", text(row, R.id.item_chafen_fen));
		assertEquals("110100123456", text(row, R.id.item_chafen_number));
		// Of the 18 digits, the first 6 and the last 4 stay and the middle 8 become asterisks:
		// 110101 + ******** + 0018.
		assertEquals("110101********0018", text(row, R.id.item_chafen_cardno));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.item_chafen_time));
		// Before any query the counter reads 0/100; after one visit to the detail screen it reads
		// 1/100.
		assertEquals("0/100", text(row, R.id.item_chafen_ci));
		assertEquals(View.GONE, list.findViewById(R.id.chafen_add_dll).getVisibility());
	}

	@Test
	public void addALicenceFromTheEmptyList() throws Exception {
		int uid = Backend.logIn("13908000002").getId();
		// A null intent opens the list directly; the user has no licences yet, so it waits for the
		// empty state.
		JiaZhaoChaFenActivity list = openList(null, 0);
		list.findViewById(R.id.chafen_add_ll).performClick();
		IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		// The add screen is started for a result with request code 204. The add screen sets the
		// same value as its result code, and receiveResult replays it to the list, which then
		// reloads.
		assertEquals(204, next.requestCode);
		AddChaFenActivity add = Robolectric.buildActivity(AddChaFenActivity.class, next.intent).setup().get();
		type(add, R.id.add_chafen_user, "王芳");
		type(add, R.id.add_chafen_number, "110100222333");
		type(add, R.id.add_chafen_cardno, "110101199203040021");
		add.findViewById(R.id.add_chafen_commit).performClick();
		confirm("添加成功");
		assertTrue(add.isFinishing());
		assertEquals(204, shadowOf(add).getResultCode());

		shadowOf(list).receiveResult(next.intent, 204, null);
		assertTrue(Backend.await(() -> rows(list).getAdapter().getCount() == 1));
		View row = rows(list).getAdapter().getView(0, null, rows(list));
		assertEquals("王芳", text(row, R.id.item_chafen_user));
		// A newly added licence with nothing deducted shows 12 points.
		assertEquals("12", text(row, R.id.item_chafen_fen));
		JSONObject saved = onServer(uid).getJSONObject(0);
		// The card number is stored under licensenumber and the file number under licenseid.
		assertEquals("110101199203040021", saved.getString("licensenumber"));
		assertEquals("110100222333", saved.getString("licenseid"));
	}

	@Test
	public void queryPointsCountsTheDaysQuery() throws Exception {
		int uid = Backend.logIn("13908000003").getId();
		add(uid, "张明", NUMBER, "110100123456");
		JiaZhaoChaFenActivity list = openList(null, 1);
		IntentForResult next = tapRow(list, 0);
		ChaFenDetailActivity detail = Robolectric.buildActivity(ChaFenDetailActivity.class, next.intent).setup().get();
		// The points text comes from the server, so the test waits for 9分. Loading it also raises
		// the stored query count to 1.
		assertTrue(Backend.await(() -> text(detail.getWindow().getDecorView(), R.id.chafen_detail_fen).equals("9分")));
		assertEquals("张明", text(detail.getWindow().getDecorView(), R.id.chafen_detail_user));
		assertEquals(NUMBER, text(detail.getWindow().getDecorView(), R.id.chafen_detail_cardno));
		assertEquals(1, onServer(uid).getJSONObject(0).getIntValue("count"));

		// Returning to the list with result code 0 makes it reload, and the row's counter then
		// reads 1/100.
		shadowOf(list).receiveResult(next.intent, 0, null);
		assertTrue(Backend.await(() -> rows(list).getAdapter().getCount() == 1));
		assertEquals("1/100", text(rows(list).getAdapter().getView(0, null, rows(list)), R.id.item_chafen_ci));
	}

	@Test
	public void editWrongLicenceInfoAndReopenTheList() throws Exception {
		int uid = Backend.logIn("13908000004").getId();
		// 张敏 differs from the seed's 张明 for this number, so opening the detail screen toasts that
		// the licence details are wrong.
		add(uid, "张敏", NUMBER, "110100123456");
		JiaZhaoChaFenActivity list = openList(null, 1);
		ChaFenDetailActivity detail = Robolectric.buildActivity(ChaFenDetailActivity.class, tapRow(list, 0).intent)
				.setup().get();
		assertEquals("该用户驾照信息有误，请确认后修改", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.chafen_detail_update_tbn).performClick();
		UpdateChafenActivity edit = Robolectric
				.buildActivity(UpdateChafenActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("张敏", ((EditText) edit.findViewById(R.id.update_chafen_user)).getText().toString());
		type(edit, R.id.update_chafen_user, "张明");
		edit.findViewById(R.id.update_chafen_commit).performClick();
		confirm("修改成功");
		// Confirming the edit finishes all three screens, and the edit screen starts a fresh list,
		// checked next.
		assertTrue(list.isFinishing() && detail.isFinishing() && edit.isFinishing());

		Intent again = shadowOf(edit).getNextStartedActivity();
		assertEquals(JiaZhaoChaFenActivity.class.getName(), again.getComponent().getClassName());
		JiaZhaoChaFenActivity reopened = openList(again, 1);
		View row = rows(reopened).getAdapter().getView(0, null, rows(reopened));
		assertEquals("张明", text(row, R.id.item_chafen_user));
		assertEquals("9", text(row, R.id.item_chafen_fen));
		// After the name is corrected, the server's status for the licence reads 1.
		assertEquals(1, onServer(uid).getJSONObject(0).getIntValue("status"));
	}

	@Test
	public void swipeARowAndDeleteIt() throws Exception {
		int uid = Backend.logIn("13908000005").getId();
		add(uid, "赵刚", "110101199512120035", "110100777888");
		JiaZhaoChaFenActivity list = openList(null, 1);
		ListView lv = rows(list);
		// Idling the main looper for 100 ms lets the ListView lay out its row. Without that layout
		// getChildCount is 0 and the row has no position to touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, lv.getChildCount());
		SlideView row = (SlideView) lv.getChildAt(0);
		// Touches the row at its vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Drags from x 300 to x 100: one DOWN, ten MOVE events at 280, 260 … 100, then UP. That is
		// a 200-pixel leftward swipe, with every event stamped with the same time t.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 100; x -= 20)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
		// A positive scrollX shows the row slid open, which exposes the holder view clicked next.
		assertTrue(row.getScrollX() > 0);

		row.findViewById(R.id.holder).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof TSDialog);
		assertEquals("是否删除该条记录", text(ask.getWindow().getDecorView(), R.id.ui_ts_text));
		ask.findViewById(R.id.ui_ts_ok).performClick();
		// Deletion needs a server round trip, so the test waits for the 删除成功 toast before checking
		// that the list is empty, the add panel is back and the server holds nothing.
		assertTrue(Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.chafen_add_dll).getVisibility());
		assertEquals(0, onServer(uid).size());
	}
}
