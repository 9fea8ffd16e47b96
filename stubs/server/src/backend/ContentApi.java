// Stand-in backend: reference data and content and the H5 pages the app's
// web views open. All of it is read from the seed.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.route;

public final class ContentApi {
	private ContentApi() {
	}

	static void register() {
		route("city/getCity", q -> Res.ok("查询成功", State.table("cities")));
		route("cityarea/getCtiyByArealevel", q -> Res.ok("查询成功", State.where("areas", "arealevel", q.num("arealevel"))));
		route("cityarea/getCtiyShi", q -> Res.ok("查询成功", State.where("areas", "arealevel", 2)));
		route("cityarea/getCtiyQu", q -> Res.ok("查询成功", State.where("areas", "parentno", q.str("areano"))));
		route("cityarea/getCtiyByName", ContentApi::cityByName);
		route("notice/getNotice", q -> Res.ok("查询成功", State.table("notices")));
		route("ad/getAd", q -> Res.ok("查询成功", State.table("ads")));
		route("flad/getAd", q -> Res.ok("查询成功", State.table("flads")));
		// 热门推荐: recommended first; 最高收益: highest profit first
		route("financing/getRmtj", q -> financing(q, Comparator.comparingInt((JSONObject f) -> -f.getIntValue("recommend"))));
		route("financing/getZgsy", q -> financing(q, Comparator.comparingDouble((JSONObject f) -> -f.getDoubleValue("profit"))));

		route("h5/qd", ContentApi::signPage);
		route("notice", ContentApi::noticePage);
		route("kfzx/info", q -> Res.html("客服中心", "<p>" + Res.esc(State.seed("config").getString("kfzx")) + "</p>"));
		route("ad/fxgg", ContentApi::invitePage);
		// the pages the seed's links point at: /request/h5/<name>
		JSONObject pages = State.seed("pages");
		for (String name : pages.keySet()) {
			JSONObject p = pages.getJSONObject(name);
			route("h5/" + name, q -> Res.html(p.getString("title"), "<p>" + Res.esc(p.getString("content")) + "</p>"));
		}
	}

	// name: part of a city's name (search box)
	static Res cityByName(Req q) {
		String name = q.str("name") == null ? "" : q.str("name").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : State.where("areas", "arealevel", 2))
			if (a.getString("areaname").contains(name))
				out.add(a);
		return Res.ok("查询成功", out);
	}

	// page (from 1), maxPage (rows per page)
	static Res financing(Req q, Comparator<JSONObject> order) {
		List<JSONObject> all = new ArrayList<JSONObject>(State.table("financing"));
		all.sort(order);
		int page = Math.max(1, q.num("page"));
		int size = q.num("maxPage") > 0 ? q.num("maxPage") : 20;
		int from = Math.min(all.size(), (page - 1) * size);
		return Res.ok("查询成功", all.subList(from, Math.min(all.size(), from + size)));
	}

	// id: the user; the sign-in itself is usersign/addUserSign
	static Res signPage(Req q) {
		if (State.byId("users", q.num("id")) == null)
			return Res.html("每日签到", "<p>请先登录</p>");
		return Res.html("每日签到", "<p>每天签到领积分，连续签到有惊喜。</p>"
				+ "<form method=\"post\" action=\"/request/usersign/addUserSign\">"
				+ "<input type=\"hidden\" name=\"uid\" value=\"" + q.num("id") + "\">"
				+ "<button type=\"submit\">立即签到</button></form>");
	}

	// id: the notice
	static Res noticePage(Req q) {
		JSONObject n = State.byId("notices", q.num("id"));
		if (n == null)
			return Res.html("公告详情", "<p>公告不存在</p>");
		return Res.html(n.getString("noticeTitle"), "<p>" + Res.esc(n.getString("noticeContent")) + "</p>");
	}

	// uid: the inviting user, if any; registering here records them as the inviter
	static Res invitePage(Req q) {
		String inviter = q.num("uid") > 0 ? String.valueOf(q.num("uid")) : "";
		return Res.html("邀请注册", "<p>好友邀请您注册，用手机号领取验证码后完成注册。</p>"
				+ "<form method=\"post\" action=\"/request/user/register/sendCode\">"
				+ "<input name=\"phone\" placeholder=\"手机号\"> <button type=\"submit\">获取验证码</button></form>"
				+ "<form method=\"post\" action=\"/request/user/register/addUser\">"
				+ "<input name=\"phone\" placeholder=\"手机号\"> <input name=\"code\" placeholder=\"验证码\">"
				+ "<input type=\"hidden\" name=\"inviter\" value=\"" + inviter + "\">"
				+ " <button type=\"submit\">注册</button></form>");
	}
}
