/*
 * Tests the top-up records, fuel coupons and WeChat Pay result screen against the Backend test
 * server. The tests cover a paid 300 package shown as monthly rows in 充值记录, the coupon tabs and
 * expired list reached from 我的, and what screens say when the user has no card. They also cover
 * WXPayEntryActivity's handling of cancelled, failed and paid orders. Data is made through the Oil
 * helpers, orders are marked paid with Backend.pay, and screens are opened with Robolectric and
 * read through their adapters.
 */
package com.evdevan.topup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.topup.PayRecordActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.fragment.self.MyRefuellingActivity;
import com.evdevan.modle.UsersEntity;
import com.evdevan.modle.Wechat;
import com.evdevan.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.evdevan.topup.Oil.open;
import static com.evdevan.topup.Oil.row;
import static com.evdevan.topup.Oil.text;
import static com.evdevan.topup.Oil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up records (充值记录 / 加油订单), fuel coupons (我的 加油金) and the WeChat Pay result screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTest {
	@Before
	public void start() {
		Backend.start();
		// Clears the static card number before each test, so none starts with one already set.
		MyApplication.cardNo = null;
	}

	/** The 我的 tab of the main screen, its credit shown. */
	private static MainActivity selfTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_rb4).performClick();
		// The 我的 tab's views are made after the click, so the credit view is checked for before
		// its text is read.
		assertTrue(Backend.await(() -> main.findViewById(R.id.self_user_jiayoujin) != null
				&& text(main, R.id.self_user_jiayoujin).startsWith("¥")));
		return main;
	}

	@Test
	public void paidPackageShowsInOrdersAndArrivedTabs() throws Exception {
		UsersEntity u = Backend.logIn("13909100007");
		// A 300 face value on offer 1, paid 294.0 with no coupon, on a 19-digit card (type 1 in
		// Oil.card).
		Oil.paidTopUp(u.getId(), Oil.card(u.getId(), "1000113100000000007"), 1, 300, "294.0", 0);
		TopUpActivity top = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		// The test waits for top_up_add_ll2 to become visible before tapping 充值记录.
		assertTrue(Backend.await(() -> Oil.shown(top, R.id.top_up_add_ll2)));
		top.findViewById(R.id.top_up_add_jilu).performClick();
		PayRecordActivity rec = open(top, PayRecordActivity.class);
		ListView list = rec.findViewById(R.id.find_card_record_jilu_lv);
		// The 300 package shows as three rows.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 3));
		String rows = "";
		for (int i = 0; i < 3; i++)
			rows += row(list, i, R.id.pay_record_money) + row(list, i, R.id.pay_record_cardNo) + row(list, i, R.id.pay_record_status) + ";";
		String month = "充值100.0元油卡卡号1000113100000000007";
		// Each row is 100.0; one is done and two wait.
		assertEquals(month + "待充值;" + month + "待充值;" + month + "已完成;", rows);
		rec.findViewById(R.id.find_card_record_ll2).performClick();
		assertEquals(0, list.getCount()); // emptied at once, until the answer
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 1));
		// The row on the second tab hides its status view.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pay_record_status).getVisibility());
	}

	@Test
	public void couponsAllUsedUnusedFromTheSelfTab() throws Exception {
		// The user is registered through 13909100012's invite link and logged in.
		UsersEntity u = Oil.invited("13909100011", "13909100012");
		// A 100 face value paid at 94.0 with the user's 5-yuan coupon, found by Oil.coupon.
		Oil.paidTopUp(u.getId(), Oil.card(u.getId(), "1000113100000000011"), 3, 100, "94.0", Oil.coupon(u.getId(), 5));
		MainActivity main = selfTab();
		assertEquals("¥45", text(main, R.id.self_user_jiayoujin));
		main.findViewById(R.id.jiayou_lv).performClick();
		MyRefuellingActivity c = open(main, MyRefuellingActivity.class);
		ListView list = c.findViewById(R.id.main_fragment_listww);
		// the tabs are the list's header
		assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		assertEquals("全部(3)未用(2)已用(1)45", text(c, R.id.quanbu) + text(c, R.id.weiyong) + text(c, R.id.yiyong) + text(c, R.id.jinbishuliang));
		c.findViewById(R.id.rl_yiyong).performClick();
		// Used tab: header plus one, so row 1 is the used 5-yuan coupon.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2));
		assertEquals("5[满100可用]直冲减免", row(list, 1, R.id.tv_jinbishue) + row(list, 1, R.id.tv_man_duoshao) + row(list, 1, R.id.type_tv));
		c.findViewById(R.id.rl_weiyong).performClick();
		// Unused tab: header plus two coupons.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 3));
		assertEquals("套餐减免", row(list, 1, R.id.type_tv));
		// 去使用 opens the top-up screen
		list.getAdapter().getView(1, null, list).findViewById(R.id.qushiyong_button).performClick();
		Oil.next(c, TopUpActivity.class);
	}

	@Test
	public void expiredCouponsAndNoCard() throws Exception {
		// a user invited in January 2024: the welcome coupons are past their end date
		Backend.logIn("13909000009");
		MyRefuellingActivity c = Robolectric.buildActivity(MyRefuellingActivity.class).setup().get();
		ListView list = c.findViewById(R.id.main_fragment_listww);
		assertTrue(Backend.await(() -> list.getAdapter() != null && text(c, R.id.jinbishuliang).equals("0")));
		// Only the header: the three unused coupons are not in this list.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("未用(3)", text(c, R.id.weiyong));
		c.findViewById(R.id.ll_lisi).performClick();
		ListView expired = c.findViewById(R.id.main_fragment_lists);
		assertEquals(3, expired.getAdapter().getCount());
		// The expired list holds all three, and row 0 carries the guoqi_image mark.
		assertEquals(View.VISIBLE, expired.getAdapter().getView(0, null, expired).findViewById(R.id.guoqi_image).getVisibility());

		// records without a card: 我的 加油订单, the top-up screen's 充值记录
		selfTab().findViewById(R.id.self_jydd_ll).performClick();
		assertTrue(toast("你还未添加加油卡"));
		TopUpActivity top = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		top.findViewById(R.id.top_up_add_jilu).performClick();
		open(top, PayRecordActivity.class);
		// With no card, the records screen toasts 暂无信息.
		assertTrue(toast("暂无信息"));
	}

	@Test
	public void expiredListOpenedBeforeTheCouponsCame() throws Exception {
		Backend.logIn("13909000009");
		ActivityController<MyRefuellingActivity> controller = Robolectric.buildActivity(MyRefuellingActivity.class);
		// runs on the main looper before the coupons' answer, which comes after the screen is made
		new Handler(Looper.getMainLooper()).post(() -> controller.get().findViewById(R.id.ll_lisi).performClick());
		MyRefuellingActivity c = controller.setup().get();
		ListView expired = c.findViewById(R.id.main_fragment_lists);
		// No coupons had come at the early tap, so the expired list is empty.
		assertEquals(0, expired.getAdapter().getCount());
		// The adapter is set only once the coupons' answer arrives.
		assertTrue(Backend.await(() -> ((ListView) c.findViewById(R.id.main_fragment_listww)).getAdapter() != null));
		// With the coupons in, ll_lisi is tapped twice before the expired list is checked again.
		c.findViewById(R.id.ll_lisi).performClick();
		c.findViewById(R.id.ll_lisi).performClick();
		assertEquals(3, expired.getAdapter().getCount());
		// All three expired coupons are listed; the last row carries the mark too.
		assertEquals(View.VISIBLE, expired.getAdapter().getView(2, null, expired).findViewById(R.id.guoqi_image).getVisibility());
	}

	/** The WeChat Pay result screen, opened by WeChat's answer (command type 5: pay). */
	private static WXPayEntryActivity answer(int errCode) {
		Intent in = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", errCode);
		// The extras are the ones WXPayEntryActivity reads as WeChat's answer.
		return Robolectric.buildActivity(WXPayEntryActivity.class, in).setup().get();
	}

	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ui_succeed_title)).getText().toString();
	}

	/** Hands the order's WeChat fields to WechatPayActivity, as the paying screens do. */
	private static void toWeChat(JSONObject r, String paycode) {
		Bundle b = new Bundle();
		// toJavaObject maps the order answer's fields onto a Wechat object.
		b.putSerializable("wechat_pay", r.toJavaObject(Wechat.class));
		// paycode is null for an oil top-up and "1" for a wash order.
		Robolectric.buildActivity(WechatPayActivity.class, new Intent().putExtra("bundle", b).putExtra("paycode", paycode)).setup();
	}

	@Test
	public void cancelledUnpaidAndPaidAnswers() throws Exception {
		UsersEntity u = Backend.logIn("13909100040");
		int card = Oil.card(u.getId(), "1000113100000000040");
		// A payMode 1 order for 100 face value at 99.0, no coupon, handed to the WeChat screen.
		toWeChat(Oil.order(u.getId(), card, 3, 100, "99.0", 0, 1).getJSONObject("result"), null);
		WXPayEntryActivity cancelled = answer(-2);
		// errCode −2 gives the 用户取消 dialog, and its OK closes the screen.
		assertEquals("用户取消", dialogTitle());
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_succeed_ok).performClick();
		assertTrue(cancelled.isFinishing());
		answer(-1);
		// errCode −1 gives 支付返回, and no record is written to the card.
		assertEquals("支付返回", dialogTitle());
		assertEquals(0, Oil.records(card));

		// paid by the test: a top-up ends here, its record on the card
		assertTrue(Backend.pay(Backend.lastOrder()));
		WXPayEntryActivity paid = answer(0);
		assertTrue(paid.isFinishing());
		// After Backend.pay, errCode 0 closes the screen without opening another, and the card has
		// one record.
		assertNull(shadowOf(paid).getNextStartedActivity());
		assertEquals(1, Oil.records(card));

		// a wash order (paycode "1") goes on to the user's orders
		toWeChat(Backend.post("pay/addWashCarOrder", "uid=" + u.getId() + "&businessId=1&businessServiceId=1&type=1")
				.getJSONObject("result"), "1");
		assertTrue(Backend.pay(Backend.lastOrder()));
		Intent next = Oil.next(answer(0), DingdanGLActivity.class);
		// The orders screen is opened with type 2.
		assertEquals(2, next.getIntExtra("type", 0));
	}
}
