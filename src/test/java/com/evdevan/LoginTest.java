/*
 * Drives LoginActivity in Robolectric against the test backend. askCode enters a phone and waits
 * until the server has sent it an SMS code, and submit enters a code and presses commit. Each test
 * then checks the latest toast, whether the activity finished and which user is stored. The
 * server's answers for the fixed phone numbers decide each outcome, and AppTest's settle runs
 * after every test.
 */
package com.evdevan;

import android.widget.EditText;
import android.widget.TextView;

import com.evdevan.activity.login.LoginActivity;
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

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
	private LoginActivity login;

	@Before
	public void open() {
		Backend.start();
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	private void askCode(String phone) {
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		login.findViewById(R.id.login_code_bn).performClick();
		// Waits on the server's record, so the code request has been answered before the test goes
		// on.
		assertTrue(Backend.await(() -> Backend.smsCode(phone) != null));
	}

	private void submit(String code) {
		((EditText) login.findViewById(R.id.login_code_et)).setText(code);
		login.findViewById(R.id.login_commit).performClick();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInWithTheCodeTheServerSent() {
		askCode("13800000001");
		// the resend button counts down and cannot be clicked meanwhile
		TextView resend = (TextView) login.findViewById(R.id.login_code_bn);
		// Waits until the button label shows a count between 50 and 58 seconds.
		assertTrue(Backend.await(() -> resend.getText().toString().matches("\\(5[0-8]\\)秒")));
		assertFalse(resend.isClickable());
		assertEquals("验证码已发送，请注意查收", toast());
		submit(Backend.smsCode("13800000001"));
		assertTrue(Backend.await(login::isFinishing));
		// The user is held in memory with id 1 and saved under "user_id". The saved value must be
		// an Integer for equals with the boxed 1 to hold.
		assertEquals(1, MyApplication.mUserTable.getId());
		assertEquals(1, SharedPreferencesUtil.get(login, "user_id", 0));
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() {
		askCode("13800000002");
		// Picks a code that can't match the one sent: if the server sent 000000, 111111 is used
		// instead.
		String wrong = Backend.smsCode("13800000002").equals("000000") ? "111111" : "000000";
		submit(wrong);
		// Checks only that the refusal mentions the verification code, not its exact wording.
		assertTrue(Backend.await(() -> ShadowToast.getLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("验证码")));
		assertTrue(!login.isFinishing());
		// The app's user stays at id 0.
		assertEquals(0, MyApplication.mUserTable.getId());
	}

	@Test
	public void disabledUserIsRefusedWithTheAppsMessage() {
		askCode("13800000003");
		submit(Backend.smsCode("13800000003"));
		// The code is the one the server sent, yet the app shows its own refusal for this user and
		// saves no user id.
		assertTrue(Backend.await(() -> "该用户已被停用，如需登录请联系工作人员".equals(toast())));
		assertFalse(login.isFinishing());
		assertEquals(0, SharedPreferencesUtil.get(login, "user_id", 0));
		assertEquals(0, MyApplication.mUserTable.getId());
	}

	@Test
	public void emptyWrongOrUnknownInputIsRefused() {
		// Validations in the order they fire: empty phone, a 7-digit phone, empty code, a 5-digit
		// code, then a 6-digit code while the invalid phone is still in the field.
		login.findViewById(R.id.login_code_bn).performClick();
		assertEquals("手机号不能为空", toast());
		((EditText) login.findViewById(R.id.login_phone_et)).setText("1390600");
		login.findViewById(R.id.login_code_bn).performClick();
		assertEquals("请输入正确的手机号", toast());
		submit("");
		assertEquals("验证码不能为空", toast());
		submit("12345");
		assertEquals("验证码位数不对", toast());
		submit("123456");
		// The phone is checked again on commit, so a well-formed code doesn't get past a bad
		// phone.
		assertEquals("请输入正确的手机号", toast());
		// a phone nobody registered gets its code, then the server's answer
		askCode("13906000001");
		submit(Backend.smsCode("13906000001"));
		// The unknown number receives a code, but the login ends with the server's not-registered
		// answer.
		assertTrue(Backend.await(() -> "该手机号尚未注册，请先注册".equals(toast())));
		assertFalse(login.isFinishing());
		assertEquals(0, MyApplication.mUserTable.getId());
	}
}
