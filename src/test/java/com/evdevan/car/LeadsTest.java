/*
 * Tests two lead forms opened from the home grid: selling a car at position 6 and a car-owner loan
 * at position 9. Each successful submit shows the 提交成功 dialog, and its OK finishes the screen.
 * What the server kept is then read back by phone number through test/carinfo and test/wydk. The
 * other tests step through each empty or malformed field in the order the forms check them.
 */
package com.evdevan.car;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.dk.DaiKuanActivity;
import com.evdevan.activity.maiche.MaiCheActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.car.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeadsTest extends AppTest {
	@After
	public void close() {
		// Closes every screen the Steps helpers opened, so each test starts from a fresh home
		// screen.
		closeAll();
	}

	@Before
	public void start() {
		Backend.start();
	}

	// what the server stored under this phone, or null
	private static JSONObject stored(String table, String phone) throws Exception {
		// Posts to test/<table> with an empty body and scans the result rows. It returns the first
		// row whose phone matches, or null when none does, which the last test relies on.
		JSONArray rows = Backend.post("test/" + table, "").getJSONArray("result");
		for (int i = 0; i < rows.size(); i++)
			if (phone.equals(rows.getJSONObject(i).getString("phone")))
				return rows.getJSONObject(i);
		return null;
	}

	/**
	 * The success dialog must show; its OK button is tapped, and the screen must then be
	 * finishing.
	 */
	private static void confirmed(Activity a) {
		assertTrue(dialog("提交成功"));
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_succeed_ok).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sellsACar() throws Exception {
		// No login is needed for the sell form; position 6 of the home grid opens it.
		MaiCheActivity sell = fromHome(6, MaiCheActivity.class).get();
		type(sell, R.id.maiche_name, "赵六");
		type(sell, R.id.maiche_phone, "13907000011");
		type(sell, R.id.maiche_cx, "大众朗逸 2018款");
		type(sell, R.id.maiche_gj, "68000");
		type(sell, R.id.maiche_nx, "5");
		sell.findViewById(R.id.maiche_tj).performClick();
		confirmed(sell);
		JSONObject lead = stored("carinfo", "13907000011");
		assertEquals("大众朗逸 2018款", lead.getString("model"));
		// The price is stored and read back as the string "68000".
		assertEquals("68000", lead.getString("price"));
	}

	@Test
	public void sellFormNamesEachMissingOrWrongField() {
		MaiCheActivity sell = fromHome(6, MaiCheActivity.class).get();
		// Each tap names only the first field that fails, so the fields are filled one by one in
		// the form's check order: name, phone, phone format, model, price, years.
		tapFor(sell, R.id.maiche_tj, "姓名不能为空");
		type(sell, R.id.maiche_name, "赵六");
		tapFor(sell, R.id.maiche_tj, "电话不能为空");
		// "1390700" is too short and fails the phone format check once the phone is no longer
		// empty.
		type(sell, R.id.maiche_phone, "1390700");
		tapFor(sell, R.id.maiche_tj, "电话号码格式不正确");
		type(sell, R.id.maiche_phone, "13907000012");
		tapFor(sell, R.id.maiche_tj, "车型不能为空");
		type(sell, R.id.maiche_cx, "朗逸");
		tapFor(sell, R.id.maiche_tj, "估价金额不能为空");
		type(sell, R.id.maiche_gj, "68000");
		tapFor(sell, R.id.maiche_tj, "使用年限不能为空");
	}

	@Test
	public void asksForACarOwnerLoan() throws Exception {
		// Logged in here, so the stored loan request must carry this user's id.
		int uid = Backend.logIn("13907000013").getId();
		DaiKuanActivity loan = fromHome(9, DaiKuanActivity.class).get();
		type(loan, R.id.daikuan_name, "钱七");
		type(loan, R.id.daikuan_phone, "13907000013");
		type(loan, R.id.daikuan_money, "50000");
		loan.findViewById(R.id.daikuan_commit).performClick();
		assertTrue(dialog("提交成功"));
		// Besides the title, the dialog body shows its follow-up text.
		assertEquals("稍后会有工作人员与你联系", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ui_succeed_text));
		confirmed(loan);
		JSONObject asked = stored("wydk", "13907000013");
		assertEquals(uid, asked.getIntValue("userId"));
		assertEquals("钱七", asked.getString("name"));
		// The amount comes back as a number: 50000.0, compared with a delta of 0.
		assertEquals(50000.0, asked.getDoubleValue("money"), 0);
	}

	@Test
	public void loanFormNamesEachMissingOrWrongFieldAndTheServerRefusesNoAmount() throws Exception {
		DaiKuanActivity loan = fromHome(9, DaiKuanActivity.class).get();
		tapFor(loan, R.id.daikuan_commit, "姓名不能为空");
		type(loan, R.id.daikuan_name, "钱七");
		tapFor(loan, R.id.daikuan_commit, "电话不能为空");
		// A ten-digit number that starts with 2 fails the phone format check.
		type(loan, R.id.daikuan_phone, "2390700001");
		tapFor(loan, R.id.daikuan_commit, "电话号码格式不正确");
		type(loan, R.id.daikuan_phone, "13907000014");
		tapFor(loan, R.id.daikuan_commit, "贷款金额不能为空");
		// An amount of "0" passes the empty check but is refused as an incorrect amount.
		type(loan, R.id.daikuan_money, "0");
		tapFor(loan, R.id.daikuan_commit, "贷款金额不正确");
		assertTrue(!loan.isFinishing());
		// After all the refusals the screen stays open, and no loan request is stored under this
		// phone.
		assertEquals(null, stored("wydk", "13907000014"));
	}
}
