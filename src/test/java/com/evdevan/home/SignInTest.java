/*
 * Tests daily sign-in three ways against the test backend: through the web page reached from the
 * launcher, through the native sign-in screen, and by posting to the server directly. Each test
 * logs in its own phone number, so that user's sign records start empty. The tests drive screens
 * with the Screens helpers and then check both what the phone shows and how many records the
 * server holds. Backend.await polls until an answer has arrived before views or toasts are read.
 * Each sign-in is worth 2 points, so one day gives 2 and fifteen days give 30.
 */
package com.evdevan.home;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.MyWebActivity;
import com.evdevan.activity.QDDetailActivity;
import com.evdevan.activity.QIanDaoHBActivity;
import com.evdevan.activity.QianDaoNuActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.home.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

	/**
	 * Counts the user's sign records on the server; the tests use it to prove that a refused
	 * second sign-in stored nothing.
	 */
	private static int signs(int uid) throws Exception {
		return Backend.post("usersign/getUserSignList", "uid=" + uid).getJSONArray("result").size();
	}

	/** Submits the sign-in page's form as a tap on its button would. */
	private static JSONObject submit(String page) throws Exception {
		// The form must post to the add-sign endpoint, so a page whose form posts elsewhere fails
		// here instead of being submitted.
		assertTrue(page.contains("action=\"/request/usersign/addUserSign\""));
		// The (?s) flag lets .* run across line breaks, so the whole page is replaced by the
		// hidden uid's digits; if no such field matches, replaceAll gives back the page unchanged.
		String uid = page.replaceAll("(?s).*name=\"uid\" value=\"(\\d+)\".*", "$1");
		return Backend.post("usersign/addUserSign", "uid=" + uid);
	}

	/**
	 * Opens the launcher first so the app's state is as on a fresh start, then builds the sign-in
	 * screen directly rather than through a tap.
	 */
	private static QianDaoNuActivity signScreen() {
		main(); // the launcher reads the day of the last sign-in on this phone
		return Robolectric.setupActivity(QianDaoNuActivity.class);
	}

	@Test
	public void homeDailySignInPageSignsInOnceADay() throws Exception {
		int uid = logIn("13913000011");
		MainActivity main = main();
		// The page address carries the user's id as its id parameter, which is why the expected
		// URL is built from uid.
		Intent in = tap(main, R.id.self_mrqd, MyWebActivity.class);
		assertEquals("https://app.carhelper.example:8080/request/h5/qd?id=" + uid, in.getStringExtra("url"));
		String page = web(in);
		// Two posts from the same page: the first earns 2 points, the second answers status 1, and
		// the server still holds one record.
		assertEquals("签到成功，积分+2", submit(page).getString("desc"));
		JSONObject again = submit(page);
		assertEquals(1, again.getIntValue("status"));
		assertEquals("今日已签到，明天再来吧", again.getString("desc"));
		assertEquals(1, signs(uid));

		// main_rb4 switches to the self tab, whose points field is filled by a later answer, so
		// the test waits until it shows the 2 points just earned.
		main.findViewById(R.id.main_rb4).performClick();
		assertTrue(Backend.await(() -> text(main, R.id.self_user_jifen).equals("2")));
	}

	@Test
	public void signInScreenSignsInAndShowsTheDetails() throws Exception {
		int uid = logIn("13913000012");
		QianDaoNuActivity sign = signScreen();
		// qiandao_jf_rl is the sign button; its result comes as a toast after the server answers,
		// so the totals are read only after that toast appears.
		sign.findViewById(R.id.qiandao_jf_rl).performClick();
		assertTrue(Backend.await(() -> "签到成功，积分+2".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("累计积分：2", text(sign, R.id.qiandao_jf_jf));
		assertEquals("已连续签到1天", text(sign, R.id.qiandao_lxday));
		assertEquals(View.VISIBLE, sign.findViewById(R.id.qiandao_jf_tv).getVisibility());
		// The phone refuses this second tap with its own message, different from the server's
		// refusal, and signs() confirms no second record.
		sign.findViewById(R.id.qiandao_jf_rl).performClick();
		assertEquals("您今日已签过到了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, signs(uid));

		// tap gives the intent the sign screen started, so the detail screen is built with
		// whatever extras the sign screen put in it.
		QDDetailActivity detail = Robolectric.buildActivity(QDDetailActivity.class,
				tap(sign, R.id.car_out_addcard_tbn, QDDetailActivity.class)).setup().get();
		// two requests: the run of days, and the records that give the points and the count
		assertTrue(Backend.await(() -> text(detail, R.id.qd_detail_lx).equals("已连续签到1天")
				&& !text(detail, R.id.qd_detail_cs).equals("累计签到0次")));
		assertEquals("累计积分：2", text(detail, R.id.qd_detail_jf));
		assertEquals("累计签到1次", text(detail, R.id.qd_detail_cs));
	}

	@Test
	public void serverRefusesASecondSignInAndFifteenDaysInARowOpenTheRedPacket() throws Exception {
		// signed in today on the page, then on the sign-in screen of a phone that does not know it
		int uid = logIn("13913000013");
		// This sign-in goes straight to the server, so the phone's stored day of the last sign-in
		// does not know of it; the tap then reaches the server and shows the server's refusal.
		Backend.post("usersign/addUserSign", "uid=" + uid);
		QianDaoNuActivity sign = signScreen();
		assertTrue(Backend.await(() -> text(sign, R.id.qiandao_lxday).equals("已连续签到1天")));
		sign.findViewById(R.id.qiandao_jf_rl).performClick();
		assertTrue(Backend.await(() -> "今日已签到，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("累计积分：2", text(sign, R.id.qiandao_jf_jf));
		assertEquals(1, signs(uid));

		// signed in on each of the last 15 days
		int hb = logIn("13913000014");
		// The test backend reads backend.dayShift to date a sign-in d days from today; d runs from
		// -15 to -1, which gives 15 days in a row. The finally block clears the property so later
		// posts use today even if an assertion fails.
		try {
			for (int d = -15; d < 0; d++) {
				System.setProperty("backend.dayShift", "" + d);
				assertEquals(0, Backend.post("usersign/addUserSign", "uid=" + hb).getIntValue("status"));
			}
		} finally {
			System.clearProperty("backend.dayShift");
		}
		// After 15 days in a row the sign screen opens the red-packet screen by itself, so the
		// test waits until a started screen is queued; 15 sign-ins at 2 points each give the 30.
		QianDaoNuActivity days15 = signScreen();
		assertTrue(Backend.await(() -> peek() != null));
		assertEquals("累计积分：30", text(days15, R.id.qiandao_jf_jf));
		QIanDaoHBActivity red = Robolectric.buildActivity(QIanDaoHBActivity.class, next(QIanDaoHBActivity.class)).setup().get();
		assertTrue(Backend.await(() -> text(red, R.id.qiandao_hb_lx).equals("已连续签到15天")));

		// logged out, 每日签到 asks for the log-in
		MyApplication.mUserTable = new UsersEntity();
		MainActivity main = main();
		tap(main, R.id.self_mrqd, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
