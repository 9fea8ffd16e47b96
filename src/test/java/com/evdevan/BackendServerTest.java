package com.evdevan;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The stand-in backend over plain HTTP: register by SMS code, then log in with a signed code request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendServerTest extends AppTest {

	@Test
	public void registerThenLogIn() throws Exception {
		Backend.start();
		Backend.start();
		String phone = "13912345678";

		assertEquals(0, Backend.post("user/register/sendCode", "phone=" + phone).getIntValue("status"));
		String code = Backend.smsCode(phone);
		assertNotNull(code);
		assertNotEquals(0, Backend.post("user/register/addUser", "phone=" + phone + "&code=x" + code).getIntValue("status"));
		JSONObject reg = Backend.post("user/register/addUser", "phone=" + phone + "&code=" + code);
		assertEquals(0, reg.getIntValue("status"));
		int id = reg.getJSONObject("result").getIntValue("id");
		assertNotEquals(0, id);
		assertNotEquals(0, Backend.post("user/register/sendCode", "phone=" + phone).getIntValue("status"));

		assertNotEquals(0, Backend.post("user/login/sendCode", "phone=" + phone + "&sign=bad").getIntValue("status"));
		assertEquals(0, Backend.post("user/login/sendCode", "phone=" + phone + "&sign=" + md5(md5(phone) + "YOUR_SALT")).getIntValue("status"));
		JSONObject login = Backend.post("user/login/subLogin", "phone=" + phone + "&code=" + Backend.smsCode(phone));
		assertEquals(0, login.getIntValue("status"));
		assertEquals(id, login.getJSONObject("result").getIntValue("id"));
		assertEquals(1, login.getJSONObject("result").getIntValue("status"));
		assertEquals(phone, Backend.post("user/login/autoLogin", "uid=" + id).getJSONObject("result").getString("phone"));

		// another app host name, and the double slash some client URLs have
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.server.example:8080//request/user/login/config").openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("application/json; charset=utf-8", c.getContentType());
	}

	private static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			b.append(String.format("%02x", x));
		return b.toString();
	}
}
