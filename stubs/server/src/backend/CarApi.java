// Stand-in backend: the user's cars and their traffic violations, sell-my-car leads and car-owner loan requests
// (wydk/addWydk). Violations come from an outside service (the traffic authority);
// the stand-in reads the records it holds per plate from the seed entry "violations" and invents none.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.route;

public final class CarApi {
	private CarApi() {
	}

	static void register() {
		route("car/getMyCar", CarApi::list);
		route("car/getCar", CarApi::get);
		route("car/addMyCar", CarApi::add);
		route("car/updMyCar", CarApi::update);
		route("car/delMyCar", CarApi::delete);
		route("carillegal/getIllegal", CarApi::illegal);
		route("carillegal/getNewIllegal", CarApi::newIllegal);
		route("carinfo/addCarInfo", CarApi::sell);
		route("wydk/addWydk", CarApi::loan);
		// test-only: the leads and loan requests as the staff would see them
		route("test/carinfo", q -> Res.ok("查询成功", State.table("carinfo")));
		route("test/wydk", q -> Res.ok("查询成功", State.table("wydk")));
	}

	// uid; newest first (the add screen takes the first as the car just added), none is a refusal
	static Res list(Req q) {
		List<JSONObject> mine = State.where("cars", "userId", q.num("uid"));
		if (mine.isEmpty())
			return Res.fail(1, "暂无车辆");
		List<JSONObject> out = new ArrayList<JSONObject>(mine);
		out.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
		return Res.ok("查询成功", out);
	}

	// id
	static Res get(Req q) {
		JSONObject car = State.byId("cars", q.num("id"));
		if (car == null)
			return Res.fail(1, "车辆不存在");
		return Res.ok("查询成功", car);
	}

	// uid, hphm, cityCode, classno, engineno, name (owner), phone; files jszZ, jszF (licence front and back)
	static Res add(Req q) {
		if (State.byId("users", q.num("uid")) == null)
			return Res.fail(1, "请先登录");
		for (JSONObject c : State.where("cars", "userId", q.num("uid")))
			if (c.getString("hphm").equals(q.str("hphm")))
				return Res.fail(1, "该车辆已添加");
		JSONObject car = new JSONObject(true);
		car.put("userId", q.num("uid"));
		car.put("hpzl", "02");
		car.put("illegal", 0);
		car.put("money", 0.0);
		car.put("fen", 0);
		car.put("createTime", System.currentTimeMillis());
		fill(car, q);
		State.insert("cars", car);
		return Res.ok("添加成功", car);
	}

	// carId, hphm, cityCode ("null" when the screen found none: kept), classno, engineno, name, phone,
	// jszZ, jszF (a photo only when sent); another plate drops the violations held for the old one
	static Res update(Req q) {
		JSONObject car = State.byId("cars", q.num("carId"));
		if (car == null)
			return Res.fail(1, "车辆不存在");
		if (!car.getString("hphm").equals(q.str("hphm"))) {
			State.table("carillegal").removeAll(State.where("carillegal", "carId", car.getIntValue("id")));
			total(car);
		}
		String cityCode = car.getString("cityCode");
		fill(car, q);
		if (q.str("cityCode") == null || q.str("cityCode").isEmpty() || q.str("cityCode").equals("null"))
			car.put("cityCode", cityCode);
		return Res.ok("修改成功", car);
	}

	// carId
	static Res delete(Req q) {
		JSONObject car = State.byId("cars", q.num("carId"));
		if (car == null)
			return Res.fail(1, "车辆不存在");
		State.table("cars").remove(car);
		State.table("carillegal").removeAll(State.where("carillegal", "carId", car.getIntValue("id")));
		return Res.ok("删除成功", null);
	}

	// carId: the violations last fetched for the car
	static Res illegal(Req q) {
		if (State.byId("cars", q.num("carId")) == null)
			return Res.fail(1, "车辆不存在");
		return Res.ok("查询成功", State.where("carillegal", "carId", q.num("carId")));
	}

	// carId: fetches the plate's violations from the source again and recounts the car's totals
	static Res newIllegal(Req q) {
		JSONObject car = State.byId("cars", q.num("carId"));
		if (car == null)
			return Res.fail(1, "车辆不存在");
		State.table("carillegal").removeAll(State.where("carillegal", "carId", car.getIntValue("id")));
		JSONArray source = State.seed("violations").getJSONArray(car.getString("hphm"));
		if (source != null)
			for (Object o : source) {
				JSONObject v = new JSONObject(true);
				v.put("carId", car.getIntValue("id"));
				v.putAll((JSONObject) o);
				State.insert("carillegal", v);
			}
		total(car);
		return Res.ok("更新成功", State.where("carillegal", "carId", car.getIntValue("id")));
	}

	// name, phone, model (车型), price (估价), years (使用年限)
	static Res sell(Req q) {
		JSONObject lead = new JSONObject(true);
		for (String k : new String[] { "name", "phone", "model", "price", "years" })
			lead.put(k, q.str(k));
		lead.put("createTime", System.currentTimeMillis());
		State.insert("carinfo", lead);
		return Res.ok("提交成功", null);
	}

	// uid (0 when not logged in), name, phone, money (amount asked for)
	static Res loan(Req q) {
		if (q.dbl("money") <= 0)
			return Res.fail(1, "贷款金额不正确");
		JSONObject loan = new JSONObject(true);
		loan.put("userId", q.num("uid"));
		loan.put("name", q.str("name"));
		loan.put("phone", q.str("phone"));
		loan.put("money", q.dbl("money"));
		loan.put("createTime", System.currentTimeMillis());
		State.insert("wydk", loan);
		return Res.ok("提交成功", null);
	}

	private static void fill(JSONObject car, Req q) {
		car.put("hphm", q.str("hphm"));
		car.put("cityCode", q.str("cityCode"));
		car.put("classno", q.str("classno"));
		car.put("engineno", q.str("engineno"));
		car.put("owner", q.str("name"));
		car.put("phone", q.str("phone"));
		for (String photo : new String[] { "jszZ", "jszF" })
			if (q.files.containsKey(photo))
				car.put(photo, q.saveFile(photo));
	}

	// count, fines and points of the violations not yet dealt with (handled "0")
	private static void total(JSONObject car) {
		int illegal = 0, fen = 0;
		double money = 0;
		for (JSONObject v : State.where("carillegal", "carId", car.getIntValue("id")))
			if ("0".equals(v.getString("handled"))) {
				illegal++;
				money += Double.parseDouble(v.getString("money"));
				fen += Integer.parseInt(v.getString("fen"));
			}
		car.put("illegal", illegal);
		car.put("money", money);
		car.put("fen", fen);
	}
}
