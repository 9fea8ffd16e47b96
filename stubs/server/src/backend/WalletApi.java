// Stand-in backend: the user's wallet - top-up packages, top-up orders and the capital record.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static backend.BackendServer.route;

/**
 * Table "usercapital", one row per movement of a user's money, with modle.UserCapitalEntity's names:
 * uid, type (1 = spending: a wash order paid from the balance, 2 = top-up), orders (the order number),
 * capitalMoney (the amount; for a top-up what was paid), remarks (a top-up's bonus), capitalTime (epoch ms).
 */
public final class WalletApi {
	static final int SPENDING = 1;
	static final int TOP_UP = 2;

	private WalletApi() {
	}

	static void register() {
		route("paypackage/getPayPackage", WalletApi::packages);
		route("usercapital/getUserCapital", WalletApi::capital);
		route("pay/addUserOrder", WalletApi::topUp);
	}

	// no params; the client takes the first package as chosen, so the list is never empty
	static Res packages(Req q) {
		return Res.ok("查询成功", State.table("paypackage"));
	}

	// uid, type; newest first
	static Res capital(Req q) {
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "用户不存在");
		JSONArray out = new JSONArray();
		for (JSONObject r : State.where("usercapital", "uid", q.num("uid")))
			if (r.getIntValue("type") == q.num("type"))
				out.add(0, r);
		return Res.ok("查询成功", out);
	}

	// uid, payMoney, giveMoeny, actualMoney, payMode (0 Alipay, 1 WeChat); the amounts come from the package
	// whose payMoney was sent, not from the client
	static Res topUp(Req q) {
		JSONObject u = State.byId("users", q.num("uid"));
		if (u == null)
			return Res.fail(1, "用户不存在");
		JSONObject pkg = null;
		for (JSONObject p : State.table("paypackage"))
			if (p.getDoubleValue("payMoney") == q.dbl("payMoney"))
				pkg = p;
		if (pkg == null)
			return Res.fail(1, "充值套餐不存在");
		final double pay = pkg.getDoubleValue("payMoney");
		final double actual = pkg.getDoubleValue("actualMoney");
		final String give = pkg.getString("giveMoeny");
		final String[] no = new String[1];
		no[0] = Payments.create(() -> {
			u.put("money", u.getDoubleValue("money") + actual);
			JSONObject r = new JSONObject(true);
			r.put("uid", u.getIntValue("id"));
			r.put("type", TOP_UP);
			r.put("orders", no[0]);
			r.put("capitalMoney", pay);
			r.put("remarks", give);
			r.put("capitalTime", System.currentTimeMillis());
			State.insert("usercapital", r);
		});
		return Res.ok("下单成功", Payments.answer(no[0], q.num("payMode") == 0, pay, "钱包充值"));
	}
}
