/*
 * Tests the driving-licence screens' field checks and the server's limits, using helpers from
 * LicenseJobsTest. A form is filled field by field and submitted, and the toast it leaves is
 * compared with the expected message. onServer then shows what the server holds, proving that
 * refused forms stored nothing and that a duplicate was kept once. Each test that needs a user
 * logs in its own phone number, so that user's licence list starts empty.
 */
package com.evdevan.license;

import android.content.Intent;
import android.view.View;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.ChaFen.AddChaFenActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.ChaFen.UpdateChafenActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.modle.License;
import com.evdevan.ui.view.SucceedDiaLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.license.LicenseJobsTest.NUMBER;
import static com.evdevan.license.LicenseJobsTest.add;
import static com.evdevan.license.LicenseJobsTest.onServer;
import static com.evdevan.license.LicenseJobsTest.openList;
import static com.evdevan.license.LicenseJobsTest.rows;
import static com.evdevan.license.LicenseJobsTest.tapRow;
import static com.evdevan.license.LicenseJobsTest.text;
import static com.evdevan.license.LicenseJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseChecksTest extends AppTest {

	/**
	 * Every test needs the backend; each test that needs a user logs one in itself.
	 */
	@Before
	public void start() {
		Backend.start();
	}

	/** Fills the three fields of a licence form, submits and gives the toast. */
	private static String submit(android.app.Activity a, int[] ids, String user, String fileNo, String number) {
		type(a, ids[0], user);
		type(a, ids[1], fileNo);
		type(a, ids[2], number);
		a.findViewById(ids[3]).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addFormChecksEachField() throws Exception {
		int uid = Backend.logIn("13908000011").getId();
		AddChaFenActivity a = Robolectric.setupActivity(AddChaFenActivity.class);
		int[] f = { R.id.add_chafen_user, R.id.add_chafen_number, R.id.add_chafen_cardno, R.id.add_chafen_commit };
		// Each case breaks one field and keeps the others valid. Empty fields and short ones (an
		// 8-digit file number where 12 is valid, 10 licence digits where 18 is valid) each give
		// their own toast, and none reaches the server.
		assertEquals("驾驶证人姓名不能为空", submit(a, f, "", "110100222333", "110101199203040021"));
		assertEquals("驾驶证人姓名格式不对", submit(a, f, "Wang", "110100222333", "110101199203040021"));
		assertEquals("档案编号不能为空", submit(a, f, "王芳", "", "110101199203040021"));
		assertEquals("档案编号位数不对", submit(a, f, "王芳", "11010022", "110101199203040021"));
		assertEquals("驾驶证号不能为空", submit(a, f, "王芳", "110100222333", ""));
		assertEquals("驾驶证号位数不对", submit(a, f, "王芳", "110100222333", "1101011992"));
		assertEquals(0, onServer(uid).size());
	}

	@Test
	public void editFormChecksEachField() throws Exception {
		int uid = Backend.logIn("13908000012").getId();
		License lic = new License();
		// The edit screen gets a License holding only the stored licence's id; after every refused
		// submit, the stored name is still the original.
		lic.setId(add(uid, "王芳", "110101199203040021", "110100222333"));
		UpdateChafenActivity e = Robolectric.buildActivity(UpdateChafenActivity.class,
				new Intent().putExtra("lic", lic)).setup().get();
		int[] f = { R.id.update_chafen_user, R.id.update_chafen_number, R.id.update_chafen_cardno, R.id.update_chafen_commit };
		assertEquals("驾驶证人姓名不能为空", submit(e, f, "", "110100222333", "110101199203040021"));
		assertEquals("档案编号不能为空", submit(e, f, "王芳", "", "110101199203040021"));
		assertEquals("档案编号位数不对", submit(e, f, "王芳", "11010022", "110101199203040021"));
		assertEquals("驾驶证号不能为空", submit(e, f, "王芳", "110100222333", ""));
		assertEquals("驾驶证号位数不对", submit(e, f, "王芳", "110100222333", "1101011992"));
		assertEquals("王芳", onServer(uid).getJSONObject(0).getString("name"));
	}

	@Test
	public void serverRefusesTheSameLicenceTwice() throws Exception {
		int uid = Backend.logIn("13908000013").getId();
		add(uid, "王芳", "110101199203040021", "110100222333");
		// The form is valid but repeats the licence already stored. The server refuses it in a
		// later answer, no success dialog may show, and the server still holds one record.
		AddChaFenActivity a = Robolectric.setupActivity(AddChaFenActivity.class);
		int[] f = { R.id.add_chafen_user, R.id.add_chafen_number, R.id.add_chafen_cardno, R.id.add_chafen_commit };
		submit(a, f, "王芳", "110100222333", "110101199203040021");
		assertTrue(Backend.await(() -> "该驾照已添加".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog() instanceof SucceedDiaLog);
		assertEquals(1, onServer(uid).size());
	}

	@Test
	public void loggedOutListIsEmptyAndAddAsksToLogIn() {
		// Logged out, the list shows the add prompt and hides the rows; the add button then starts
		// LoginActivity with the log-in toast.
		JiaZhaoChaFenActivity list = Robolectric.setupActivity(JiaZhaoChaFenActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.chafen_add_dll).getVisibility());
		assertEquals(View.GONE, rows(list).getVisibility());
		list.findViewById(R.id.chafen_add_tbn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hundredQueriesADayUseUpTheLicence() throws Exception {
		int uid = Backend.logIn("13908000014").getId();
		int id = add(uid, "张明", NUMBER, "110100123456");
		// getLicenseKF answers status 0 to each of the day's first 100 queries; the 101st is
		// refused with the used-up message.
		for (int i = 0; i < 100; i++)
			assertEquals(0, Backend.post("license/getLicenseKF", "id=" + id).getIntValue("status"));
		assertEquals("该驾照今日查询次数已用完", Backend.post("license/getLicenseKF", "id=" + id).getString("desc"));

		// The row shows the day's count as 100/100, and tapping it gives null from tapRow, leaving
		// the used-up toast instead.
		JiaZhaoChaFenActivity list = openList(null, 1);
		assertEquals("100/100", text(rows(list).getAdapter().getView(0, null, rows(list)), R.id.item_chafen_ci));
		assertNull(tapRow(list, 0));
		assertEquals("该驾照今日查询次数已用完", ShadowToast.getTextOfLatestToast());
	}
}
