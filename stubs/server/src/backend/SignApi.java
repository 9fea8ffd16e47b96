// Stand-in backend: the daily sign-in. Table "usersign": one row per user and
// day {id, userId, signTime}; each sign-in is worth 2 points on the client (count x 2).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.route;

public final class SignApi {
	private SignApi() {
	}

	static void register() {
		route("usersign/addUserSign", SignApi::sign);
		route("usersign/getUserSignList", q -> Res.ok("查询成功", State.where("usersign", "userId", q.num("uid"))));
		route("usersign/getUserSign", SignApi::sum);
	}

	// uid; one sign-in a day
	static Res sign(Req q) {
		int uid = q.num("uid");
		if (State.byId("users", uid) == null)
			return Res.fail(1, "用户不存在，请先登录");
		if (days(uid).contains(today()))
			return Res.fail(1, "今日已签到，明天再来吧");
		JSONObject row = new JSONObject(true);
		row.put("userId", uid);
		row.put("signTime", System.currentTimeMillis() + shift() * 86400000L);
		State.insert("usersign", row);
		return Res.ok("签到成功，积分+2", row);
	}

	// uid; signSum: the days signed in a row up to today (or up to yesterday while today is not signed)
	static Res sum(Req q) {
		Set<LocalDate> days = days(q.num("uid"));
		LocalDate d = today();
		if (!days.contains(d))
			d = d.minusDays(1);
		int sum = 0;
		for (; days.contains(d); d = d.minusDays(1))
			sum++;
		JSONObject r = new JSONObject(true);
		r.put("userId", q.num("uid"));
		r.put("signSum", sum);
		return Res.ok("查询成功", r);
	}

	// days the server's clock is moved by: the JVM-wide property backend.dayShift, set by tests as the
	// passing of days would
	static long shift() {
		return Long.getLong("backend.dayShift", 0);
	}

	static LocalDate today() {
		return LocalDate.now().plusDays(shift());
	}

	static Set<LocalDate> days(int uid) {
		Set<LocalDate> out = new HashSet<LocalDate>();
		List<JSONObject> rows = State.where("usersign", "userId", uid);
		for (JSONObject r : rows)
			out.add(Instant.ofEpochMilli(r.getLongValue("signTime")).atZone(ZoneId.systemDefault()).toLocalDate());
		return out;
	}
}
