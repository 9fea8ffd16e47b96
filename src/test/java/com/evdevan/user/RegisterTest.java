/*
 * Exercises registration against the test backend through the screen that the log-in screen opens.
 * Before each test, open taps 注册 on LoginActivity and builds RegisterActivity from the intent that
 * tap recorded; the tests then type into its fields and tap its buttons. Checks made on the device
 * toast at once and are asserted directly, while toasts that follow a server answer are awaited
 * with toastIs.
 */
package com.evdevan.user;

import android.widget.CheckBox;
import android.widget.EditText;

import com.evdevan.AppTest;
import com.evdevan.Backend;
import com.evdevan.R;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.activity.login.RegisterActivity;
import com.evdevan.activity.main.MainActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {
	private RegisterActivity reg;

	/** The log-in screen's "注册" opens the register screen. */
	@Before
	public void open() {
		Backend.start();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_zuce).performClick();
		// Built from the intent the log-in screen started, so the register screen gets whatever
		// that intent carries.
		reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private void type(int view, String text) {
		((EditText) reg.findViewById(view)).setText(text);
	}

	private void click(int view) {
		reg.findViewById(view).performClick();
	}

	private static boolean toastIs(String text) {
		// Waits on the backend because a toast for a server answer shows only after the reply is
		// handled.
		return Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registersWithTheCodeTheServerSentAndOpensHome() throws Exception {
		type(R.id.register_phone_et, "13906000011");
		click(R.id.register_code_bn);
		assertTrue(toastIs("验证码已发送，请注意查收"));
		// Backend.smsCode returns the code the server sent to this phone, so no real SMS is
		// needed.
		type(R.id.register_code_et, Backend.smsCode("13906000011"));
		click(R.id.register_commit);
		assertTrue(Backend.await(reg::isFinishing));
		assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// The logged-in user must agree in three places: the static MyApplication.mUserTable, the
		// user_id preference and the server's record for that id.
		int id = MyApplication.mUserTable.getId();
		assertEquals("13906000011", MyApplication.mUserTable.getPhone());
		assertEquals(id, SharedPreferencesUtil.get(reg, "user_id", 0));
		assertEquals("13906000011", Backend.post("user/login/autoLogin", "uid=" + id).getJSONObject("result").getString("phone"));
	}

	@Test
	public void refusesWithoutAgreementEmptyWrongOrTakenInput() {
		click(R.id.register_code_bn);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.register_phone_et, "1390600");
		click(R.id.register_code_bn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.register_check)).setChecked(false);
		// The agreement check comes before the code checks: the code is still empty here, yet the
		// agreement toast is the one shown.
		click(R.id.register_commit);
		assertEquals("请先同意产品协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.register_check)).setChecked(true);
		click(R.id.register_commit);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Five digits are refused as the wrong length.
		type(R.id.register_code_et, "12345");
		click(R.id.register_commit);
		assertEquals("验证码位数不对", ShadowToast.getTextOfLatestToast());
		// a registered phone gets no code
		type(R.id.register_phone_et, "13800000001");
		click(R.id.register_code_bn);
		assertTrue(toastIs("该手机号已注册，请直接登录"));
		// No code exists for 13906000012, so the 000000 typed below is one the server never sent.
		assertEquals(null, Backend.smsCode("13906000012"));
		// a code that was not sent is refused
		type(R.id.register_phone_et, "13906000012");
		type(R.id.register_code_et, "000000");
		click(R.id.register_commit);
		assertTrue(toastIs("验证码错误或已失效"));
		assertFalse(reg.isFinishing());
		// An id of 0 shows that the refused attempt logged no user in.
		assertEquals(0, MyApplication.mUserTable.getId());
	}
}
