// Stand-in backend: the merchant side: a user's store (one each; new ones wait
// in review), its photos, staff member, receipt account and wash services, redeeming a customer's wash order
// (table "xcdd", written by WashApi), the store's income and withdrawals. The staff's review of a store is the
// test-only call test/review, as test/notify stands for a payment provider.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.route;

public final class MerchantApi {
	/** Store status: 1 approved, 2 refused (may resubmit), 3 under review, 4 refused. */
	static final int APPROVED = 1, REVIEW = 3;
	/** Store fields each wash order row shows. */
	static final String[] STORE = { "storeName", "storePhone", "storeAddress", "companyAddress", "companyNum", "lng",
			"lat", "logoUrl" };

	private MerchantApi() {
	}

	static void register() {
		route("business/getBusiness", MerchantApi::get);
		route("business/addBusiness", MerchantApi::add);
		route("business/updBusiness", MerchantApi::update);
		route("businessimg/delBusinessImg", MerchantApi::deleteImg);
		route("businessimg/updBusinessImg", MerchantApi::addImgs);
		route("operator/getOperator", q -> one("operators", q, "暂无工作人员"));
		route("operator/addOperator", MerchantApi::addOperator);
		route("operator/updOperator", MerchantApi::updateOperator);
		route("receivables/getReceivables", q -> one("receivables", q, "暂无收款账号"));
		route("receivables/addReceivables", MerchantApi::addReceivables);
		route("receivables/updReceivables", MerchantApi::updateReceivables);
		route("businessservice/addBusinessService", MerchantApi::addService);
		route("businessservice/updBusinessService", MerchantApi::updateService);
		route("businessservice/delBusinessServiceById", MerchantApi::deleteService);
		route("washcarorder/shopWashcarOrder", MerchantApi::redeem);
		route("business/getXcddByBusinessId", MerchantApi::orders);
		route("cashrecord/addCashRecord", MerchantApi::withdraw);
		route("cashrecord/getCashRecord", q -> Res.ok("查询成功", newest(State.where("cashrecords", "businessId", q.num("businessId")), "cashTime")));
		route("test/review", MerchantApi::review);
	}

	// uid: the owner
	static Res get(Req q) {
		JSONObject b = State.find("businesses", "userId", q.num("uid"));
		if (b == null)
			return Res.fail(1, "您还没有申请成为商户");
		return Res.ok("查询成功", b);
	}

