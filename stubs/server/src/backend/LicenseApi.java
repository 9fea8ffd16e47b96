// Stand-in backend: the user's driving licences and their points. The points come
// from an outside service (the traffic authority); the stand-in reads what it holds from the seed entry
// "licensepoints" (licence number -> name, file number, deducted points) and counts 0 deducted otherwise.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;

import static backend.BackendServer.route;

public final class LicenseApi {
	/** Points of a licence for a scoring year. */
	static final int FULL = 12;
	/** Points queries per licence a day. */
	static final int DAILY = 100;

	private LicenseApi() {
	}

	static void register() {
		route("license/getLicenses", LicenseApi::list);
		route("license/addLicense", LicenseApi::add);
		route("license/updLicense", LicenseApi::update);
		route("license/delLicense", LicenseApi::delete);
		route("license/getLicense", LicenseApi::get);
		route("license/getLicenseKF", LicenseApi::points);
	}

	// uid
	static Res list(Req q) {
		List<JSONObject> mine = State.where("licenses", "uid", q.num("uid"));
		for (JSONObject l : mine)
			today(l);
		return Res.ok("查询成功", mine);
	}

	// uid, name, licensenumber (驾驶证号), licenseid (档案编号)
	static Res add(Req q) {
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "请先登录");
		for (JSONObject l : State.where("licenses", "uid", q.num("uid")))
			if (l.getString("licensenumber").equals(q.str("licensenumber")))
				return Res.fail(1, "该驾照已添加");
		JSONObject l = new JSONObject(true);
		l.put("uid", q.num("uid"));
		l.put("count", 0);
		l.put("countDay", LocalDate.now().toString());
		fill(l, q);
		State.insert("licenses", l);
		return Res.ok("添加成功", l);
	}

	// id, name, licensenumber, licenseid
	static Res update(Req q) {
		JSONObject l = State.byId("licenses", q.num("id"));
		if (l == null)
			return Res.fail(1, "驾照不存在");
		fill(l, q);
		return Res.ok("修改成功", l);
	}

	// id
	static Res delete(Req q) {
		JSONObject l = State.byId("licenses", q.num("id"));
		if (l == null)
			return Res.fail(1, "驾照不存在");
		State.table("licenses").remove(l);
		return Res.ok("删除成功", null);
	}

	// id
	static Res get(Req q) {
		JSONObject l = State.byId("licenses", q.num("id"));
		if (l == null)
			return Res.fail(1, "驾照不存在");
		return Res.ok("查询成功", today(l));
	}

	// id: asks the points source again; one of the day's queries
	static Res points(Req q) {
		JSONObject l = State.byId("licenses", q.num("id"));
		if (l == null)
			return Res.fail(1, "驾照不存在");
		if (today(l).getIntValue("count") >= DAILY)
			return Res.fail(1, "该驾照今日查询次数已用完");
		l.put("count", l.getIntValue("count") + 1);
		read(l);
		JSONObject r = new JSONObject(true);
		r.put("score", l.getIntValue("score"));
		return Res.ok("查询成功", r);
	}

	private static void fill(JSONObject l, Req q) {
		l.put("name", q.str("name") == null ? "" : q.str("name").trim());
		l.put("licensenumber", q.str("licensenumber") == null ? "" : q.str("licensenumber").trim());
		l.put("licenseid", q.str("licenseid") == null ? "" : q.str("licenseid").trim());
		read(l);
	}

	// the source's record of the licence: status 2 when it names another holder or file number
	private static void read(JSONObject l) {
		JSONObject src = State.seed("licensepoints").getJSONObject(l.getString("licensenumber"));
		boolean wrong = src != null && !(src.getString("name").equals(l.getString("name"))
				&& src.getString("licenseid").equals(l.getString("licenseid")));
		int score = src == null || wrong ? 0 : src.getIntValue("score");
		l.put("status", wrong ? 2 : 1);
		l.put("score", score);
		l.put("fen", FULL - score);
		l.put("updTime", System.currentTimeMillis());
	}

	// the day's query count starts again each day
	private static JSONObject today(JSONObject l) {
		String day = LocalDate.now().toString();
		if (!day.equals(l.getString("countDay"))) {
			l.put("count", 0);
			l.put("countDay", day);
		}
		return l;
	}
}
