package com.evdevan;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdevan.activity.login.LoginActivity;
import com.evdevan.application.MyApplication;
import com.evdevan.modle.UsersEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the stand-in backend server (stubs/server), started once per JVM. */
public final class Backend {
	public static final String BASE = "https://app.service.example:8080/request/";

	private Backend() {
	}

	/** Starts the server unless it already runs in this JVM (from any class loader). */
	public static void start() {
		backend.BackendServer.start();
	}

	/** Runs the paused main looper, its clock going on as the real one does, until done holds; false after 10 s. */
	public static boolean await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass moves the paused looper's clock 20 ms and runs what is due, then sleeps
			// about 20 ms, so the looper clock roughly keeps pace with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
			// done is checked once more before giving up, so a result that arrives on the last
			// pass still counts.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait counts as not done.
				return false;
			}
		}
	}

	/** The last SMS code the server sent to the phone, or null. */
	public static String smsCode(String phone) {
		// System properties are one per JVM, so the server's outbox is seen whichever class loader
		// loaded it.
		Map<?, ?> outbox = (Map<?, ?>) System.getProperties().get(backend.State.SMS_OUTBOX);
		return outbox == null ? null : (String) outbox.get(phone);
	}

	/** The number of the last payment order the server made, or null. */
	public static String lastOrder() {
		List<?> orders = (List<?>) System.getProperties().get(backend.Payments.ORDERS);
		return orders == null || orders.isEmpty() ? null : (String) orders.get(orders.size() - 1);
	}

	/** Marks an order paid, as the provider's notify would; true when the server took it. */
	public static boolean pay(String orderNo) throws Exception {
		// Status 0 in the envelope means success.
		return post("test/notify", "orderNo=" + orderNo).getIntValue("status") == 0;
	}

	/** Registers the phone unless known, logs it in and holds the user in MyApplication, as LoginActivity does. */
	public static UsersEntity logIn(String phone) throws Exception {
		// A status of 0 from sendCode means the phone is not yet known, so addUser runs only then,
		// with the code just sent.
		if (post("user/register/sendCode", "phone=" + phone).getIntValue("status") == 0)
			post("user/register/addUser", "phone=" + phone + "&code=" + smsCode(phone));
		// sign is MD5 applied twice: first to the phone, then to that digest followed by the salt
		// string.
		post("user/login/sendCode", "phone=" + phone + "&sign=" + LoginActivity.getMd5(LoginActivity.getMd5(phone) + "YOUR_SALT"));
		JSONObject user = post("user/login/subLogin", "phone=" + phone + "&code=" + smsCode(phone)).getJSONObject("result");
		// Storing the user statically lets app code that runs afterwards see a logged-in user.
		MyApplication.mUserTable = user.toJavaObject(UsersEntity.class);
		return MyApplication.mUserTable;
	}

	/** POSTs an urlencoded form to BASE + path and gives the answer's envelope. */
	public static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		// For an error HTTP status this throws IOException, so the caller fails instead of parsing
		// an error page.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end. With a buffer of 4096 it never returns 0 before that.
		while ((n = in.read(buf)) > 0)
			body.write(buf, 0, n);
		in.close();
		return JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
	}
}
