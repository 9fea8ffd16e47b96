/*
 * Drives the oil top-up screens under Robolectric against the test backend started before each
 * test. The top-up screen loads offers and the user's cards, a chosen offer and coupon feed the
 * pay screen, and the pay screen hands an order to the Alipay or WeChat screen. The helpers share
 * the controller c and the activity top, so openTopUp, or a test that builds the screen itself,
 * must run before choose, loaded or any lookup on top. Server answers come back asynchronously, so
 * every check that depends on one goes through Backend.await.
 */
package com.evdevan.topup;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.topup.AddCardActivity;
import com.evdevan.activity.topup.AddCardDiaLogActivity;
import com.evdevan.activity.topup.PayActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.ChongZhiTaoCanTable;
import com.evdevan.modle.UsersEntity;
import com.evdevan.modle.Wechat;
import com.evdevan.net.VolleyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import static com.evdevan.topup.Oil.open;
import static com.evdevan.topup.Oil.text;
import static com.evdevan.topup.Oil.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 加油充值: instant and package top-up, adding, choosing and deleting oil cards. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends AppTest {
	/**
	 * Controller and activity of the latest top-up screen; openTopUp and the tests that build the
	 * screen with an intent both replace them.
	 */
	private ActivityController<TopUpActivity> c;
	private TopUpActivity top;

	@Before
	public void start() {
		Backend.start();
		// MyApplication.cardNo is static and outlives a test, so clearing it keeps a card chosen
		// in one test from being the current card in the next.
		MyApplication.cardNo = null;
	}

	private void openTopUp() {
		c = Robolectric.buildActivity(TopUpActivity.class).setup();
		top = c.get();
	}

	private boolean loaded(int grid) {
		// The grid may not be in the layout until its tab is built, so a missing view counts as
		// not loaded instead of throwing.
		return top.findViewById(grid) != null && ((GridView) top.findViewById(grid)).getCount() > 0;
	}

	// taps the first offer until the user's coupons are in and one applies
	private void choose(int grid, String coupons) {
		// First wait for offers in the grid and for the card row; then keep clicking offer 0 until
		// the coupon line reads as expected, since the coupon answer can arrive after the offers.
		assertTrue(Backend.await(() -> loaded(grid) && Oil.shown(top, R.id.top_up_add_ll2)));
		assertTrue(Backend.await(() -> {
			((GridView) top.findViewById(grid)).performItemClick(null, 0, 0);
			return text(top, R.id.tv_keyongyouhuijuan).equals(coupons);
		}));
	}

	private Intent pay(PayActivity pay) {
		// Submits the order, waits until the pay screen records a started activity, then takes
		// that intent off the queue so a later peek sees only newer starts.
		pay.findViewById(R.id.pay_commit).performClick();
		assertTrue(Backend.await(() -> shadowOf(pay).peekNextStartedActivity() != null));
		return shadowOf(pay).getNextStartedActivity();
	}

	@Test
	public void instantTopUpWithACouponMakesAnUnpaidAlipayOrder() throws Exception {
		UsersEntity u = Oil.invited("13909100001", "13909100002");
		int card = Oil.card(u.getId(), "1000113100000000001");
		openTopUp();
		choose(R.id.jishi_gridview, "1张优惠券可用,最高减免5元");
		// 94.0 is 100 less the 6.0 the pay screen shows as 优惠, of which the coupon gives at most
		// 5.
		assertEquals("94.0元", text(top, R.id.top_up_price1));
		top.findViewById(R.id.top_up_commit).performClick();
		PayActivity pay = open(top, PayActivity.class);
		assertEquals("100元", text(pay, R.id.pay_price));
		assertEquals("94.0元", text(pay, R.id.pay_reality_price));
		assertEquals("优惠6.0元", text(pay, R.id.youhui));
		Intent in = pay(pay);
		assertEquals(AlipayActivity.class.getName(), in.getComponent().getClassName());
		// The Alipay payload carries the backend's latest order number and the discounted 94.00,
		// not the 100 list price.
		assertTrue(in.getStringExtra("result").contains("{\"out_trade_no\":\"" + Backend.lastOrder() + "\",\"total_amount\":\"94.00\""));
		AlipayActivity ali = Robolectric.buildActivity(AlipayActivity.class, in).setup().get();
		assertTrue(Backend.await(() -> text(ali, R.id.alipay_pay_state).equals("支付未完成")));
		// unpaid: nothing on the card, the coupon still unused
		assertEquals(0, Oil.records(card));
		Oil.coupon(u.getId(), 5);
	}

	@Test
	public void instantOfferWithoutACouponAfterOneWithOrdersWithoutIt() throws Exception {
		UsersEntity u = Oil.invited("13909100052", "13909100053");
		// the 500 yuan coupon already used: only the 100 yuan offer has one
		Oil.paidTopUp(u.getId(), Oil.card(u.getId(), "1000113100000000052"), 4, 500, "462.5", Oil.coupon(u.getId(), 30));
		openTopUp();
		choose(R.id.jishi_gridview, "1张优惠券可用,最高减免5元");
		((GridView) top.findViewById(R.id.jishi_gridview)).performItemClick(null, 1, 1);
		// After the click on position 1, the 500 offer, the coupon line must drop the coupon that
		// applied to the 100 offer.
		assertEquals("暂无优惠券可用", text(top, R.id.tv_keyongyouhuijuan));
		top.findViewById(R.id.top_up_commit).performClick();
		PayActivity pay = open(top, PayActivity.class);
		assertEquals("492.5元", text(pay, R.id.pay_reality_price));
		assertEquals(AlipayActivity.class.getName(), pay(pay).getComponent().getClassName());
	}

	@Test
	public void packageTopUpWithACouponMakesAnUnpaidWeChatOrder() throws Exception {
		UsersEntity u = Oil.invited("13909100003", "13909100004");
		Oil.card(u.getId(), "9030000000000003");
		openTopUp();
		// top_up_ll2 switches to the package tab, whose offers load on their own.
		top.findViewById(R.id.top_up_ll2).performClick();
		assertTrue(Backend.await(() -> loaded(R.id.taocan_gridview)));
		// One add raises the monthly amount from 100 to 200; times the offer's 3 months that is
		// 600, the amount the 15 yuan coupon needs.
		top.findViewById(R.id.taocan_add_btn).performClick();
		choose(R.id.taocan_gridview, "1张优惠券可用,最高减免15元");
		// below the coupon's 600 yuan it no longer applies
		top.findViewById(R.id.taocan_cut_btn).performClick();
		assertEquals("暂无优惠券可用", text(top, R.id.tv_keyongyouhuijuan));
		top.findViewById(R.id.top_up_commit).performClick();
		// With the monthly amount cut back to 100 the order is 300, and 294.0 is 300 less 2%; the
		// 600 order below is 600 less 12 less the 15 coupon, giving 573.0.
		assertEquals("294.0元", text(open(top, PayActivity.class), R.id.pay_reality_price));
		top.findViewById(R.id.taocan_add_btn).performClick();
		assertEquals("600元", text(top, R.id.top_up_price2));
		top.findViewById(R.id.top_up_commit).performClick();
		PayActivity pay = open(top, PayActivity.class);
		assertEquals("200元/月*3个月=600", text(pay, R.id.pay_price));
		assertEquals("573.0元", text(pay, R.id.pay_reality_price));
		pay.findViewById(R.id.pay_weixin_ll).performClick();
		Intent in = pay(pay);
		assertEquals(WechatPayActivity.class.getName(), in.getComponent().getClassName());
		// The WeChat screen gets the order as a serialized Wechat object whose prepayid is the
		// backend's order number.
		assertEquals(Backend.lastOrder(), ((Wechat) in.getBundleExtra("bundle").getSerializable("wechat_pay")).prepayid);
		Robolectric.buildActivity(WechatPayActivity.class, in).setup();
		// No WeChat app is installed under Robolectric, so the screen reports that it cannot open
		// WeChat pay.
		assertTrue(toast("无法打开微信支付，请确认已安装微信"));
	}

	@Test
	public void addedCardBecomesTheCurrentOne() throws Exception {
		Backend.logIn("13909100005");
		openTopUp();
		top.findViewById(R.id.top_up_add_ll).performClick();
		AddCardActivity add = open(top, AddCardActivity.class);
		// addcard_rb2 selects the 16-digit card kind, which the top-up screen later shows as
		// 中石油加油卡.
		add.findViewById(R.id.addcard_rb2).performClick();
		((EditText) add.findViewById(R.id.addcard_et)).setText("9030000000000005");
		add.findViewById(R.id.addcard_commit).performClick();
		assertTrue(Backend.await(add::isFinishing));
		assertTrue(toast("添加成功"));
		assertEquals(110, shadowOf(add).getResultCode());
		// Cycles the top-up screen through onPause and onResume so that it reloads and shows the
		// newly added card.
		c.pause().resume();
		assertTrue(Backend.await(() -> Oil.shown(top, R.id.top_up_add_ll2)));
		assertEquals("中石油加油卡", text(top, R.id.top_up_cardtype));
		// The card number is shown grouped with spaces, so they are stripped before comparing.
		assertEquals("9030000000000005", text(top, R.id.top_up_cardno).replace(" ", ""));
	}

	@Test
	public void chosenCardShowsAndADeletedOneGoes() throws Exception {
		UsersEntity u = Backend.logIn("13909100006");
		Oil.card(u.getId(), "1000113100000000006");
		Oil.card(u.getId(), "9030000000000006");
		openTopUp();
		assertTrue(Backend.await(() -> Oil.shown(top, R.id.top_up_add_ll2)));
		// With both cards on the server, the 19-digit card is the one shown first.
		assertEquals("中石化加油卡", text(top, R.id.top_up_cardtype));
		top.findViewById(R.id.top_up_add_ll2).performClick();
		AddCardDiaLogActivity cards = open(top, AddCardDiaLogActivity.class);
		((ListView) cards.findViewById(R.id.add_card_dialog_listview)).performItemClick(null, 1, 1);
		// Clicking row 1, the 16-digit card, closes the list and makes the top-up screen show
		// 中石油加油卡.
		assertTrue(cards.isFinishing());
		assertEquals("中石油加油卡", text(top, R.id.top_up_cardtype));

		top.findViewById(R.id.top_up_add_ll2).performClick();
		ListView rows = open(top, AddCardDiaLogActivity.class).findViewById(R.id.add_card_dialog_listview);
		// The row view is built straight from the adapter, so row 0's delete icon can be clicked
		// without laying out the list.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.youka_shanchu_imgage).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Backend.await(() -> rows.getAdapter().getCount() == 1));
		// Only the 16-digit card is left on the server, so row 0, the 19-digit card, was the one
		// deleted.
		assertEquals("9030000000000006", Backend.post("oilcard/getOilCard", "uid=" + u.getId())
				.getJSONArray("result").getJSONObject(0).getString("cardNo"));
	}

	@Test
	public void checksBeforeAnOrder() throws Exception {
		UsersEntity u = Backend.logIn("13909100050");
		openTopUp();
		top.findViewById(R.id.top_up_commit).performClick();
		assertTrue(toast("请先添加一张油卡"));

		top.findViewById(R.id.top_up_add_ll).performClick();
		AddCardActivity add = open(top, AddCardActivity.class);
		EditText no = add.findViewById(R.id.addcard_et);
		// Twenty digits are refused while typing, above the 19-character limit.
		no.setText("10001131000000000500");
		assertTrue(toast("最大长度不能超过19个"));
		// Eighteen digits pass the length limit, but commit needs exactly 19 for the default card
		// kind.
		no.setText("100011310000000005");
		add.findViewById(R.id.addcard_commit).performClick();
		assertTrue(toast("请输入19位卡号"));
		add.findViewById(R.id.addcard_rb2).performClick();
		// After switching to the 16-digit kind, 15 digits are refused on commit.
		no.setText("903000000000050");
		add.findViewById(R.id.addcard_commit).performClick();
		assertTrue(toast("请输入16位卡号"));
		// the server refuses a card the user has already added
		Oil.card(u.getId(), "9030000000000050");
		no.setText("9030000000000050");
		add.findViewById(R.id.addcard_commit).performClick();
		assertTrue(toast("该油卡已添加"));
		assertTrue(!add.isFinishing());

		// packages: the monthly amount stays at least 100; the agreement must be accepted
		openTopUp();
		top.findViewById(R.id.top_up_ll2).performClick();
		assertTrue(Backend.await(() -> Oil.shown(top, R.id.top_up_add_ll2) && loaded(R.id.taocan_gridview)));
		// The monthly amount starts at 100, so one cut is refused and the value stays.
		top.findViewById(R.id.taocan_cut_btn).performClick();
		assertTrue(toast("充值金额不能低于100元"));
		assertEquals("100", text(top, R.id.taocan_money));
		top.findViewById(R.id.top_up_commit).performClick();
		PayActivity pay = open(top, PayActivity.class);
		// pay_ck unticks the agreement; lastOrder staying the same shows that no order reached the
		// backend.
		pay.findViewById(R.id.pay_ck).performClick();
		String before = Backend.lastOrder();
		pay.findViewById(R.id.pay_commit).performClick();
		assertTrue(toast("请先同意服务协议"));
		assertEquals(before, Backend.lastOrder());
	}

	@Test
	public void offersAnsweredAfterATapOrAfterTheScreenClosed() throws Exception {
		Backend.logIn("13909100051");
		// opened on the free fuel tab, the offer tabs ask for their offers when tapped
		c = Robolectric.buildActivity(TopUpActivity.class, new Intent().putExtra("3", 3)).setup();
		top = c.get();
		// The shared Volley queue is a private static field of VolleyUtils, reached by reflection
		// so the test can count finished requests and hold them back.
		Field queue = VolleyUtils.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		RequestQueue volley = (RequestQueue) queue.get(null);
		AtomicInteger answered = new AtomicInteger();
		RequestQueue.RequestFinishedListener<Object> count = request -> {
			// Counts only the offer requests, one for each offer tab tapped.
			if (request.getUrl().endsWith("oilcardset/getOilCardSet"))
				answered.incrementAndGet();
		};
		volley.addRequestFinishedListener(count);
		volley.stop(); // the answers wait until it starts again
		try {
			top.findViewById(R.id.top_up_ll2).performClick();
			// Idling the main looper lets the tab click finish handing its request to the stopped
			// queue before the next step.
			shadowOf(Looper.getMainLooper()).idle();
			top.findViewById(R.id.taocan_add_btn).performClick();
			// The add button still works while the offers are held back: 100 becomes 200.
			assertEquals("200", text(top, R.id.taocan_money));
			top.findViewById(R.id.top_up_ll1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The screen is destroyed while both offer requests are still held, so their answers
			// arrive after it is gone.
			c.pause().stop().destroy();
		} finally {
			// Restarting in finally keeps the shared queue running for later tests, even when an
			// assertion above fails.
			volley.start();
		}
		// Both held requests finish once the queue restarts, after the screen is gone.
		assertTrue(Backend.await(() -> answered.get() == 2));
		// The queue outlives this test, so the counting listener is removed.
		volley.removeRequestFinishedListener(count);
	}

	@Test
	public void commitBeforeTheOffersCameOpensNoPayScreen() throws Exception {
		UsersEntity u = Backend.logIn("13909100061");
		Oil.card(u.getId(), "1000113100000000061");
		// opened on the free fuel tab: the card comes, the offers only once their tab is tapped
		c = Robolectric.buildActivity(TopUpActivity.class, new Intent().putExtra("3", 3)).setup();
		top = c.get();
		assertTrue(Backend.await(() -> Oil.shown(top, R.id.top_up_add_ll2)));
		top.findViewById(R.id.top_up_ll1).performClick();
		// Commit follows the tab click at once, before any offer answer has been handled.
		top.findViewById(R.id.top_up_commit).performClick();
		// No started activity means the commit opened nothing while no offer was loaded.
		assertEquals(null, shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void payScreenRoundsAnInstantOffersPrice() {
		ChongZhiTaoCanTable offer = new ChongZhiTaoCanTable();
		offer.setMonths(300);
		offer.setRate("86.7");
		Intent in = new Intent().putExtra("ccc", offer).putExtra("isji", true).putExtra("youhiu", 5);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		// Months 300 at rate 86.7 gives 260.1, and the 5 passed as youhiu brings it to the 255.1
		// asserted here.
		assertEquals("255.1元", text(pay, R.id.pay_reality_price));
	}
}
