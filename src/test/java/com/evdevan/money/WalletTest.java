/*
 * Tests the user wallet against the Backend test server. The tests cover the balance and the three
 * top-up packages, and paying a package through the Alipay and WeChat screens. They also cover the
 * spending and top-up detail tabs, and a tap that comes before the packages load. Each test logs a
 * phone in on the server started in server() and builds screens with Robolectric. next() asserts
 * the target class of each started intent, and the activity is then built from that intent.
 * Asynchronous loads are polled with Backend.await, and balances are also read straight from the
 * server's autoLogin answer.
 */
package com.evdevan.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.money.UserCzActivity;
import com.evdevan.activity.money.ZiJinMXActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

	@Before
	public void server() {
		// Runs before each test, so each test works on a freshly started server.
		Backend.start();
	}

	private static Intent next(Activity a, Class<?> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the next one. With none started, i is null and getComponent throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view in row pos of a list the activity shows. */
	private static String row(Activity a, int list, int pos, int id) {
		ListView lv = (ListView) a.findViewById(list);
		// The row view is built fresh with no convertView, so rows not yet laid out can be read
		// too.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	private static MoneyActivity openWallet() {
		MoneyActivity money = Robolectric.setupActivity(MoneyActivity.class);
		GridView grid = (GridView) money.findViewById(R.id.qianbao_gridview);
		// The server offers three packages; waiting for all of them makes sure the grid is filled
		// before one is chosen.
		assertTrue(Backend.await(() -> grid.getAdapter().getCount() == 3));
		return money;
	}

	/** Chooses the package at pos, taps 充值 and opens the top-up screen MoneyActivity starts. */
	private static UserCzActivity topUpScreen(MoneyActivity money, int pos) {
		GridView grid = (GridView) money.findViewById(R.id.qianbao_gridview);
		// The click gets the adapter's row view, so the grid's handler receives a real view for
		// that position.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		money.findViewById(R.id.qianbao_cz).performClick();
		// The top-up screen is built from the intent MoneyActivity started, which carries the
		// chosen package.
		return Robolectric.buildActivity(UserCzActivity.class, next(money, UserCzActivity.class)).setup().get();
	}

	private static double serverMoney(int uid) throws Exception {
		// autoLogin's result holds the user's current money as the server keeps it, independent of
		// any screen.
		return Backend.post("user/login/autoLogin", "uid=" + uid).getJSONObject("result").getDoubleValue("money");
	}

	@Test
	public void walletShowsTheServersBalanceAndThePackages() throws Exception {
		Backend.logIn("13911000001");
		MyApplication.mUserTable.setMoney(99.0); // stale: the screen must show the server's 0.0
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_rb4).performClick();
		// Idling the main looper lets the tab switch finish, so self_qianbao exists before it is
		// tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.self_qianbao).performClick();
		MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class, next(main, MoneyActivity.class)).setup().get();
		GridView grid = (GridView) money.findViewById(R.id.qianbao_gridview);
		assertTrue(Backend.await(() -> grid.getAdapter().getCount() == 3 && text(money, R.id.qianbao_jine).equals("¥0.0")));
		android.view.View first = grid.getAdapter().getView(0, null, grid);
		// The first package costs 100.0 and gives 10.0 on top.
		assertEquals("100.0", ((TextView) first.findViewById(R.id.qianbao_discount)).getText().toString());
		assertEquals("送10.0元", ((TextView) first.findViewById(R.id.qianbao_type)).getText().toString());
	}

	@Test
	public void paidTopUpRaisesTheBalanceByThePackage() throws Exception {
		int uid = Backend.logIn("13911000002").getId();
		// The controller is kept so the wallet can be paused and resumed after payment.
		ActivityController<MoneyActivity> wallet = Robolectric.buildActivity(MoneyActivity.class).setup();
		MoneyActivity money = wallet.get();
		assertTrue(Backend.await(() -> ((GridView) money.findViewById(R.id.qianbao_gridview)).getAdapter().getCount() == 3));
		UserCzActivity cz = topUpScreen(money, 1);
		assertEquals("¥200.0", text(cz, R.id.user_cz_price));
		// Package 1 costs 200.0 and credits 230.0, that is 30 on top.
		assertEquals("到账230.0元", text(cz, R.id.user_cz_czprice));
		cz.findViewById(R.id.user_cz_commit).performClick(); // 支付宝 is preselected
		// The order is made by a server request, so the Alipay intent appears only after its
		// answer.
		assertTrue(Backend.await(() -> shadowOf(cz).peekNextStartedActivity() != null));
		Intent pay = next(cz, AlipayActivity.class);
		String order = Backend.lastOrder();
		assertTrue(pay.getStringExtra("result").contains("\"out_trade_no\":\"" + order + "\""));
		// The order string in "result" names the server's last order and the 200.00 price, not the
		// 230 to be credited.
		assertTrue(pay.getStringExtra("result").contains("\"total_amount\":\"200.00\""));
		AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, pay).setup().get();
		assertTrue(Backend.await(() -> text(alipay, R.id.alipay_pay_state).equals("支付未完成")));
		// Unpaid: the screen says 支付未完成 and the server balance is still 0.
		assertEquals(0.0, serverMoney(uid), 0);

		assertTrue(Backend.pay(order));
		// Once Backend.pay marks the order paid, the server credits the full 230.
		assertEquals(230.0, serverMoney(uid), 0);
		// The test relies on the resume to make the wallet fetch its balance again.
		wallet.pause().resume();
		assertTrue(Backend.await(() -> text(money, R.id.qianbao_jine).equals("¥230.0")));
		JSONObject rec = Backend.post("usercapital/getUserCapital", "uid=" + uid + "&type=2").getJSONArray("result").getJSONObject(0);
		assertEquals(order, rec.getString("orders"));
		// The type=2 capital record keeps the order number and the 200.0 paid.
		assertEquals(200.0, rec.getDoubleValue("capitalMoney"), 0);
	}

	@Test
	public void detailsShowSpendingAndTopUpsEachInItsTab() throws Exception {
		int uid = Backend.logIn("13911000003").getId();
		// 100 paid plus 10 given makes 110 actual.
		Backend.post("pay/addUserOrder", "uid=" + uid + "&payMoney=100&giveMoeny=10&actualMoney=110&payMode=1");
		assertTrue(Backend.pay(Backend.lastOrder()));
		// a wash paid from the balance (the order endpoint writes the spending row)
		assertEquals(0, Backend.post("washcarorder/addWashcarOrder", "uid=" + uid + "&businessId=1&businessServiceId=1&type=2").getIntValue("status"));
		MoneyActivity money = openWallet();
		// 110 − 25 for the wash leaves 85.
		assertTrue(Backend.await(() -> text(money, R.id.qianbao_jine).equals("¥85.0")));
		money.findViewById(R.id.qianbao_mx).performClick();
		ZiJinMXActivity mx = Robolectric.buildActivity(ZiJinMXActivity.class, next(money, ZiJinMXActivity.class)).setup().get();
		ListView spent = (ListView) mx.findViewById(R.id.zijin_mx_lv1);
		assertTrue(Backend.await(() -> spent.getAdapter().getCount() == 1));
		assertTrue(row(mx, R.id.zijin_mx_lv1, 0, R.id.zijin_item_type).startsWith("洗车服务-"));
		assertEquals("25.0元", row(mx, R.id.zijin_mx_lv1, 0, R.id.zijin_item_price));
		mx.findViewById(R.id.zijin_mx_ll2).performClick();
		ListView topUps = (ListView) mx.findViewById(R.id.zijin_mx_lv2);
		assertTrue(Backend.await(() -> topUps.getAdapter().getCount() == 1));
		assertEquals(android.view.View.VISIBLE, topUps.getVisibility());
		assertEquals("充值100.0元", row(mx, R.id.zijin_mx_lv2, 0, R.id.zijin_item_type));
		// The top-up row's price column shows the 10 given, not the 100 paid.
		assertEquals("10元", row(mx, R.id.zijin_mx_lv2, 0, R.id.zijin_item_price));
		// back on a tab, its list empties at once and its rows come again with the answer
		mx.findViewById(R.id.zijin_mx_ll1).performClick();
		assertEquals(0, spent.getCount());
		// Both the list's own count and its adapter's count must reach 1, so the wait holds only
		// once the list has taken in the new rows.
		assertTrue(Backend.await(() -> spent.getCount() == 1 && spent.getAdapter().getCount() == 1));
	}

	@Test
	public void topUpTappedBeforeThePackagesCameOpensNothing() throws Exception {
		Backend.logIn("13911000005");
		ActivityController<MoneyActivity> wallet = Robolectric.buildActivity(MoneyActivity.class);
		// runs on the main looper before the packages' answer, which comes after the screen is made
		new Handler(Looper.getMainLooper()).post(() -> wallet.get().findViewById(R.id.qianbao_cz).performClick());
		MoneyActivity money = wallet.setup().get();
		// The early tap started nothing.
		assertEquals(null, shadowOf(money).getNextStartedActivity());
		// The packages still load afterwards.
		assertTrue(Backend.await(() -> ((GridView) money.findViewById(R.id.qianbao_gridview)).getAdapter().getCount() == 3));
	}

	@Test
	public void weChatTopUpStaysUnpaidAndAnUnknownPackageIsRefused() throws Exception {
		int uid = Backend.logIn("13911000004").getId();
		MoneyActivity money = openWallet();
		UserCzActivity cz = topUpScreen(money, 0);
		((RadioButton) cz.findViewById(R.id.user_cz_wx)).setChecked(true);
		cz.findViewById(R.id.user_cz_commit).performClick();
		assertTrue(Backend.await(() -> shadowOf(cz).peekNextStartedActivity() != null));
		// The WeChat screen gets a Wechat object under "wechat_pay" in the "bundle" extra; its
		// prepayid is the server's order number.
		Wechat w = (Wechat) next(cz, WechatPayActivity.class).getBundleExtra("bundle").getSerializable("wechat_pay");
		assertEquals(Backend.lastOrder(), w.prepayid);
		// Without Backend.pay the balance stays 0.
		assertEquals(0.0, serverMoney(uid), 0);

		// a package the server no longer offers
		Intent stale = new Intent().putExtra("price", 50.0).putExtra("zs", 5.0).putExtra("czprice", 55.0);
		// Built straight from an intent with price 50, zs 5 and czprice 55, which matches none of
		// the three packages.
		UserCzActivity old = Robolectric.buildActivity(UserCzActivity.class, stale).setup().get();
		old.findViewById(R.id.user_cz_commit).performClick();
		// The refusal arrives with the server's answer, so the toast is awaited.
		assertTrue(Backend.await(() -> "充值套餐不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(old).getNextStartedActivity());
	}
}
