package com.evdevan;

import android.widget.EditText;

import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private LoginActivity login;

	@Before
	public void open() {
		Backend.start();
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	private void askCode(String phone) {
		((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
		login.findViewById(R.id.login_code_bn).performClick();
		assertTrue(Backend.await(() -> Backend.smsCode(phone) != null));
	}

	private void submit(String code) {
		((EditText) login.findViewById(R.id.login_code_et)).setText(code);
		login.findViewById(R.id.login_commit).performClick();
	}

	@Test
	public void logsInWithTheCodeTheServerSent() {
		askCode("13800000001");
		submit(Backend.smsCode("13800000001"));
		assertTrue(Backend.await(login::isFinishing));
		assertEquals(1, MyApplication.mUserTable.getId());
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() {
		askCode("13800000002");
		String wrong = Backend.smsCode("13800000002").equals("000000") ? "111111" : "000000";
		submit(wrong);
		assertTrue(Backend.await(() -> ShadowToast.getLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("验证码")));
		assertTrue(!login.isFinishing());
		assertEquals(0, MyApplication.mUserTable.getId());
	}
}
