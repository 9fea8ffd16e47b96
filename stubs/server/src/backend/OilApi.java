// Stand-in backend: oil cards, top-up offers, oil orders and their records, fuel coupons (加油金 tickets) and
// invitations. An invitation is a user whose "inviter" was set at registration
// (UserApi.addUser). Coupons come from invitations: the invited user gets 50 yuan in three coupons (the
// share text's "送你50元加油卡"), the inviter gets one when an invited user's first top-up is paid.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.route;

public final class OilApi {
	static final long DAY = 24L * 3600 * 1000;
	/** A coupon can be used for 30 days. */
	static final long TICKET_DAYS = 30;

	private OilApi() {
	}

	static void register() {
		route("oilcardset/getOilCardSet", q -> Res.ok("查询成功", State.table("oilcardset")));
		route("oilcard/getOilCard", OilApi::cards);
		route("oilcard/addOilCard", OilApi::addCard);
		route("oilcard/delOilCard", OilApi::delCard);
		route("pay/addOilOrder", OilApi::addOrder);
		route("oilcardrecord/getOilCardRecord", OilApi::records);
		route("ticket/getTicketBySta", OilApi::ticketsByStatus);
		route("ticket/getNoTicket", OilApi::ticketCounts);
		route("ticket/getMonthTicket", OilApi::monthTickets);
		route("yqfx/yqbd", OilApi::ranking);
		route("invita/getInvitaCount", OilApi::inviteCount);
		route("invita/getInvitaList", OilApi::inviteList);
	}

	// uid; no card is a refusal (the client takes the first card of a success)
	static Res cards(Req q) {
		List<JSONObject> cards = State.where("oilcards", "uid", q.num("uid"));
		if (cards.isEmpty())
			return Res.fail(1, "您还没有添加油卡");
		return Res.ok("查询成功", cards);
	}

