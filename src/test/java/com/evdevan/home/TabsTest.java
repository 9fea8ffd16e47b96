/*
 * Tests the launcher's home, welfare, news and self tabs, and the broadcast receiver, running the
 * app against the test backend under Robolectric. Each test reaches a tab with Screens.tab and
 * uses Backend.await to wait for the lists and fields that network answers fill. Each tap is
 * checked by taking the intent it started, through next or tap. Where the order of callbacks
 * matters, as when a refresh races a tab change or a logo arrives for a reused row, the main
 * looper is advanced by hand with idleFor or runOneTask. Web pages the taps open are fetched from
 * the backend so their text can be checked.
 */
package com.evdevan.home;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.activity.KeFuWebActivity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.NoTitleWebActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.dingdan.DingdanGLActivity;
import com.evdevan.activity.dk.DaiKuanActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.activity.merchant.MarchantRegisterTwoActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.topup.PayRecordActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.activity.user.GywmActivity;
import com.evdevan.activity.user.UserSelfActivity;
import com.evdevan.fragment.self.MyRefuellingActivity;
import com.evdevan.fragment.self.SelfFragment;
import com.evdevan.fragment.toutiao.TouTiaoFragment;
import com.evdevan.fragment.welfare.ReceiveActivity;
import com.evdevan.fragment.welfare.WelfareFragment;
import com.evdevan.wxapi.Receiver;
import com.evdevan.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.evdevan.home.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

	/**
	 * Builds row i afresh through the adapter, with no view to reuse, so it reads what the adapter
	 * would show at i even if the list has not laid that row out.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void welfareTabShowsBannerAndProductsAndTakesOne() throws Exception {
		// The welfare tab loads its list and its banner from separate answers; four rows together
		// with a banner adapter mean both have arrived.
		View tab = tab(main(), R.id.main_rb2, WelfareFragment.class).getView();
		ListView list = tab.findViewById(R.id.main_fragment_list);
		// The banner is a container whose first child is the ViewPager that holds the ads.
		ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
		assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && banner.getAdapter() != null));
		assertEquals(2, banner.getAdapter().getCount());
		// In the default order, row 1 holds the product with this description.
		assertEquals("期限灵活，按月付息", row(list, 1, R.id.shuoming_textview)); // recommended first
		// Tapping the banner's first page opens the ad's web screen; web then fetches that page
		// from the backend to check its text.
		banner.getChildAt(0).performClick();
		assertTrue(web(next(BeginnerelfareWebActivity.class)).contains("车主福利"));

		// zg_relayout selects the highest-profit order, which the list fetches anew, so the test
		// waits until row 1 shows the 8.2 yield.
		tab.findViewById(R.id.zg_relayout).performClick();
		assertTrue(Backend.await(() -> row(list, 1, R.id.shouyilv_textview).equals("8.2"))); // highest profit first
		assertEquals("12个月", row(list, 1, R.id.licaiqixian_textview));
		assertEquals("国企背景", row(list, 1, R.id.mingqi));
		// The take button is found on a freshly built row 1; it starts ReceiveActivity with the
		// product's name as the title extra.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mashangling_button).performClick();
		Intent in = next(ReceiveActivity.class);
		assertEquals("安心投", in.getStringExtra("title"));
		assertTrue(web(in).contains("理财产品说明"));
	}

	@Test
	public void welfareRefreshKeepsTheChosenTabAndItsAds() throws Exception {
		View tab = tab(main(), R.id.main_rb2, WelfareFragment.class).getView();
		ListView list = tab.findViewById(R.id.main_fragment_list);
		ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
		assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && banner.getAdapter() != null));
		// the refresh comes just after a tap on the highest profit tab, before its list is answered
		pull(tab.findViewById(R.id.qq_rv));
		// The looper is moved 499 ms, the tab is tapped, then 1 ms more, which places the tap
		// inside the refresh's first half second and fixes the order of the delayed main-thread
		// tasks. The list must still end with four rows in highest-profit order.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(499));
		tab.findViewById(R.id.zg_relayout).performClick();
		looper.idleFor(Duration.ofMillis(1));
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 4 && row(list, 1, R.id.shouyilv_textview).equals("8.2")));

		// a refresh of the highest profit tab: till the new ads come, the banner's ads still open
		looper.idleFor(Duration.ofMillis(500)); // the refresh view is back at rest
		// A second pull, on the highest-profit tab this time; after 500 ms on the looper the
		// banner is tapped, and next fails unless it started the ad's web screen.
		pull(tab.findViewById(R.id.qq_rv));
		looper.idleFor(Duration.ofMillis(500));
		banner.getChildAt(0).performClick();
		next(BeginnerelfareWebActivity.class);
		// Once the refresh is answered, the list keeps the highest-profit order chosen before the
		// refresh.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 4));
		assertEquals("8.2", row(list, 1, R.id.shouyilv_textview));
	}

	@Test
	public void welfareRowReusedForAnotherProductTakesNoLateLogo() throws Exception {
		ListView list = tab(main(), R.id.main_rb2, WelfareFragment.class).getView().findViewById(R.id.main_fragment_list);
		assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		// Logos load off the main thread, so real time has to pass; idle then delivers whatever
		// has arrived.
		Thread.sleep(1000); // the shown rows' logos come
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		// Building row 1 starts loading the first product's logo into this ImageView.
		View row = list.getAdapter().getView(1, null, list);
		ImageView logo = row.findViewById(R.id.gongsi_tupian);
		// Polls for up to ten seconds until a task is waiting on the main looper, which is the
		// first product's logo answer, without running that task.
		for (long end = System.currentTimeMillis() + 10000; looper.isIdle() && System.currentTimeMillis() < end; )
			Thread.sleep(5); // till the first product's logo is answered
		// The same row view is bound to position 2 before the late answer runs. runOneTask then
		// delivers that answer, and the test requires the ImageView to stay empty until the second
		// product's own logo arrives.
		list.getAdapter().getView(2, row, list); // the row now shows the second product
		looper.runOneTask();
		assertNull(logo.getDrawable());
		assertTrue(Backend.await(() -> logo.getDrawable() != null));
	}

	@Test
	public void recreatedLauncherTakesBackItsTabs() {
		// Set up as in Screens.main, but the ActivityController is kept so that recreate can be
		// called on it.
		Backend.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		tab(main.get(), R.id.main_rb2, WelfareFragment.class);
		// recreate runs the save-and-restore cycle; the loop below counts only fragments in the
		// main_fragment container, so other fragments the launcher holds do not change the
		// figures.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int tabs = 0, shown = 0;
		for (Fragment f : main.get().getSupportFragmentManager().getFragments())
			if (f.getId() == R.id.main_fragment) {
				tabs++;
				shown += f.isVisible() ? 1 : 0;
			}
		assertEquals(2, tabs); // the home and welfare tabs taken back, none added anew
		assertEquals(1, shown);
	}

	@Test
	public void newsTabListsTheNoticesAndOpensOne() throws Exception {
		// The news list is filled by an answer, so the test waits for its two notices.
		ListView list = tab(main(), R.id.main_rb3, TouTiaoFragment.class).getView().findViewById(R.id.toutiao_list);
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2));
		assertEquals("洗车服务上线", row(list, 0, R.id.item_announcement_title));
		// performItemClick with a null view calls the list's item listener for position 0, which
		// opens the first notice.
		list.performItemClick(null, 0, 0);
		assertTrue(web(next(MyWebActivity.class)).contains("附近洗车门店已上线"));
	}

	@Test
	public void selfTabShowsTheUsersFiguresOpensItsEntriesAndShares() throws Exception {
		// One sign-in gives the 2 points, and the oil card gives the id that the order-record
		// entry passes on.
		int uid = logIn("13913000021");
		Backend.post("usersign/addUserSign", "uid=" + uid);
		int card = Backend.post("oilcard/addOilCard", "uid=" + uid + "&cardNo=1000113913000021000&cardType=1")
				.getJSONObject("result").getIntValue("id");
		MainActivity main = main();
		tab(main, R.id.main_rb4, SelfFragment.class);
		// The expected fuel-money text is built from the backend's answer with ¥ in front of it,
		// not from a fixed figure.
		String ticket = "¥" + Backend.post("ticket/getNoTicket", "uid=" + uid).getJSONObject("result").getString("noMoney");
		assertTrue(Backend.await(() -> text(main, R.id.self_user_jifen).equals("2")
				&& text(main, R.id.self_user_jiayoujin).equals(ticket)));
		// The phone number shows only its first three and last four digits.
		assertEquals("139****0021", text(main, R.id.self_user_name));
		assertEquals("¥0.0", text(main, R.id.self_user_price));
		// The order-record entry passes the card's id as a string extra.
		assertEquals("" + card, tap(main, R.id.self_jydd_ll, PayRecordActivity.class).getStringExtra("cardId"));

		// ids and opens are parallel arrays: tapping ids[i] must start opens[i]. The three web
		// entries must all carry the sign-in page address with this user's id.
		int[] ids = {R.id.self_user_shezhi, R.id.self_car, R.id.qiandao_ll, R.id.jiayou_lv, R.id.self_carout,
				R.id.self_xichedingdan, R.id.self_qianbao, R.id.self_qiandao, R.id.self_jyj, R.id.self_jsdk,
				R.id.self_jzcf, R.id.self_gywm};
		Class<?>[] opens = {UserSelfActivity.class, MyWebActivity.class, MyWebActivity.class, MyRefuellingActivity.class,
				CarOutActivity.class, DingdanGLActivity.class, MoneyActivity.class, MyWebActivity.class, TopUpActivity.class,
				DaiKuanActivity.class, JiaZhaoChaFenActivity.class, GywmActivity.class};
		for (int i = 0; i < ids.length; i++) {
			Intent in = tap(main, ids[i], opens[i]);
			if (opens[i] == MyWebActivity.class)
				assertEquals("https://api.server.example:8080/request/h5/qd?id=" + uid, in.getStringExtra("url"));
		}
		// 养车: the launcher again, on the welfare tab
		shown(Robolectric.buildActivity(MainActivity.class, tap(main, R.id.self_yc, MainActivity.class)).setup().get(),
				WelfareFragment.class);
		// self_sh starts its screen only after an answer, so await waits for a started screen
		// before next checks that it is the merchant registration.
		main.findViewById(R.id.self_sh).performClick();
		assertTrue(Backend.await(() -> peek() != null));
		next(MarchantRegisterTwoActivity.class);

		main.findViewById(R.id.self_fx).performClick();
		// The share tap shows a popup whose content view holds the share targets.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.fx_wx).performClick();
		// WXAPIFactory.lastReq holds the last request sent to WeChat; here it is a chat share
		// whose linked page the backend serves.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(page(((WXWebpageObject) req.message.mediaObject).webpageUrl).contains("邀请注册"));
		// Error code 0 in the entry screen's extras reports a successful share, which it shows as
		// a toast.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 2)
				.putExtra("_wxapi_baseresp_errcode", 0)).setup(); // WeChat's reply
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.fx_pyq).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		// fx_out must close the popup.
		pop.findViewById(R.id.fx_out).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void selfTabLoggedOutAsksForTheLogInAndShowsNoFigures() {
		MainActivity main = main();
		tab(main, R.id.main_rb4, SelfFragment.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.self_login).getVisibility());
		assertEquals("¥0", text(main, R.id.self_user_price));
		assertEquals("0", text(main, R.id.self_user_jifen));
		int[] ids = {R.id.self_user_shezhi, R.id.self_user_head, R.id.self_car, R.id.qiandao_ll, R.id.jiayou_lv,
				R.id.self_jydd_ll, R.id.self_carout, R.id.self_xichedingdan, R.id.self_qianbao, R.id.self_qiandao,
				R.id.self_sh, R.id.self_updatePhone};
		for (int id : ids) {
			// Toasts are cleared before each tap so that the previous entry's toast cannot satisfy
			// the check.
			ShadowToast.reset();
			tap(main, id, LoginActivity.class);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		tap(main, R.id.self_login, LoginActivity.class);
	}

	@Test
	public void promotionalEntriesOpenTheirPages() throws Exception {
		MainActivity main = main();
		// The promotional entries take their addresses from the loaded config, so the test waits
		// until it is present.
		assertTrue(Backend.await(() -> MyApplication.mConfigEntity != null));
		web(tap(main, R.id.main_lhb, BeginnerelfareWebActivity.class));
		web(tap(main, R.id.self_zqmc, MyWebActivity.class));
		GridView grid = main.findViewById(R.id.listview_header_gv);
		// Grid position 5 opens a web screen with a title; position 7 opens NoTitleWebActivity,
		// for which web requires the title bar to be gone.
		grid.performItemClick(null, 5, 5);
		assertTrue(web(next(MyWebActivity.class)).contains("新车报价"));
		grid.performItemClick(null, 7, 7);
		web(next(NoTitleWebActivity.class));
		tab(main, R.id.main_rb4, SelfFragment.class);
		web(tap(main, R.id.self_wxhb, BeginnerelfareWebActivity.class));
		web(tap(main, R.id.self_zqyc, MyWebActivity.class));
		assertTrue(web(tap(main, R.id.self_xcxdj, MyWebActivity.class)).contains("新车报价"));
		assertTrue(web(tap(main, R.id.self_kfzx, KeFuWebActivity.class)).contains("客服电话"));
	}

	@Test
	public void receiverOpensTheMainScreenUnlessRecharge() {
		// recharge takes the values 0, 1 and 2. Every broadcast must start a screen with NEW_TASK,
		// as a start from a non-activity context needs, and only 0 may start MainActivity.
		for (int recharge = 0; recharge <= 2; recharge++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), Receiver.class)
					.putExtra("recharge", recharge));
			// Running the main looper delivers the broadcast to Receiver before the started intent
			// is read.
			ShadowLooper.idleMainLooper();
			Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertEquals(recharge == 0, MainActivity.class.getName().equals(in.getComponent().getClassName()));
		}
	}
}
