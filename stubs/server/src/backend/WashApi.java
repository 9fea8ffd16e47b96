// Stand-in backend: car washes for the customer - nearby stores, their services and photos, wash orders
// paid from the balance or through a third-party payment.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static backend.BackendServer.route;

/**
 * Stores are the seed table "businesses" (status 1 = approved), their services "businessservices" (serviceType
 * 1 = 标准洗车, 2 = 精细洗车) and photos "businessimgs". Table "xcdd" holds one row per wash order with
 * modle.Xcdd's names: washcarOrdaerId (= id), userId, businessId, businessServiceId, serviceType,
 * purchaseMoney, purchaseTime, purchaseDate, useTime, status (2 = unused, 1 = used), orderPwd, orderLink,
 * and payType (the type it was paid by: 2 balance, 1 WeChat, 3 Alipay); the store's fields are joined in
 * when a list is read.
 */
public final class WashApi {
	static final int UNUSED = 2;
	static final int BALANCE = 2;
	static final int ALIPAY = 3;
	private static final Random RANDOM = new Random();
	private static final String PWD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private WashApi() {
	}

	static void register() {
		route("business/getDdxc", WashApi::nearby);
		route("businessservice/getBusinessService", q -> Res.ok("查询成功", State.where("businessservices", "businessId", q.num("businessId"))));
		// always a list, also when the store has no photo
		route("businessimg/getBusinessImg", q -> Res.ok("查询成功", State.where("businessimgs", "businessId", q.num("businessId"))));
		route("business/getXcddByUid", WashApi::orders);
		route("washcarorder/addWashcarOrder", WashApi::order);
		route("pay/addWashCarOrder", WashApi::payOrder);
	}

	// lat, lng: the user's position; every approved store with its distance (jl, metres) and the prices of
	// its standard (zdMoney) and fine (zgMoney) wash, 0 when it has none; nearest first
	static Res nearby(Req q) {
		if (q.dbl("lat") == 0 || q.dbl("lng") == 0)
			return Res.fail(1, "未获取到您的位置");
		JSONArray out = new JSONArray();
		for (JSONObject b : State.where("businesses", "status", MerchantApi.APPROVED)) {
			JSONObject r = (JSONObject) b.clone();
			r.put("jl", distance(q.dbl("lat"), q.dbl("lng"), b.getDoubleValue("lat"), b.getDoubleValue("lng")));
			r.put("zdMoney", price(b.getIntValue("id"), 1));
			r.put("zgMoney", price(b.getIntValue("id"), 2));
			out.add(r);
		}
		out.sort((x, y) -> Double.compare(((JSONObject) x).getDoubleValue("jl"), ((JSONObject) y).getDoubleValue("jl")));
		return Res.ok("查询成功", out);
	}

	// uid, status: 0 all, 2 unused, 1 used; newest first (none for a user not logged in)
	static Res orders(Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject o : State.where("xcdd", "userId", q.num("uid")))
			if (q.num("status") == 0 || o.getIntValue("status") == q.num("status"))
				out.add(0, withStore(o));
		return Res.ok("查询成功", out);
	}

	// uid, businessId, businessServiceId, type: 2 pays from the balance; an order paid by WeChat or Alipay is
	// made when its payment is notified
	static Res order(Req q) {
		if (q.num("type") != BALANCE)
			return Res.fail(1, "订单未支付");
		JSONObject u = State.byId("users", q.num("uid"));
		JSONObject s = State.byId("businessservices", q.num("businessServiceId"));
		Res refused = check(u, s, q.num("businessId"));
		if (refused != null)
			return refused;
		double money = s.getDoubleValue("money");
		if (u.getDoubleValue("money") < money)
			return Res.fail(2, "余额不足，请先充值");
		u.put("money", u.getDoubleValue("money") - money);
		JSONObject o = create(u, s, BALANCE);
		JSONObject c = new JSONObject(true);
		c.put("uid", u.getIntValue("id"));
		c.put("type", WalletApi.SPENDING);
		c.put("orders", String.valueOf(o.getLongValue("purchaseDate")));
		c.put("capitalMoney", money);
		c.put("remarks", "");
		c.put("capitalTime", o.getLongValue("purchaseTime"));
		State.insert("usercapital", c);
		return Res.ok("购买成功", withStore(o));
	}

	// uid, businessId, businessServiceId, type: 1 WeChat, 3 Alipay; the order is made once the payment is notified
	static Res payOrder(Req q) {
		JSONObject u = State.byId("users", q.num("uid"));
		JSONObject s = State.byId("businessservices", q.num("businessServiceId"));
		Res refused = check(u, s, q.num("businessId"));
		if (refused != null)
			return refused;
		int type = q.num("type") == ALIPAY ? ALIPAY : 1;
		String no = Payments.create(() -> create(u, s, type));
		String subject = (s.getIntValue("serviceType") == 1 ? "标准洗车" : "精细洗车") + "-"
				+ State.byId("businesses", s.getIntValue("businessId")).getString("storeName");
		return Res.ok("下单成功", Payments.answer(no, type == ALIPAY, s.getDoubleValue("money"), subject));
	}

	// the refusal for a purchase, or null when it may go on
	private static Res check(JSONObject u, JSONObject s, int businessId) {
		if (u == null)
			return Res.fail(1, "请先登录");
		if (s == null || s.getIntValue("businessId") != businessId)
			return Res.fail(1, "该服务不存在");
		JSONObject b = State.byId("businesses", businessId);
		if (b == null || b.getIntValue("status") != MerchantApi.APPROVED)
			return Res.fail(1, "该门店暂停营业");
		if (b.getIntValue("userId") == u.getIntValue("id"))
			return Res.fail(1, "不能购买自己的服务");
		return null;
	}

	private static JSONObject create(JSONObject u, JSONObject s, int payType) {
		long now = System.currentTimeMillis();
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 6; i++)
			pwd.append(PWD_CHARS.charAt(RANDOM.nextInt(PWD_CHARS.length())));
		JSONObject o = new JSONObject(true);
		o.put("userId", u.getIntValue("id"));
		o.put("businessId", s.getIntValue("businessId"));
		o.put("businessServiceId", s.getIntValue("id"));
		o.put("serviceType", s.getIntValue("serviceType"));
		o.put("purchaseMoney", s.getDoubleValue("money"));
		o.put("purchaseTime", now);
		o.put("purchaseDate", now);
		o.put("useTime", null);
		o.put("status", UNUSED);
		o.put("orderPwd", pwd.toString());
		o.put("payType", payType);
		State.insert("xcdd", o);
		int id = o.getIntValue("id");
		o.put("washcarOrdaerId", id);
		o.put("orderLink", "/request/washcarorder/shopWashcarOrder?washcarOrdaerId=" + id + "&orderPwd=" + pwd
				+ "&uid=" + u.getIntValue("id") + "&businessServiceId=" + s.getIntValue("id"));
		return o;
	}

	// the order with its store's name, phone, address, position and logo
	private static JSONObject withStore(JSONObject o) {
		JSONObject r = (JSONObject) o.clone();
		JSONObject b = State.byId("businesses", o.getIntValue("businessId"));
		if (b != null)
			for (String k : new String[] {"storeName", "storePhone", "storeAddress", "companyAddress", "companyNum", "lng", "lat", "logoUrl"})
				r.put(k, b.get(k));
		return r;
	}

	// the price of the store's service of this type, 0 when it has none
	private static double price(int businessId, int serviceType) {
		for (JSONObject s : State.where("businessservices", "businessId", businessId))
			if (s.getIntValue("serviceType") == serviceType)
				return s.getDoubleValue("money");
		return 0;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
	}
}
