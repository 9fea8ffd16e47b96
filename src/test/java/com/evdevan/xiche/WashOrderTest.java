/*
 * Robolectric tests of buying a wash: paying from the balance, paying through the Alipay or WeChat
 * screens, listing an order with its code, QR and route, and the cases where buying is refused.
 * Each test starts the backend first and then logs in, or tops up, through Wash. orderScreen
 * chains the list, the store page and the buy tap into the order screen. submit and ok drive the
 * confirmation dialog, and order and orders build backend calls so that a test can add orders or
 * read them outside the UI. Balances are checked on the server through Wash.money.
 */
package com.evdevan.xiche;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.YbPay.AlipayActivity;
import com.evdevan.YbPay.WechatPayActivity;
import com.evdevan.activity.ErWeiMaDiaLogActivity;
import com.evdevan.activity.bdmap.BDMapActivity;
import com.evdevan.activity.dingdan.DingDanDetailActivity;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.xiche.WashCarDetailActivity;
import com.evdevan.activity.xiche.WashCarXiDingdanActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;
import com.evdevan.modle.Wechat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WashOrderTest extends AppTest {

	@Before
	public void start() {
		// Runs before every test, so each test starts with the backend up.
		Backend.start();
	}

	/** The order screen for the store's first service. */
	private static WashCarXiDingdanActivity orderScreen(String store) throws Exception {
		// Uses the intent Wash.buy returns, so the store's buy tap has to lead to a screen rather
		// than to a toast.
		return Wash.open(Wash.buy(Wash.openStore(store)));
	}

	/** Taps 确认订单 and gives the confirmation dialog's text. */
	private static String submit(WashCarXiDingdanActivity order) {
		order.findViewById(R.id.washcar_xiche_commit).performClick();
		// Reads the text of the dialog the commit tap opened; the dialog is expected to be the
		// latest one shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ui_ts_text)).getText().toString();
	}

	private static void ok() {
		// Clears earlier toasts so that the toast checks after confirming only see what the OK tap
		// caused.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.ui_ts_ok).performClick();
	}

	private static String order(String service) throws Exception {
		// Form body for addWashcarOrder: service "3" goes to business 2 and any other service to
		// business 1, so order("2") gives uid=…&businessId=1&businessServiceId=2&type=2.
		return "uid=" + MyApplication.mUserTable.getId() + "&businessId=" + (service.equals("3") ? 2 : 1) + "&businessServiceId=" + service + "&type=2";
	}

	private static JSONArray orders(String status) throws Exception {
		// The logged-in user's wash orders on the server with the given status.
		return Backend.post("business/getXcddByUid", "uid=" + MyApplication.mUserTable.getId() + "&status=" + status).getJSONArray("result");
	}

	@Test
	public void ordersAWashPayingFromTheBalance() throws Exception {
		// The wallet starts at 110 after the 100 package top-up.
		Wash.logInWithMoney("13910000001");
		WashCarXiDingdanActivity order = orderScreen("阳光洗车");
		assertEquals("¥25.0", Wash.text(order, R.id.washcar_xiche_jine));
		assertEquals("标准洗车-阳光洗车", Wash.text(order, R.id.washcar_xiche_type));
		assertEquals("确认订单购买？", submit(order));
		ok();
		DingdanGLActivity list = Wash.open(Wash.next(order));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// 110 credited minus the 25 standard wash leaves 85.
		assertEquals(85.0, Wash.money(), 0.001);
		JSONArray spent = Backend.post("usercapital/getUserCapital", "uid=" + MyApplication.mUserTable.getId() + "&type=1").getJSONArray("result");
		// The first capital record of type 1 is the 25 just spent.
		assertEquals(25.0, spent.getJSONObject(0).getDoubleValue("capitalMoney"), 0.001);
		ListView lv = list.findViewById(R.id.dingdan_gl_lv);
		assertTrue(Backend.await(() -> lv.getAdapter().getCount() == 1));
		assertEquals("阳光洗车", Wash.row(lv, 0, R.id.dingdan_weishiyong_name));
	}

	@Test
	public void ordersAWashThroughAlipayOrWeChatOnlyOncePaid() throws Exception {
		Backend.logIn("13910000002");
		WashCarXiDingdanActivity order = orderScreen("蓝天汽车美容");
		order.findViewById(R.id.washcar_xiche_rl2).performClick(); // 支付宝
		order.findViewById(R.id.washcar_xiche_commit).performClick();
		Intent in = Wash.next(order);
		assertEquals(AlipayActivity.class.getName(), in.getComponent().getClassName());
		// The payment screen gets the order info as a string extra containing the 20.00 total.
		assertTrue(in.getStringExtra("result").contains("\"total_amount\":\"20.00\""));

		order.findViewById(R.id.washcar_xiche_rl3).performClick(); // 微信
		order.findViewById(R.id.washcar_xiche_commit).performClick();
		in = Wash.next(order);
		assertEquals(WechatPayActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(0, orders("0").size()); // the stand-in providers answer unpaid
		// Paying the prepay id on the backend completes the order, after which it is listed with
		// status 2.
		assertTrue(Backend.pay(((Wechat) in.getBundleExtra("bundle").getSerializable("wechat_pay")).prepayid));
		assertEquals(1, orders("2").size());
		// The balance stays 0 because this user never topped up, so the wallet played no part in
		// the payment.
		assertEquals(0.0, Wash.money(), 0.001);
	}

	@Test
	public void listsMyOrdersWithTheOrdersCodeQrAndWayThere() throws Exception {
		Wash.allowLocation();
		Wash.logInWithMoney("13910000006");
		// The order is created directly on the backend, service 2 at business 1, so the UI only
		// has to list it.
		JSONObject o = Backend.post("washcarorder/addWashcarOrder", order("2")).getJSONObject("result");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_rb4).performClick(); // 我的
		// Lets the 我的 tab finish its queued work before its order button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.self_xichedingdan).performClick();
		DingdanGLActivity list = Wash.open(shadowOf(main).getNextStartedActivity());
		ListView unused = list.findViewById(R.id.dingdan_gl_lv);
		// The default tab lists the one order that has not been used yet.
		assertTrue(Backend.await(() -> unused.getAdapter().getCount() == 1));
		list.findViewById(R.id.dingdan_gl_ll2).performClick(); // 全部
		ListView all = list.findViewById(R.id.dingdan_gl_lv2);
		assertTrue(Backend.await(() -> all.getAdapter().getCount() == 1));
		assertEquals("未使用", Wash.row(all, 0, R.id.dingdan_all_status));
		assertEquals("精细洗车", Wash.row(all, 0, R.id.dingdan_all_xichetype));

		all.performItemClick(null, 0, 0);
		DingDanDetailActivity detail = Wash.open(shadowOf(list).getNextStartedActivity());
		assertEquals(o.getString("orderPwd"), Wash.text(detail, R.id.dingdan_user_detail_yzm));
		assertEquals("¥45.0", Wash.text(detail, R.id.dingdan_user_detail_jiage));
		assertEquals("地址：88号", Wash.text(detail, R.id.dingdan_user_detail_addr));
		detail.findViewById(R.id.dingdan_user_detail_erweima).performClick();
		ErWeiMaDiaLogActivity qr = Wash.open(shadowOf(detail).getNextStartedActivity());
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.erweima_dialog_img)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Reads the pixels into a ZXing luminance source and decodes the QR code shown in the
		// dialog.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// The link carries the order id and password returned by the backend, along with the
		// service and business ids.
		assertTrue(read, read.matches("https://[a-z.]+:8080/request/washcarorder/shopWashcarOrder\\?washcarOrdaerId="
				+ o.getIntValue("washcarOrdaerId") + "&orderPwd=" + o.getString("orderPwd") + "&uid=\\d+&businessServiceId=2&businessId=1"));

		detail.findViewById(R.id.dingdan_user_detail_dianhua).performClick();
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.dingdan_user_detail_daohang).performClick(); // 导航
		BDMapActivity map = Wash.open(shadowOf(detail).getNextStartedActivity());
		assertEquals(1, ((MapView) map.findViewById(R.id.bdmap_stores_map)).getMap().getOverlays().size());
		assertEquals("阳光洗车", Wash.row(map.findViewById(R.id.bdmap_stores_list), 0, R.id.bdmap_poi_name));
	}

	@Test
	public void buyingIsRefusedWhenNotLoggedInForOnesOwnStoreAndAfterThreeThisMonth() throws Exception {
		// An empty user entity counts as not logged in, so buy leads to the login screen.
		MyApplication.mUserTable = new UsersEntity();
		assertEquals(LoginActivity.class.getName(), Wash.buy(Wash.openStore("阳光洗车")).getComponent().getClassName());
		assertEquals("请先注册登录", ShadowToast.getTextOfLatestToast());

		Backend.logIn("13800000001"); // the store's owner
		// The owner reaches the order screen; only the commit tap is refused, with a toast.
		orderScreen("阳光洗车").findViewById(R.id.washcar_xiche_commit).performClick();
		assertEquals("不能购买自己的服务", ShadowToast.getTextOfLatestToast());

		Wash.logInWithMoney("13910000003");
		// One order this month is placed through the backend; its status field is checked to be 0.
		assertEquals(0, Backend.post("washcarorder/addWashcarOrder", order("3")).getIntValue("status"));
		WashCarDetailActivity store = Wash.openStore("阳光洗车");
		for (int i = 0; i < 3; i++) // each tap counts this month's orders anew
			assertNotNull(Wash.buy(store));
		// Two more orders bring this month's total to three.
		for (int i = 0; i < 2; i++)
			assertEquals(0, Backend.post("washcarorder/addWashcarOrder", order("3")).getIntValue("status"));
		// Buy now returns null because only the toast is shown and no screen is started.
		assertNull(Wash.buy(Wash.openStore("阳光洗车")));
		assertEquals("每个月只能购买三次洗车订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooLittleBalanceLeadsToTopUpAndTheServerChecksItToo() throws Exception {
		Backend.logIn("13910000004");
		WashCarXiDingdanActivity order = orderScreen("阳光洗车");
		// This user never topped up, so the confirmation dialog already reports the low balance.
		assertEquals("你的余额不足，请充值！", submit(order));
		ok();
		assertEquals(MoneyActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

		Wash.logInWithMoney("13910000005");
		for (int i = 0; i < 2; i++) // spent elsewhere meanwhile: 90 of 110
			Backend.post("washcarorder/addWashcarOrder", order("2"));
		// Opened after the spending, so the order screen still lets the purchase go as far as the
		// confirmation.
		WashCarXiDingdanActivity stale = orderScreen("阳光洗车");
		assertEquals("确认订单购买？", submit(stale));
		ok();
		// The server's refusal arrives asynchronously as a toast.
		assertTrue(Backend.await(() -> ShadowToast.getLatestToast() != null));
		assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stale).getNextStartedActivity());
		// The refused order charged nothing: 110 minus two 45 orders is still 20.
		assertEquals(20.0, Wash.money(), 0.001);
	}
}
