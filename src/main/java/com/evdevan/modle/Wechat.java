package com.evdevan.modle;

import java.io.Serializable;

// The server's WeChat pay order, handed to WechatPayActivity
public class Wechat implements Serializable {

	public String appid;
	public String partnerid;
	public String prepayid;
	/**
	 * The field is named packageValue because package is a Java keyword and cannot be a field
	 * name.
	 */
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
}
