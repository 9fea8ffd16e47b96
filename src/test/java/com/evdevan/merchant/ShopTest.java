/*
 * Drives the merchant screens against the Backend test server. The tests cover the store's home
 * with its name, income and order count, and the service form that adds, edits and deletes wash
 * services, two at most. They also cover redeeming a customer's order by typed code and by scanned
 * QR, withdrawing from the balance, and the fund detail tabs. Each test logs in a merchant or
 * customer through Backend and opens activities with Robolectric. Started intents and results are
 * passed between screens by hand, because Robolectric records them but launches nothing. Where a
 * screen gives no proof, the server's endpoints are asked directly.
 */
package com.evdevan.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.Backend;
import com.evdevan.activity.dingdan.*;
import com.evdevan.activity.merchant.MerchantMainActivity;
import com.evdevan.activity.merchant.UpdateFuWuActivity;
import com.evdevan.activity.money.SjZiJinActivity;
import com.evdevan.activity.money.SjZiJinMXActivity;
import com.evdevan.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.evdevan.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's store at work: home, services, orders, balance and fund details. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends Shop {

	/**
	 * Every test below reaches the merchant home through this, from the intent entry(true) gives.
	 */
	private static MerchantMainActivity home() {
		return open(MerchantMainActivity.class, entry(true));
	}

	/** The home lists these services ("type price"). */
	private static void services(MerchantMainActivity m, String expected) {
		// Rows are read through the adapter, not the laid-out children, so rows off screen count
		// too. The check repeats inside Backend.await until the joined text, such as "[标准洗车 ¥25.0,
		// 精细洗车 ¥45.0]", matches, since the rows come with an asynchronous answer.
		ListView lv = m.findViewById(merchan_main_listview);
		assertTrue(expected, Backend.await(() -> {
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				out.add(row(lv, i, merchan_biaozhun_text) + " " + row(lv, i, merchan_biaozhun_jiage));
			return out.toString().equals(expected);
		}));
	}

	/** The service form from 添加 (row < 0) or a row: type and price submitted; the home told if it closed. */
	private static void serve(MerchantMainActivity m, int row, int type, String price) {
		// A negative row taps the add tile; any other value taps that row, passing it as both
		// position and id.
		if (row < 0)
			m.findViewById(merchan_main_add_rl).performClick();
		else
			((ListView) m.findViewById(merchan_main_listview)).performItemClick(null, row, row);
		// The intent the home just started is kept so the form's result can later be delivered
		// against this same request.
		Intent in = started();
		UpdateFuWuActivity f = open(UpdateFuWuActivity.class, in);
		f.findViewById(type).performClick();
		type(f, update_fuwu_jiage, price);
		// The toast count is taken before submitting, so the wait below ends on a toast raised by
		// this submit and not on one left from an earlier step.
		int toasts = ShadowToast.shownToastCount();
		f.findViewById(update_fuwu_commit).performClick();
		// The wait ends once the form either finishes (accepted) or shows a new toast (refused); a
		// refused form stays open and nothing goes back to the home.
		Backend.await(() -> f.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// Robolectric returns no result by itself, so a finished form's result code and intent are
		// handed to the home's onActivityResult here.
		if (f.isFinishing())
			shadowOf(m).receiveResult(in, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	/** A finger rests on the list's first row as long as a tap takes (the list then lays its rows out anew), and leaves. */
	private static void press(ListView lv) {
		View row = lv.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The press lands at the centre of the first row, with time t as both the down time and
		// the event time.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
		// Advancing the main looper by the tap timeout lets the list's pending tap handling run
		// while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
		// ACTION_CANCEL rather than ACTION_UP ends the gesture without a click on the row.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
	}

	@Test
	public void homeShowsTheApprovedStoreAndItsServices() throws Exception {
		Backend.start();
		Backend.logIn("13800000001");
		MerchantMainActivity m = home();
		// Income and order count come from the server's own answer, so only the name and the two
		// services are fixed figures here.
		JSONObject b = mine();
		assertEquals("阳光洗车 ¥" + b.getDouble("income") + " " + b.get("orderNumber"),
				text(m, merchan_main_name) + " " + text(m, merchan_main_price) + " " + text(m, merchan_main_dingdanliang));
		services(m, "[标准洗车 ¥25.0, 精细洗车 ¥45.0]");
	}

	@Test
	public void addsChangesAndDeletesWashServices() throws Exception {
		// The new store's id is kept to query its services from the server at the end.
		int id = store("13912000801", 1);
		MerchantMainActivity m = home();
		UpdateFuWuActivity f = tap(m, merchan_main_add_rl, UpdateFuWuActivity.class);
		refused(f, update_fuwu_commit, "请输入服务金额");
		// no type tapped: the server refuses, the form stays
		type(f, update_fuwu_jiage, "30");
		f.findViewById(update_fuwu_commit).performClick();
		// This relies on Backend.await giving false when the condition never holds within its
		// wait.
		assertFalse(Backend.await(f::isFinishing));
		// rb2 is the type the list shows as 精细洗车 and the server stores as serviceType 2, as the
		// last assertion checks.
		serve(m, -1, update_fuwu_rb2, "40");
		services(m, "[精细洗车 ¥40.0]");
		// A second service of a type already listed is refused, and the list keeps its one row.
		serve(m, -1, update_fuwu_rb2, "50");
		toast("两条服务的类型不能相同");
		serve(m, -1, update_fuwu_rb1, "20");
		services(m, "[精细洗车 ¥40.0, 标准洗车 ¥20.0]");
		// With two services listed, the add tile itself refuses.
		refused(m, merchan_main_add_rl, "只能添加两条服务");
		// Editing row 0 keeps its type and changes its price from 40 to 45.5; the row order stays
		// the same.
		serve(m, 0, update_fuwu_rb2, "45.5");
		toast("修改成功");
		services(m, "[精细洗车 ¥45.5, 标准洗车 ¥20.0]");
		// A lone "." counts as no amount.
		serve(m, 0, update_fuwu_rb2, ".");
		toast("请输入服务金额");
		ListView lv = m.findViewById(merchan_main_listview);
		// The row view comes fresh from the adapter with no convertView; its merchan_bianji
		// control deletes row 1 (标准洗车 ¥20.0) once the dialog is confirmed.
		lv.getAdapter().getView(1, null, lv).findViewById(merchan_bianji).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("确认删除服务吗？", ((TextView) sure.findViewById(ui_ts_text)).getText().toString());
		sure.findViewById(ui_ts_ok).performClick();
		toast("删除成功");
		services(m, "[精细洗车 ¥45.5]");
		JSONArray left = list("businessservice/getBusinessService", "businessId=" + id);
		// One service is left on the server, type 2 at 45.5, matching the list.
		assertEquals("1 2 45.5", left.size() + " " + left.getJSONObject(0).get("serviceType") + " " + left.getJSONObject(0).get("money"));
	}

	/** The customer's wash orders (all tab), newest first. */
	private static ListView customerOrders(String phone) throws Exception {
		Backend.logIn(phone);
		// dingdan_gl_lv2 is the list the await checks; the first row is the newest order.
		ListView lv = Robolectric.setupActivity(DingdanGLActivity.class).findViewById(dingdan_gl_lv2);
		assertTrue(Backend.await(() -> lv.getAdapter().getCount() > 0));
		return lv;
	}

	private static DingDanDetailActivity customerOrder(String phone) throws Exception {
		customerOrders(phone).performItemClick(null, 0, 0);
		return open(DingDanDetailActivity.class, started());
	}

	/** The merchant's home → 订单量 → the one unused order's detail. */
	private static SjDingDanDetailActivity merchantOrder(String phone) throws Exception {
		Backend.logIn(phone);
		SjDingdanGLActivity orders = tap(home(), merchan_main_dingdanliang_ll, SjDingdanGLActivity.class);
		// rows(...) is asked for the one unused order, and row 0 is opened.
		rows(orders, sj_dingdan_gl_lv, 1).performItemClick(null, 0, 0);
		return open(SjDingDanDetailActivity.class, started());
	}

	/** 扫码, and the camera reads this text. */
	private static void scan(Activity d, String qr) {
		d.findViewById(dingdan_sj_detail_erweima).performClick();
		// The tap must start CaptureActivity; that intent is the request the camera's result
		// answers.
		Intent camera = is(CaptureActivity.class, started());
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("result", qr));
	}

	@Test
	public void redeemsOrdersByTheirCodeAndByTheirQr() throws Exception {
		int id = store("13912000901", 1);
		// A type-1 service priced 30, shown on the merchant's detail as 标准洗车 ¥30.0.
		int service = service(id, 1, 30);
		order("13912000911", id, service);
		// The customer's detail shows the code the merchant types below.
		String code = text(customerOrder("13912000911"), dingdan_user_detail_yzm);
		SjDingDanDetailActivity d = merchantOrder("13912000901");
		shows(d, dingdan_sj_detail_phone, "13912000911");
		assertEquals("未使用 标准洗车 ¥30.0", text(d, dingdan_sj_detail_status) + " " + text(d, dingdan_sj_detail_biaozhun) + " " + text(d, dingdan_sj_detail_jiage));
		type(d, dingdan_sj_detail_yzm, "ZZZZZZ");
		d.findViewById(dingdan_sj_detail_xiaofei).performClick();
		toast("验证码错误");
		// The correct code typed in lower case is accepted, so the check ignores letter case.
		type(d, dingdan_sj_detail_yzm, code.toLowerCase());
		d.findViewById(dingdan_sj_detail_xiaofei).performClick();
		toast("消费成功");
		assertTrue(d.isFinishing());
		// the customer shows the next order's QR, the merchant scans it
		order("13912000911", id, service);
		customerOrder("13912000911").findViewById(dingdan_user_detail_erweima).performClick();
		// The QR text is the "ewm" extra on the intent the customer's QR button starts.
		String qr = started().getStringExtra("ewm");
		SjDingDanDetailActivity s = merchantOrder("13912000901");
		// A well-formed link naming another order id is refused as invalid.
		scan(s, "https://shop.example:8080/request/washcarorder/shopWashcarOrder?washcarOrdaerId=1");
		toast("二维码无效");
		scan(s, qr);
		toast("消费成功");
		assertTrue(s.isFinishing());
		ListView mine = customerOrders("13912000911");
		assertTrue(Backend.await(() -> (row(mine, 0, dingdan_all_status) + row(mine, 1, dingdan_all_status)).equals("已使用已使用")));
		Backend.logIn("13912000901");
		JSONObject b = mine();
		// Two orders at 30 each: money 60.0, income 60.0, orderNumber 2.
		assertEquals("60.0 60.0 2", b.get("money") + " " + b.get("income") + " " + b.get("orderNumber"));
	}

	@Test
	public void withdrawsWholeHundredsOfTheBalance() throws Exception {
		// The store's id, after 300 of income from the customer's orders.
		int id = earned("13912001001", "13912001011", 300);
		SjZiJinActivity z = tap(home(), merchan_main_tj, SjZiJinActivity.class);
		shows(z, sj_zijin_jine, "300.0");
		refused(z, sj_zijin_tx, "请输入提现金额");
		// the field takes whole amounts only: 100.5 is not let in
		String[] wrong = { "50", "提现金额必须大于等于100", "400", "超过可提现余额", "150", "体现金额为100元的整数倍", "10000000000", "超过可提现余额", "100.5", "请输入提现金额" };
		// The array holds pairs: an amount at an even index, then its refusal. For example, i = 4
		// types 150, which is within the balance but not a whole hundred.
		for (int i = 0; i < wrong.length; i += 2) {
			type(z, sj_zijin_et, wrong[i]);
			refused(z, sj_zijin_tx, wrong[i + 1]);
		}
		z.findViewById(sj_zijin_ll).performClick(); // 微信
		type(z, sj_zijin_et, "200");
		z.findViewById(sj_zijin_tx).performClick();
		succeeded("提现");
		// A successful withdrawal opens the fund details and closes this screen.
		is(SjZiJinMXActivity.class, started());
		assertTrue(z.isFinishing());
		// 300 − 200 leaves 100.0, both on screen and on the server.
		assertEquals("100.0 100.0", text(z, sj_zijin_jine) + " " + mine().get("money"));
		JSONObject c = list("cashrecord/getCashRecord", "businessId=" + id).getJSONObject(0);
		// The record holds accountType 1 for the 微信 choice above, money 200.0 and status 2.
		assertEquals("1 200.0 2", c.get("accountType") + " " + c.get("money") + " " + c.get("status"));
		// a store that has earned nothing yet
		store("13912001002", 1);
		SjZiJinActivity empty = Robolectric.setupActivity(SjZiJinActivity.class);
		// A store with no income shows a 0.0 balance.
		shows(empty, sj_zijin_jine, "0.0");
		type(empty, sj_zijin_et, "100");
		refused(empty, sj_zijin_tx, "余额不足");
		// no store: the server has no balance to give
		start();
		Backend.logIn("13912001003");
		SjZiJinActivity none = Robolectric.setupActivity(SjZiJinActivity.class);
		type(none, sj_zijin_et, "100");
		// Resetting toasts first makes the check match a toast from this screen, not the identical
		// "余额不足" the previous screen just showed.
		ShadowToast.reset();
		refused(none, sj_zijin_tx, "余额不足");
	}

	@Test
	public void fundDetailsListIncomeAndWithdrawals() throws Exception {
		int id = earned("13912001101", "13912001111", 100);
		// A 100 withdrawal posted straight to the server takes the 100 of income down to the 0.0
		// balance checked below.
		Backend.post("cashrecord/addCashRecord", "businessId=" + id + "&accountType=2&money=100");
		SjZiJinActivity z = tap(home(), merchan_main_shouru_ll, SjZiJinActivity.class);
		shows(z, sj_zijin_jine, "0.0");
		SjZiJinMXActivity mx = tap(z, sj_zijin_mx, SjZiJinMXActivity.class);
		// lv2 holds income rows; withdrawals are in lv1, on the other tab.
		ListView income = rows(mx, sj_zijin_mx_lv2, 1);
		assertEquals("+100.0元", row(income, 0, sj_sr_price));
		assertTrue(row(income, 0, sj_sr_type).endsWith(" - 标准洗车"));
		mx.findViewById(sj_zijin_mx_ll1).performClick(); // the tab shown, tapped again: it reloads
		// The touch lands on the list after its reload.
		press(income);
		mx.findViewById(sj_zijin_mx_ll2).performClick();
		ListView paid = rows(mx, sj_zijin_mx_lv1, 1);
		// accountType 2 is shown as 提现到支付宝, with the record's 审核中 status and a negative amount.
		assertEquals("提现到支付宝 审核中 -100.0元", row(paid, 0, sj_tx_type) + " " + row(paid, 0, status) + " " + row(paid, 0, sj_tx_price));
	}
}
