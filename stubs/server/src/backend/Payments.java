// Stand-in backend: third-party payments (WeChat Pay / Alipay). No provider can be reached, so an order stays
// pending until a test-only notify call, /request/test/notify?orderNo=..., marks it paid.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Payments {
	/** System property key of a java.util.List of the order numbers made, oldest first, readable from any class loader. */
	public static final String ORDERS = "backend.orders";

	private static final Map<String, Runnable> PENDING = new HashMap<String, Runnable>();
	private static int seq;

	private Payments() {
	}

	/** Opens a pending payment; onPaid runs (under the state lock) when its notify arrives. */
	public static String create(Runnable onPaid) {
		String no = "P" + System.currentTimeMillis() + (++seq);
		PENDING.put(no, onPaid);
		orders().add(no);
		return no;
	}

	/** What the client hands to Alipay (resJson) or to WeChat (appid ... timestamp) for an order. */
	public static JSONObject answer(String orderNo, boolean alipay, double money, String subject) {
		// Signs here are MD5s of the order number alone; real Alipay and WeChat Pay expect
		// signatures over all the fields, made with the merchant's key.
		JSONObject r = new JSONObject(true);
		if (alipay) {
			r.put("resJson", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&biz_content="
					+ "{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + String.format("%.2f", money)
					+ "\",\"subject\":\"" + subject + "\"}&sign=" + UserApi.md5(orderNo));
		} else {
			r.put("appid", "YOUR_WECHAT_APP_ID");
			r.put("partnerid", "YOUR_PARTNER_ID");
			r.put("prepayid", orderNo);
			r.put("packageValue", "Sign=WXPay");
			r.put("noncestr", UserApi.md5(orderNo + "nonce"));
			r.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			r.put("sign", UserApi.md5(orderNo + "sign"));
		}
		return r;
	}

	static void register() {
		BackendServer.route("test/notify", q -> {
			String no = q.str("orderNo");
			if (no == null || !orders().contains(no))
				return Res.fail(1, "订单不存在");
			Runnable onPaid = PENDING.remove(no);
			if (onPaid == null)
				return Res.fail(1, "订单已支付");
			onPaid.run();
			return Res.ok("支付成功", null);
		});
	}

	@SuppressWarnings("unchecked")
	private static List<String> orders() {
		Object o = System.getProperties().get(ORDERS);
		if (o == null) {
			o = new CopyOnWriteArrayList<String>();
			System.getProperties().put(ORDERS, o);
		}
		return (List<String>) o;
	}
}
