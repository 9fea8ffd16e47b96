// Stand-in for the Alipay SDK (a payment service): there is no Alipay here, so every payment ends as
// if the user had cancelled it: resultStatus "6001", and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo and showPayLoading are ignored; the Alipay SDK shows its pay screen and reports
	 * what the user did.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户中途取消");
		return result;
	}
}