	// uid, cardNo, cardType: 1 中石化 (19 digits), 2 中石油 (16 digits)
	static Res addCard(Req q) {
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "请先登录");
		String no = q.str("cardNo") == null ? "" : q.str("cardNo").trim();
		int type = q.num("cardType");
		if (!(type == 1 && no.matches("\\d{19}")) && !(type == 2 && no.matches("\\d{16}")))
			return Res.fail(1, "油卡卡号格式不正确");
		for (JSONObject c : State.where("oilcards", "uid", q.num("uid")))
			if (no.equals(c.getString("cardNo")))
				return Res.fail(1, "该油卡已添加");
		JSONObject c = new JSONObject(true);
		c.put("uid", q.num("uid"));
		c.put("cardNo", no);
		c.put("cardType", type);
		return Res.ok("添加成功", State.insert("oilcards", c));
	}

	// cardId
	static Res delCard(Req q) {
		JSONObject c = State.byId("oilcards", q.num("cardId"));
		if (c == null)
			return Res.fail(1, "油卡不存在");
		State.table("oilcards").remove(c);
		return Res.ok("删除成功", null);
	}

	// uid, cardId, oilSetId, rechargeMoney (face value), payMoney, moneyMonth, status ("8": oil top-up),
	// payMode (0 Alipay, 1 WeChat), ticket (coupon id or 0); the price is checked against the offer and coupon
	static Res addOrder(Req q) {
		int uid = q.num("uid");
		JSONObject card = State.byId("oilcards", q.num("cardId"));
		if (card == null || card.getIntValue("uid") != uid)
			return Res.fail(1, "油卡不存在");
		JSONObject set = State.byId("oilcardset", q.num("oilSetId"));
		if (set == null)
			return Res.fail(1, "充值套餐不存在");
		boolean instant = set.getIntValue("types") == 1;
		int face = (int) q.dbl("rechargeMoney");
		int months = instant ? 1 : set.getIntValue("monthss");
		if (instant ? face != set.getIntValue("monthss") : face < 100 * months || face % (100 * months) != 0)
			return Res.fail(1, "充值金额有误");
		JSONObject ticket = null;
		if (q.num("ticket") != 0) {
			ticket = State.byId("tickets", q.num("ticket"));
			if (ticket == null || ticket.getIntValue("uid") != uid || !usable(ticket)
					|| !(instant ? "1".equals(ticket.getString("type")) && face == ticket.getIntValue("consume")
							: "2".equals(ticket.getString("type")) && face >= ticket.getIntValue("consume")))
				return Res.fail(1, "优惠券不可用");
		}
		double pay = face * set.getDoubleValue("rates") / 100 - (ticket == null ? 0 : ticket.getIntValue("money"));
		if (Math.abs(pay - q.dbl("payMoney")) > 0.01)
			return Res.fail(1, "支付金额有误");
		JSONObject order = new JSONObject(true);
		order.put("uid", uid);
		order.put("cardId", card.getIntValue("id"));
		order.put("oilSetId", set.getIntValue("id"));
		order.put("rechargeMoney", face);
		order.put("payMoney", pay);
		order.put("moneyMonth", q.str("moneyMonth"));
		order.put("months", months);
		order.put("ticket", ticket == null ? 0 : ticket.getIntValue("id"));
		order.put("payMode", q.num("payMode"));
		order.put("paid", false);
		order.put("addDate", System.currentTimeMillis());
		final JSONObject o = State.insert("oilorders", order);
		String no = Payments.create(() -> paid(o));
		o.put("orderNo", no);
		return Res.ok("下单成功", Payments.answer(no, q.num("payMode") == 0, pay, "加油卡充值"));
	}

	// what paying does: the coupon is used, the card gets one record per month (the first one now, the
	// rest pending, one month apart), and an invited user's first paid top-up earns the inviter a coupon
	static void paid(JSONObject o) {
		long now = System.currentTimeMillis();
		boolean first = firstPaid(o.getIntValue("uid")) == null;
		o.put("paid", true);
		o.put("payDate", now);
		JSONObject ticket = State.byId("tickets", o.getIntValue("ticket"));
		if (ticket != null)
			ticket.put("status", "1");
		JSONObject card = State.byId("oilcards", o.getIntValue("cardId"));
		int months = o.getIntValue("months");
		Calendar when = Calendar.getInstance();
		for (int i = 0; i < months; i++) {
			JSONObject r = new JSONObject(true);
			r.put("cardId", o.getIntValue("cardId"));
			r.put("orderId", o.getIntValue("id"));
			r.put("cardNo", card == null ? "" : card.getString("cardNo"));
			r.put("rechargeMoney", o.getDoubleValue("rechargeMoney") / months);
			r.put("rechargeDate", when.getTimeInMillis());
			r.put("status", i == 0 ? 1 : 2);
			State.insert("oilcardrecords", r);
			when.add(Calendar.MONTH, 1);
		}
		JSONObject user = State.byId("users", o.getIntValue("uid"));
		if (first && user != null && user.getIntValue("inviter") != 0)
			ticket(user.getIntValue("inviter"), 15, "2", 600, "套餐充值满600元可用（邀请好友奖励）", now, "invite");
	}

	// cardId; newest first
	static Res records(Req q) {
		List<JSONObject> out = new ArrayList<JSONObject>(State.where("oilcardrecords", "cardId", q.num("cardId")));
		out.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("id")));
		return Res.ok("查询成功", out);
	}

	// uid, status: "0" all, "1" used, "2" unused (expired ones included; the client sets them apart)
	static Res ticketsByStatus(Req q) {
		String status = q.str("status");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : tickets(q.num("uid")))
			if ("0".equals(status) || t.getString("status").equals(status))
				out.add(t);
		return Res.ok("查询成功", out);
	}

	// uid: counts all / unused / used, and the credit still usable
	static Res ticketCounts(Req q) {
		int all = 0, no = 0, yes = 0, money = 0;
		for (JSONObject t : tickets(q.num("uid"))) {
			all++;
			if ("1".equals(t.getString("status")))
				yes++;
			else
				no++;
			if (usable(t))
				money += t.getIntValue("money");
		}
		JSONObject r = new JSONObject(true);
		r.put("noMoney", String.valueOf(money));
		r.put("allCount", all);
		r.put("noCount", no);
		r.put("yesCount", yes);
		return Res.ok("查询成功", r);
	}

	// uid: the credit received this month
	static Res monthTickets(Req q) {
		int sum = 0;
		for (JSONObject t : tickets(q.num("uid")))
			if (t.getLongValue("addDate") >= monthStart())
				sum += t.getIntValue("money");
		JSONObject r = new JSONObject(true);
		r.put("sum", String.valueOf(sum));
		return Res.ok("查询成功", r);
	}

	// this month's ranking of inviters by users registered through them; at least three rows
	static Res ranking(Req q) {
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (JSONObject u : State.table("users"))
			if (u.getIntValue("inviter") != 0 && u.getLongValue("createTime") >= monthStart())
				counts.merge(u.getIntValue("inviter"), 1, Integer::sum);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			JSONObject inviter = State.byId("users", e.getKey());
			JSONObject r = new JSONObject(true);
			r.put("number", e.getValue());
			r.put("phone", inviter == null ? "" : inviter.getString("phone"));
			out.add(r);
		}
		out.sort(Comparator.comparingInt((JSONObject r) -> -r.getIntValue("number")));
		while (out.size() < 3) {
			JSONObject r = new JSONObject(true);
			r.put("number", 0);
			r.put("phone", "");
			out.add(r);
		}
		return Res.ok("查询成功", out.subList(0, Math.min(10, out.size())));
	}

	// uid: users invited, how many of them topped up, the credit earned by inviting and what is left of it
	static Res inviteCount(Req q) {
		int uid = q.num("uid");
		int register = 0, recharge = 0, all = 0, left = 0;
		for (JSONObject u : State.where("users", "inviter", uid)) {
			register++;
			if (firstPaid(u.getIntValue("id")) != null)
				recharge++;
		}
		for (JSONObject t : tickets(uid))
			if ("invite".equals(t.getString("source"))) {
				all += t.getIntValue("money");
				if (usable(t))
					left += t.getIntValue("money");
			}
		JSONObject r = new JSONObject(true);
		r.put("allMoney", String.valueOf(all));
		r.put("recharge", String.valueOf(recharge));
		r.put("noMoney", String.valueOf(left));
		r.put("register", String.valueOf(register));
		return Res.ok("查询成功", r);
	}

	// uid: the users invited, newest first, with their first paid top-up if any
	static Res inviteList(Req q) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : State.where("users", "inviter", q.num("uid"))) {
			JSONObject first = firstPaid(u.getIntValue("id"));
			JSONObject r = new JSONObject(true);
			r.put("invitaId", u.getString("phone"));
			r.put("addDate", u.getLongValue("createTime"));
			r.put("rechargeDate", first == null ? null : first.getLong("payDate"));
			r.put("rechargeMoney", first == null ? 0 : first.getDoubleValue("rechargeMoney"));
			out.add(0, r);
		}
		return Res.ok("查询成功", out);
	}

	// the user's coupons; an invited user's welcome coupons are handed out the first time they are asked for
	static List<JSONObject> tickets(int uid) {
		JSONObject u = State.byId("users", uid);
		if (u != null && u.getIntValue("inviter") != 0 && State.where("tickets", "uid", uid).stream()
				.noneMatch(t -> "welcome".equals(t.getString("source")))) {
			long at = u.getLongValue("createTime");
			ticket(uid, 5, "1", 100, "即时充值100元可用", at, "welcome");
			ticket(uid, 15, "2", 600, "套餐充值满600元可用", at, "welcome");
			ticket(uid, 30, "1", 500, "即时充值500元可用", at, "welcome");
		}
		return State.where("tickets", "uid", uid);
	}

	// a coupon of money yuan; type "1" for an instant top-up of exactly consume yuan, "2" for a package of
	// at least consume yuan
	static void ticket(int uid, int money, String type, int consume, String info, long at, String source) {
		JSONObject t = new JSONObject(true);
		t.put("uid", uid);
		t.put("money", money);
		t.put("consume", consume);
		t.put("type", type);
		t.put("info", info);
		t.put("status", "2");
		t.put("addDate", at);
		t.put("endDate", at + TICKET_DAYS * DAY);
		t.put("source", source);
		State.insert("tickets", t);
	}

	static boolean usable(JSONObject t) {
		return "2".equals(t.getString("status")) && t.getLongValue("endDate") > System.currentTimeMillis();
	}

	// the user's earliest paid oil order, or null
	static JSONObject firstPaid(int uid) {
		JSONObject first = null;
		for (JSONObject o : State.where("oilorders", "uid", uid))
			if (o.getBooleanValue("paid") && (first == null || o.getLongValue("payDate") < first.getLongValue("payDate")))
				first = o;
		return first;
	}

	static long monthStart() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
