/*
 * Covers the 我的 tab of MainActivity against the test backend: editing the avatar and gender,
 * changing the bound phone, the customer-service page, the about screen, and taps made while
 * logged out. openSelfTab builds MainActivity into the shared controller main and waits for the
 * tab's views. tap follows a click to the screen it started and builds that screen. serverUser and
 * get read back what the server holds, so each change is checked both on screen and on the server.
 */
package com.evdevan.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.KeFuWebActivity;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.activity.user.GywmActivity;
import com.evdevan.activity.user.UpdatePhoneActivity;
import com.evdevan.activity.user.UserSelfActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.net.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab's own jobs: profile, phone change, customer service and about us. */
@RunWith(RobolectricTestRunner.class)
public class SelfTabTest extends AppTest {
	/**
	 * Set by openSelfTab and kept so a test can pause and resume the main screen.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void start() {
		Backend.start();
	}

	/** MainActivity with the 我的 tab shown. */
	private MainActivity openSelfTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// main_rb4 switches to 我的; its views appear only once the tab is shown, hence the wait.
		main.get().findViewById(R.id.main_rb4).performClick();
		assertTrue(Backend.await(() -> main.get().findViewById(R.id.self_user_head) != null
				&& main.get().findViewById(R.id.self_user_head).isShown()));
		return main.get();
	}

	/** Taps a view of the screen and opens the screen it starts, which must be of the kind given. */
	private static <T extends Activity> T tap(Activity from, int view, Class<T> kind) {
		from.findViewById(view).performClick();
		// A click that started nothing gives null here and fails at getComponent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(kind.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(kind, next).setup().get();
	}

	private static String text(Activity a, int view) {
		return ((TextView) a.findViewById(view)).getText().toString();
	}

	private static boolean toastIs(String text) {
		return Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static JSONObject serverUser(int id) throws Exception {
		// autoLogin with a user id returns the server's current record; here it only reads fields
		// back.
		return Backend.post("user/login/autoLogin", "uid=" + id).getJSONObject("result");
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read returns no more bytes, collecting the whole response body.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	@Test
	public void editsAvatarAndGender() throws Exception {
		int id = Backend.logIn("13906000041").getId();
		MainActivity tab = openSelfTab();
		// The settings entry opens the same profile screen as the head; that screen is only
		// checked, not used.
		tap(tab, R.id.self_user_shezhi, UserSelfActivity.class);
		UserSelfActivity self = tap(tab, R.id.self_user_head, UserSelfActivity.class);
		assertEquals("13906000041", text(self, R.id.user_self_phone));

		// avatar: pick a picture in the gallery
		self.findViewById(R.id.user_self_head_ll).performClick();
		// Tapping the avatar row starts a GET_CONTENT pick rather than a screen of the app.
		Intent pick = shadowOf(self).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 PNG is used so that the upload is a decodable image and its bytes can be compared
		// after download.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picture = Uri.parse("content://media/external/images/media/41");
		shadowOf(self.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the pick result as the gallery would, with the URI the shadow content resolver
		// serves the PNG from; this sets off the upload.
		shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(toastIs("头像修改成功"));
		String head = serverUser(id).getString("headUrl");
		assertEquals(head, MyApplication.mUserTable.getHeadUrl());
		// The file served at IMG_IP plus the stored headUrl matches the uploaded PNG byte for
		// byte.
		assertArrayEquals(png.toByteArray(), get(Config.IMG_IP + head));
		ImageView shown = (ImageView) self.findViewById(R.id.user_self_head);
		assertTrue(Backend.await(() -> shown.getDrawable() != null));

		// gender: pick 女 in the dialog
		self.findViewById(R.id.user_self_sex_ll).performClick();
		AlertDialog sexes = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the gender list is 女.
		shadowOf(sexes).clickOnItem(1);
		assertTrue(toastIs("性别修改成功"));
		assertEquals("女", text(self, R.id.user_self_sex));
		assertEquals("女", serverUser(id).getString("gender"));
		// Changing the gender leaves the stored avatar as it was.
		assertEquals(head, serverUser(id).getString("headUrl"));
	}

	@Test
	public void changesTheBoundPhone() throws Exception {
		int id = Backend.logIn("13906000051").getId();
		UpdatePhoneActivity update = tap(openSelfTab(), R.id.self_updatePhone, UpdatePhoneActivity.class);
		((EditText) update.findViewById(R.id.update_phone_phone_et)).setText("13906000052");
		update.findViewById(R.id.update_phone_code_bn).performClick();
		assertTrue(toastIs("验证码已发送，请注意查收"));
		// Once the code is sent, the code button counts down as (n)秒.
		assertTrue(Backend.await(() -> text(update, R.id.update_phone_code_bn).matches("\\(\\d+\\)秒")));
		((EditText) update.findViewById(R.id.update_phone_code_et)).setText(Backend.smsCode("13906000052"));
		update.findViewById(R.id.update_phone_commit).performClick();
		assertTrue(Backend.await(update::isFinishing));
		assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13906000052", serverUser(id).getString("phone"));
		// back on the 我的 tab the new number shows, masked
		main.pause().resume();
		// The mask keeps the first three and last four digits: 13906000052 shows as 139****0052.
		assertEquals("139****0052", text(main.get(), R.id.self_user_name));
	}

	@Test
	public void phoneChangeRefusesEmptyWrongOrTakenInput() throws Exception {
		int id = Backend.logIn("13906000061").getId();
		UpdatePhoneActivity update = tap(openSelfTab(), R.id.self_updatePhone, UpdatePhoneActivity.class);
		EditText phone = (EditText) update.findViewById(R.id.update_phone_phone_et);
		EditText code = (EditText) update.findViewById(R.id.update_phone_code_et);
		update.findViewById(R.id.update_phone_code_bn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits starting with 2 are refused on the device.
		phone.setText("2390600006");
		update.findViewById(R.id.update_phone_code_bn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		update.findViewById(R.id.update_phone_commit).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		code.setText("123");
		update.findViewById(R.id.update_phone_commit).performClick();
		assertEquals("验证码位数不对", ShadowToast.getTextOfLatestToast());
		// another user's phone is refused by the server
		phone.setText("13800000001");
		update.findViewById(R.id.update_phone_code_bn).performClick();
		assertTrue(toastIs("该手机号已被注册"));
		// a code that was not sent is refused; the phone stays
		phone.setText("13906000062");
		code.setText("000000");
		update.findViewById(R.id.update_phone_commit).performClick();
		assertTrue(toastIs("验证码错误或已失效"));
		// The server still holds the old phone, so the refused commit changed nothing.
		assertEquals("13906000061", serverUser(id).getString("phone"));
		assertFalse(update.isFinishing());
	}

	@Test
	public void customerServiceAndAboutUs() throws Exception {
		MainActivity tab = openSelfTab();
		KeFuWebActivity kefu = tap(tab, R.id.self_kfzx, KeFuWebActivity.class);
		assertEquals("客服中心", text(kefu, R.id.ui_web_title));
		String url = shadowOf((WebView) kefu.findViewById(R.id.ui_web_view)).getLastLoadedUrl();
		// The customer-service page is a server URL, fetched here to check that it serves the
		// page's content.
		assertTrue(url.endsWith("/request/kfzx/info"));
		assertTrue(new String(get(url), "UTF-8").contains("客服电话"));

		GywmActivity about = tap(tab, R.id.self_gywm, GywmActivity.class);
		// The about screen shows the app's label as the package manager reports it.
		assertEquals(about.getApplicationInfo().loadLabel(about.getPackageManager()).toString(), text(about, R.id.gywm_name));
		assertEquals("版本 1.0", text(about, R.id.gywm_version));
	}

	@Test
	public void loggedOutTapsAskForLogIn() {
		MainActivity tab = openSelfTab();
		// No one is logged in in this test, so each of these entries opens log-in instead of its
		// own screen.
		for (int view : new int[] { R.id.self_user_head, R.id.self_user_shezhi, R.id.self_updatePhone }) {
			// Reset so the toast checked is the one from this tap, not from the last pass of the
			// loop.
			ShadowToast.reset();
			tap(tab, view, LoginActivity.class);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		// The log-in entry itself opens log-in; no toast is checked for it.
		tap(tab, R.id.self_login, LoginActivity.class);
	}
}
