package com.evdevan.net;

import java.util.HashMap;
import java.util.Map;

/**
 * POST 表单参数，每个接口一个方法，交给 VolleyUtils.doPostString 发送。
 */
public class RequestParam {

	// 登录 发送验证码(带签名)
	public static Map<String, String> getlogCodeParams(String phone, String sign) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("sign", sign);
		return params;
	}

	// 注册 发送验证码
	public static Map<String, String> getCodeParams(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		return params;
	}

	// 验证码登录 / 注册
	public static Map<String, String> getLoginParams(String phone, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		return params;
	}

	// 用户信息 / 签到信息
	public static Map<String, String> getUserIdParams(int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid + "");
		return params;
	}

	// 签到、加油券、邀请记录
	public static Map<String, String> getQianDao(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	// 商户状态
	public static Map<String, String> getMerchantStatusParams(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	// 我的车辆
	public static Map<String, String> getFindCarParams(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	// 车辆违章记录
	public static Map<String, String> getFindCarOutDatailParams(String carId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("carId", carId);
		return params;
	}

	// 更新违章
	public static Map<String, String> getGxWzParams(String carId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("carId", carId);
		return params;
	}

	// 我的油卡
	public static Map<String, String> getFindCardParams(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	// 添加油卡
	public static Map<String, String> getAddCardParams(String uid, String cardNo, String cardType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("cardNo", cardNo);
		params.put("cardType", cardType);
		return params;
	}

	// 油卡充值记录
	public static Map<String, String> getFindCardPaysParams(String cardId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardId", cardId);
		return params;
	}

	// 添加驾照: 姓名, 驾驶证号, 档案编号
	public static Map<String, String> getAddJiaZhao(String uid, String name, String licensenumber,
			String licenseid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("name", name);
		params.put("licensenumber", licensenumber);
		params.put("licenseid", licenseid);
		return params;
	}

	// 修改驾照
	public static Map<String, String> getupdatejiazhao(String id, String name, String licensenumber,
			String licenseid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name);
		params.put("licensenumber", licensenumber);
		params.put("licenseid", licenseid);
		return params;
	}

	// 删除驾照
	public static Map<String, String> getdeletejiazhao(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return params;
	}

	// 用户的驾照列表
	public static Map<String, String> getFenUser(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		return params;
	}

	// 驾照查分
	public static Map<String, String> getChafen(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return params;
	}

	// 用户洗车订单
	public static Map<String, String> getDingDanParams(String uid, String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("status", status);
		return params;
	}

	// 商户服务列表
	public static Map<String, String> getFuWuParams(String businessId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		return params;
	}

	// 添加服务
	public static Map<String, String> getAddFuWuParams(String businessId, String serviceType, String money) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("serviceType", serviceType);
		params.put("money", money);
		return params;
	}

	// 修改服务
	public static Map<String, String> getUpdateFuWuParams(String id, String serviceType, String money) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("serviceType", serviceType);
		params.put("money", money);
		return params;
	}

	// 删除服务
	public static Map<String, String> getDeleteFuWu(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return params;
	}

	// 门店照片
	public static Map<String, String> getMarchantImgParams(String businessId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		return params;
	}

	// 删除门店照片
	public static Map<String, String> getDeleteMarchantImgParams(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return params;
	}

	// 收款账户
	public static Map<String, String> getOperatorParams(String businessId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		return params;
	}

	// 添加收款账户
	public static Map<String, String> getReceiptParams(String uid, String businessId, String payee,
			String weixin, String zhifubao) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("businessId", businessId);
		params.put("payee", payee);
		params.put("weixin", weixin);
		params.put("zhifubao", zhifubao);
		return params;
	}

	// 修改收款账户
	public static Map<String, String> getUpReceiptParams(String id, String payee, String weixin,
			String zhifubao) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("payee", payee);
		params.put("weixin", weixin);
		params.put("zhifubao", zhifubao);
		return params;
	}

	// 提现
	public static Map<String, String> getTiXianParams(String businessId, String accountType, String money) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("accountType", accountType);
		params.put("money", money);
		return params;
	}

	// 提现记录
	public static Map<String, String> getTx(String businessId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		return params;
	}

	// 收入记录
	public static Map<String, String> getSr(String businessId, String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("status", status);
		return params;
	}

	// 用户资金明细
	public static Map<String, String> getZiJinParams(String uid, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", type);
		return params;
	}

	// 卖车: 姓名, 电话, 车型, 估价, 使用年限
	public static Map<String, String> getMaichePatams(String name, String phone, String model, String price,
			String years) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("phone", phone);
		params.put("model", model);
		params.put("price", price);
		params.put("years", years);
		return params;
	}

	// 附近洗车商户
	public static Map<String, String> getXiCheParams(String lat, String lng) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", lat);
		params.put("lng", lng);
		return params;
	}

	// 城市的区
	public static Map<String, String> getAreaParams(String areano) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("areano", areano);
		return params;
	}

	// 购买洗车服务
	public static Map<String, String> getPayFuWuParams(String uid, String businessId, String businessServiceId,
			String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("businessId", businessId);
		params.put("businessServiceId", businessServiceId);
		params.put("type", type);
		return params;
	}
}
