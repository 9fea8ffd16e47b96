/*
 * Holds one payee record: its id, the payee name, and the weixin and zhifubao strings. Each string
 * stays null when not set, and nothing here checks them.
 */
package com.evdevan.modle;

// 收款单: where a merchant is paid
public class ReceivablesEntity {

	private int id;
	private String payee;
	private String weixin;
	private String zhifubao;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getZhifubao() {
		return zhifubao;
	}

	public void setZhifubao(String zhifubao) {
		this.zhifubao = zhifubao;
	}
}