	// multipart: uid, storeName, storePhone, storeAddress, companyAddress, companyNum, lng, lat, businessHours;
	// files logo, license, img1..img6
	static Res add(Req q) {
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "请先登录");
		if (State.find("businesses", "userId", q.num("uid")) != null)
			return Res.fail(1, "您已提交过商户申请");
		JSONObject b = new JSONObject(true);
		b.put("userId", q.num("uid"));
		fill(b, q);
		b.put("logoUrl", file(q, "logo"));
		b.put("licenseUrl", file(q, "license"));
		b.put("status", REVIEW);
		b.put("money", 0.0);
		b.put("income", 0.0);
		b.put("orderNumber", 0);
		b.put("addate", System.currentTimeMillis());
		b.put("createTime", System.currentTimeMillis());
		State.insert("businesses", b);
		for (int i = 1; i <= 6; i++)
			img(b, q.saveFile("img" + i));
		return Res.ok("提交成功，请等待审核", b);
	}

	// multipart: businessId, uid, the fields of add, logo (a file, or "" when unchanged), license (a file when
	// changed), img1..img6 (new store photos, added to the ones it has); a refused store goes back to review
	static Res update(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null || b.getIntValue("userId") != q.num("uid"))
			return Res.fail(1, "商户不存在");
		fill(b, q);
		String logo = q.saveFile("logo");
		if (logo != null)
			b.put("logoUrl", logo);
		String license = q.saveFile("license");
		if (license != null)
			b.put("licenseUrl", license);
		for (int i = 1; i <= 6; i++)
			img(b, q.saveFile("img" + i));
		if (b.getIntValue("status") != APPROVED)
			b.put("status", REVIEW);
		return Res.ok("修改成功", b);
	}

	// id: the photo
	static Res deleteImg(Req q) {
		JSONObject i = State.byId("businessimgs", q.num("id"));
		if (i == null)
			return Res.fail(1, "图片不存在");
		State.table("businessimgs").remove(i);
		return Res.ok("删除成功", null);
	}

	// multipart: userId, businessId, imgId1.., img1..: a file with no id is a new photo, the others stay
	static Res addImgs(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null || b.getIntValue("userId") != q.num("userId"))
			return Res.fail(1, "商户不存在");
		for (int i = 1; q.params.containsKey("imgId" + i); i++)
			if (q.num("imgId" + i) == 0)
				img(b, q.saveFile("img" + i));
		return Res.ok("上传成功", State.where("businessimgs", "businessId", b.getIntValue("id")));
	}

	// uid, businessId, name, phone
	static Res addOperator(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null || b.getIntValue("userId") != q.num("uid"))
			return Res.fail(1, "商户不存在");
		if (State.find("operators", "businessId", q.num("businessId")) != null)
			return Res.fail(1, "该商户已有工作人员");
		if (blank(q, "name", "phone"))
			return Res.fail(1, "请填写工作人员的姓名和电话");
		JSONObject o = new JSONObject(true);
		o.put("businessId", q.num("businessId"));
		o.put("name", q.str("name"));
		o.put("phone", q.str("phone"));
		State.insert("operators", o);
		return Res.ok("提交成功", o);
	}

	// id, name, phone
	static Res updateOperator(Req q) {
		JSONObject o = State.byId("operators", q.num("id"));
		if (o == null)
			return Res.fail(1, "工作人员不存在");
		if (blank(q, "name", "phone"))
			return Res.fail(1, "请填写工作人员的姓名和电话");
		o.put("name", q.str("name"));
		o.put("phone", q.str("phone"));
		return Res.ok("修改成功", o);
	}

	// uid, businessId, payee, weixin, zhifubao
	static Res addReceivables(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null || b.getIntValue("userId") != q.num("uid"))
			return Res.fail(1, "商户不存在");
		if (State.find("receivables", "businessId", q.num("businessId")) != null)
			return Res.fail(1, "收款账号已存在");
		if (blank(q, "payee"))
			return Res.fail(1, "收款人不能为空");
		JSONObject r = new JSONObject(true);
		r.put("businessId", q.num("businessId"));
		payee(r, q);
		State.insert("receivables", r);
		return Res.ok("提交成功", r);
	}

	// id, payee, weixin, zhifubao
	static Res updateReceivables(Req q) {
		JSONObject r = State.byId("receivables", q.num("id"));
		if (r == null)
			return Res.fail(1, "收款账号不存在");
		if (blank(q, "payee"))
			return Res.fail(1, "收款人不能为空");
		payee(r, q);
		return Res.ok("修改成功", r);
	}

	// businessId, serviceType (1 标准洗车, 2 精细洗车), money; status 2: the store has that type already
	static Res addService(Req q) {
		if (State.byId("businesses", q.num("businessId")) == null)
			return Res.fail(1, "商户不存在");
		Res wrong = checkService(q, q.num("businessId"), 0);
		if (wrong != null)
			return wrong;
		JSONObject s = new JSONObject(true);
		s.put("businessId", q.num("businessId"));
		s.put("status", 1);
		service(s, q);
		State.insert("businessservices", s);
		return Res.ok("添加成功", s);
	}

	// id, serviceType, money
	static Res updateService(Req q) {
		JSONObject s = State.byId("businessservices", q.num("id"));
		if (s == null)
			return Res.fail(1, "服务不存在");
		Res wrong = checkService(q, s.getIntValue("businessId"), s.getIntValue("id"));
		if (wrong != null)
			return wrong;
		service(s, q);
		return Res.ok("修改成功", s);
	}

	// id
	static Res deleteService(Req q) {
		JSONObject s = State.byId("businessservices", q.num("id"));
		if (s == null)
			return Res.fail(1, "服务不存在");
		State.table("businessservices").remove(s);
		return Res.ok("删除成功", null);
	}

	// washcarOrdaerId, orderPwd (the code the customer shows), businessId, uid (the customer), businessServiceId:
	// the order is used, its price goes to the store
	static Res redeem(Req q) {
		JSONObject o = State.find("xcdd", "washcarOrdaerId", q.num("washcarOrdaerId"));
		if (o == null || (q.num("uid") != 0 && o.getIntValue("userId") != q.num("uid")))
			return Res.fail(1, "订单不存在");
		if (o.getIntValue("businessId") != q.num("businessId"))
			return Res.fail(1, "该订单不是本店的订单");
		if (o.getIntValue("status") == 1)
			return Res.fail(1, "该订单已使用");
		if (!String.valueOf(o.getString("orderPwd")).equalsIgnoreCase(q.str("orderPwd")))
			return Res.fail(1, "验证码错误");
		o.put("status", 1);
		o.put("useTime", System.currentTimeMillis());
		JSONObject b = State.byId("businesses", o.getIntValue("businessId"));
		double price = o.getDoubleValue("purchaseMoney");
		b.put("money", b.getDoubleValue("money") + price);
		b.put("income", b.getDoubleValue("income") + price);
		b.put("orderNumber", b.getIntValue("orderNumber") + 1);
		return Res.ok("消费成功", o);
	}

	// businessId, status: 0 all, 2 unused, 1 used; newest first, with the store's fields
	static Res orders(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : State.where("xcdd", "businessId", q.num("businessId"))) {
			if (q.num("status") != 0 && o.getIntValue("status") != q.num("status"))
				continue;
			JSONObject row = new JSONObject(true);
			row.putAll(o);
			for (String k : STORE)
				if (row.get(k) == null && b != null)
					row.put(k, b.get(k));
			out.add(row);
		}
		return Res.ok("查询成功", newest(out, "purchaseTime"));
	}

	// businessId, accountType (1 WeChat, 2 Alipay), money: whole hundreds, at most the store's balance
	static Res withdraw(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null || b.getIntValue("status") != APPROVED)
			return Res.fail(1, "商户不存在");
		int money = q.num("money");
		if (money < 100 || money % 100 != 0)
			return Res.fail(1, "提现金额为100元的整数倍");
		if (money > b.getDoubleValue("money"))
			return Res.fail(1, "超过可提现余额");
		if (q.num("accountType") != 1 && q.num("accountType") != 2)
			return Res.fail(1, "请选择提现方式");
		b.put("money", b.getDoubleValue("money") - money);
		JSONObject c = new JSONObject(true);
		c.put("businessId", b.getIntValue("id"));
		c.put("accountType", q.num("accountType"));
		c.put("money", (double) money);
		c.put("status", 2);
		c.put("cashTime", System.currentTimeMillis());
		State.insert("cashrecords", c);
		return Res.ok("提现申请已提交，请等待审核", c);
	}

	// test only (the staff's review): businessId, status
	static Res review(Req q) {
		JSONObject b = State.byId("businesses", q.num("businessId"));
		if (b == null)
			return Res.fail(1, "商户不存在");
		b.put("status", q.num("status"));
		return Res.ok("审核完成", b);
	}

	// the one row of the table for businessId
	static Res one(String table, Req q, String none) {
		JSONObject r = State.find(table, "businessId", q.num("businessId"));
		return r == null ? Res.fail(1, none) : Res.ok("查询成功", r);
	}

	static void fill(JSONObject b, Req q) {
		for (String k : new String[] { "storeName", "storePhone", "storeAddress", "companyAddress", "companyNum", "lng",
				"lat", "businessHours" })
			if (q.str(k) != null)
				b.put(k, q.str(k).trim());
	}

	static String file(Req q, String name) {
		String path = q.saveFile(name);
		return path == null ? "" : path;
	}

	static void img(JSONObject b, String path) {
		if (path == null)
			return;
		JSONObject i = new JSONObject(true);
		i.put("businessId", b.getIntValue("id"));
		i.put("imgUrl", path);
		State.insert("businessimgs", i);
	}

	static void payee(JSONObject r, Req q) {
		r.put("payee", q.str("payee").trim());
		r.put("weixin", q.str("weixin") == null ? "" : q.str("weixin").trim());
		r.put("zhifubao", q.str("zhifubao") == null ? "" : q.str("zhifubao").trim());
	}

	// a refusal, or null when type and price are right and no other service of the store has the type
	static Res checkService(Req q, int businessId, int self) {
		if (q.num("serviceType") != 1 && q.num("serviceType") != 2)
			return Res.fail(1, "请选择服务类型");
		if (q.dbl("money") <= 0)
			return Res.fail(1, "请输入正确的服务金额");
		for (JSONObject s : State.where("businessservices", "businessId", businessId))
			if (s.getIntValue("id") != self && s.getIntValue("serviceType") == q.num("serviceType"))
				return Res.fail(2, "两条服务的类型不能相同");
		return null;
	}

	static void service(JSONObject s, Req q) {
		s.put("serviceType", q.num("serviceType"));
		s.put("money", q.dbl("money"));
		s.put("remarks", q.num("serviceType") == 1 ? "标准洗车" : "精细洗车");
	}

	static boolean blank(Req q, String... keys) {
		for (String k : keys)
			if (q.str(k) == null || q.str(k).trim().isEmpty())
				return true;
		return false;
	}

	static List<JSONObject> newest(List<JSONObject> rows, String time) {
		rows.sort(Comparator.comparingLong((JSONObject r) -> -r.getLongValue(time)));
		return rows;
	}
}
