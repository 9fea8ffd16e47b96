/*
 * Tests the home tab of MainActivity and the older MainFragment. Location must start only once its
 * permission is granted, and progress dialogs must close once the cities arrive or after a pull to
 * refresh. The screen must survive being torn down before its answers arrive. Further tests cover
 * the banner, ticker and grid entries each opening their screen, the city picker changing the
 * address bar, and the notices list opening its pages. The location.city system property is set
 * only inside try blocks that clear it in finally, so it never outlives a test.
 */
package com.evdevan.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.BeginnerelfareWebActivity;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.NoTitleWebActivity;
import com.evdevan.activity.ChaFen.JiaZhaoChaFenActivity;
import com.evdevan.activity.car_out.CarOutActivity;
import com.evdevan.activity.dk.DaiKuanActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.maiche.MaiCheActivity;
import com.evdevan.activity.merchant.MarchantRegisterTwoActivity;
import com.evdevan.activity.money.MoneyActivity;
import com.evdevan.activity.topup.TopUpActivity;
import com.evdevan.activity.xiche.WashCarActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.fragment.main.AnnouncementDetailsActicity;
import com.evdevan.fragment.main.MainFragment;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.home.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

	private static String ticker(MainActivity main) {
		// The ticker is a TextSwitcher, so only its current child holds the visible notice.
		return ((TextView) ((TextSwitcher) main.findViewById(R.id.main_gonggao)).getCurrentView()).getText().toString();
	}

	/** Answers the screen's runtime permission prompt: location as given, storage the other way. */
	private static void answer(FragmentActivity screen, boolean location) {
		ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
		// Each requested permission is granted exactly when (it is fine location) equals location.
		// With location false, fine location is denied and storage is granted; with true, the
		// other way round.
		int[] results = new int[ask.requestedPermissions.length];
		for (int i = 0; i < results.length; i++)
			results[i] = ask.requestedPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) == location
					? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
		// Idling the main looper runs whatever the permission answer posted, before the caller
		// reads the address bar.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locationStartsOnlyWhenItsPermissionIsGiven() {
		Backend.start();
		// The address bar is expected to read this city only when location is granted, and 北京市
		// otherwise.
		System.setProperty("location.city", "杭州市");
		try {
			for (boolean location : new boolean[] {false, true}) {
				MainActivity main = Robolectric.setupActivity(MainActivity.class);
				answer(main, location);
				assertEquals(location ? "杭州市" : "北京市", text(main, R.id.main_fragment_addr));
			}
			// the earlier home fragment, on a screen of its own: storage given before, location refused
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
			// The fragment is hosted alone in a plain FragmentActivity. commitNow attaches it at
			// once, so its permission request is already there to answer.
			screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commitNow();
			answer(screen, false);
			assertEquals("北京市", text(screen, R.id.main_fragment_addr));

			// its progress goes once the cities are answered, on a pull to refresh as well
			Dialog progress = ShadowDialog.getLatestDialog();
			// The first progress dialog must close after the cities arrive. After the pull, a new
			// dialog must appear and close as well.
			assertTrue(Backend.await(() -> !progress.isShowing()));
			pull(screen.findViewById(R.id.refresh_view));
			assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != progress
					&& !ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			System.clearProperty("location.city");
		}
	}

	@Test
	public void leavingTheScreenBeforeItsAnswersCrashesNothing() throws Exception {
		Backend.start();
		// the home tab asks at its start, the welfare tab when tapped; the screen goes before any answer
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
		main.get().findViewById(R.id.main_rb2).performClick();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.stop().destroy();
		// The sleep lets outstanding replies come in, and idling runs them against the destroyed
		// screen. The test passes if nothing throws.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsCityBannerTickerAndGridOpeningItsScreens() throws Exception {
		System.setProperty("location.city", "杭州市");
		MainActivity main;
		try {
			main = main();
			// The wait must see the ticker filled and the config loaded before the property is
			// cleared in finally.
			assertTrue(Backend.await(() -> ticker(main).length() > 0 && MyApplication.mConfigEntity != null));
		} finally {
			System.clearProperty("location.city");
		}
		assertEquals("杭州市", text(main, R.id.main_fragment_addr));
		assertEquals("洗车服务上线", ticker(main));
		ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
		assertEquals(4, banner.getAdapter().getCount());
		// Page 0 of the banner opens the welfare web page. The pager is moved to page 1 before its
		// child is clicked, and that opens the loan screen.
		banner.getChildAt(0).performClick();
		assertTrue(web(next(BeginnerelfareWebActivity.class)).contains("车主福利"));
		banner.setCurrentItem(1);
		banner.getChildAt(1).performClick();
		next(DaiKuanActivity.class);

		GridView grid = main.findViewById(R.id.listview_header_gv);
		// The screen that each home grid position opens, by index; fromHome in the car tests uses
		// positions 0, 6 and 9 from this list.
		Class<?>[] opens = {CarOutActivity.class, TopUpActivity.class, WashCarActivity.class, MyWebActivity.class,
				LoginActivity.class, MyWebActivity.class, MaiCheActivity.class, NoTitleWebActivity.class,
				JiaZhaoChaFenActivity.class, DaiKuanActivity.class};
		for (int i = 0; i < opens.length; i++) {
			grid.performItemClick(null, i, i);
			Intent in = next(opens[i]);
			// Only the wash entry, index 2, passes the located city, as the "city" extra.
			if (i == 2)
				assertEquals("杭州市", in.getStringExtra("city"));
		}
		// With no one logged in, position 4 opens LoginActivity, and the loop leaves the login
		// prompt as the latest toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		int[] icons = {R.id.self_yh, R.id.self_yhxc, R.id.self_czdk, R.id.self_wzdj, R.id.self_gjmc, R.id.main_bndk, R.id.self_ssc};
		// Each icon maps to an index of opens. For example, self_yh maps to 1 (TopUpActivity), and
		// self_ssc maps to 4 (LoginActivity) while logged out.
		for (int i = 0; i < icons.length; i++)
			tap(main, icons[i], opens[new int[] {1, 2, 9, 0, 6, 9, 4}[i]]);

		// once logged in: 金币商城 opens the wallet, 商家入驻 of a user with no store the store registration
		logIn("13913000001");
		// After the login, the same self_ssc icon opens MoneyActivity instead. Grid entry 4 then
		// starts a screen only once the server has answered, hence the wait on peek().
		tap(main, R.id.self_ssc, MoneyActivity.class);
		grid.performItemClick(null, 4, 4);
		assertTrue(Backend.await(() -> peek() != null));
		next(MarchantRegisterTwoActivity.class);

		// an ad without a link (the last one) says so
		banner.setCurrentItem(3);
		// Every child of the pager is clicked with page 3 current, so the toast comes from
		// whichever child shows the last ad.
		for (int i = 0; i < banner.getChildCount(); i++)
			banner.getChildAt(i).performClick();
		assertEquals("暂无详细信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationBarChangesTheCityToThePickedOne() {
		MainActivity main = main();
		// The intent started by the location bar is reused, both to build the picker and to
		// address its result back to main.
		Intent ask = tap(main, R.id.main_fragment_dingwei, CityPickerActivity.class);
		Activity picker = Robolectric.buildActivity(CityPickerActivity.class, ask).setup().get();
		((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 3, 3);
		assertTrue(picker.isFinishing());
		// The picker finishes on its own, and its result is delivered to main by hand; entry 3 of
		// its list sets the bar to 深圳市.
		shadowOf(main).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("深圳市", text(main, R.id.main_fragment_addr));

		// with GPS and network location off the bar says 北京市 and asks to turn GPS on
		gps(false);
		main.findViewById(R.id.main_fragment_dingwei).performClick();
		assertEquals("北京市", text(main, R.id.main_fragment_addr));
		// With location off, tapping the bar starts no screen (peek() is null). It sets 北京市 and
		// shows a dialog instead.
		assertEquals(null, peek());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void noticeIconListsTheNoticesAndEachOpensItsPage() throws Exception {
		MainActivity main = main();
		// Clicking the ticker needs a notice in it, so the test waits for the ticker text first.
		assertTrue(Backend.await(() -> ticker(main).length() > 0));
		((TextSwitcher) main.findViewById(R.id.main_gonggao)).getCurrentView().performClick();
		assertTrue(web(next(MyWebActivity.class)).contains("附近洗车门店已上线"));

		AnnouncementDetailsActicity list = Robolectric.buildActivity(AnnouncementDetailsActicity.class,
				tap(main, R.id.main_fragment_gonggao1, AnnouncementDetailsActicity.class)).setup().get();
		ListView rows = list.findViewById(R.id.gonggao_list);
		// The adapter may still be null right after setup, so the wait checks it before counting
		// the two notices.
		assertTrue(Backend.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		assertEquals("加油卡充值优惠", ((TextView) rows.getAdapter().getView(1, null, rows)
				.findViewById(R.id.item_announcement_title)).getText());
		rows.performItemClick(null, 1, 1);
		// A tapped notice opens MyWebActivity titled 公告详情, and the page content must include that
		// notice's text.
		Intent in = next(MyWebActivity.class);
		assertEquals("公告详情", in.getStringExtra("title"));
		assertTrue(web(in).contains("绑定加油卡即可享受套餐充值折扣"));
	}
}
