// Stand-in backend: users, SMS-code log-in and registration, profile and phone change, app config.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static backend.BackendServer.route;

public final class UserApi {
	/** The client's salt for the log-in code's sign (LoginActivity.getCode). */
	static final String SALT = "YOUR_SALT";

	private UserApi() {
	}

	static void register() {
		route("user/login/sendCode", UserApi::loginCode);
		route("user/login/subLogin", UserApi::login);
		route("user/login/autoLogin", UserApi::autoLogin);
		route("user/register/sendCode", UserApi::registerCode);
		route("user/register/addUser", UserApi::addUser);
		route("user/login/config", UserApi::config);
		route("user/login/updSendCode", UserApi::phoneCode);
		route("user/login/updSendCodeSub", UserApi::changePhone);
		route("userinfo/headFile", UserApi::head);
		route("userinfo/updGender", UserApi::gender);
	}

	// phone, sign = md5(md5(phone) + salt)
	static Res loginCode(Req q) {
		String phone = q.str("phone");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (!md5(md5(phone) + SALT).equals(q.str("sign")))
			return Res.fail(2, "签名错误，请求无效");
		State.sendSms("login", phone);
		return Res.ok("验证码已发送，请注意查收", null);
	}

	// phone, code; an unknown phone gets a user with id 0, which the client shows as not logged in
	static Res login(Req q) {
		String phone = q.str("phone");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (!State.checkSms("login", phone, q.str("code")))
			return Res.fail(1, "验证码错误或已失效");
		JSONObject u = State.find("users", "phone", phone);
		if (u == null) {
			JSONObject none = new JSONObject();
			none.put("id", 0);
			none.put("status", 0);
			return Res.ok("该手机号尚未注册，请先注册", none);
		}
		return Res.ok(u.getIntValue("status") == 1 ? "登录成功" : "该用户已被停用", u);
	}

	// uid; any user by id (also the customer of an order)
	static Res autoLogin(Req q) {
		JSONObject u = State.byId("users", q.num("uid"));
		if (u == null)
			return Res.fail(1, "用户不存在");
		return Res.ok("查询成功", u);
	}

	// phone
	static Res registerCode(Req q) {
		String phone = q.str("phone");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (State.find("users", "phone", phone) != null)
			return Res.fail(1, "该手机号已注册，请直接登录");
		State.sendSms("register", phone);
		return Res.ok("验证码已发送，请注意查收", null);
	}

	// phone, code; inviter (the inviting user's id) comes from the share page ad/fxgg only
	static Res addUser(Req q) {
		String phone = q.str("phone");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (State.find("users", "phone", phone) != null)
			return Res.fail(1, "该手机号已注册，请直接登录");
		if (!State.checkSms("register", phone, q.str("code")))
			return Res.fail(1, "验证码错误或已失效");
		JSONObject u = new JSONObject(true);
		u.put("phone", phone);
		u.put("name", phone);
		u.put("headUrl", "");
		u.put("money", 0.0);
		u.put("status", 1);
		u.put("createTime", System.currentTimeMillis());
		if (State.byId("users", q.num("inviter")) != null)
			u.put("inviter", q.num("inviter"));
		State.insert("users", u);
		return Res.ok("注册成功", u);
	}

	// uid, phone: the new phone, which gets the code
	static Res phoneCode(Req q) {
		String phone = q.str("phone");
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "用户不存在");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (State.find("users", "phone", phone) != null)
			return Res.fail(1, "该手机号已被注册");
		State.sendSms("update:" + q.num("uid"), phone);
		return Res.ok("验证码已发送，请注意查收", null);
	}

	// uid, phone, code: the code sent to that phone for this user; answers the changed user
	static Res changePhone(Req q) {
		String phone = q.str("phone");
		JSONObject u = State.byId("users", q.num("uid"));
		if (u == null)
			return Res.fail(1, "用户不存在");
		if (!isPhone(phone))
			return Res.fail(1, "请输入正确的手机号");
		if (State.find("users", "phone", phone) != null)
			return Res.fail(1, "该手机号已被注册");
		if (!State.checkSms("update:" + q.num("uid"), phone, q.str("code")))
			return Res.fail(1, "验证码错误或已失效");
		u.put("phone", phone);
		return Res.ok("手机号修改成功", u);
	}

	// multipart: uid, headFile (the picture); answers the user with the new headUrl
	static Res head(Req q) {
		JSONObject u = State.byId("users", q.num("uid"));
		if (u == null)
			return Res.fail(1, "用户不存在");
		String path = q.saveFile("headFile");
		if (path == null)
			return Res.fail(1, "请选择头像图片");
		u.put("headUrl", path);
		return Res.ok("头像修改成功", u);
	}

	// uid, gender: 男 or 女
	static Res gender(Req q) {
		JSONObject u = State.byId("users", q.num("uid"));
		if (u == null)
			return Res.fail(1, "用户不存在");
		u.put("gender", q.str("gender"));
		return Res.ok("性别修改成功", u);
	}

	static Res config(Req q) {
		JSONObject c = new JSONObject(true);
		c.put("xcbj", State.seed("config").getString("xcbj"));
		return Res.ok("查询成功", c);
	}

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
