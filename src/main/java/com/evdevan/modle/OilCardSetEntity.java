package com.evdevan.modle;

// 油卡折扣: a top-up offer (types 1 即时充值: monthss is the face value,
// types 0 套餐: monthss is the number of months; rates the percentage paid)
public class OilCardSetEntity {

	private int id;
	private String names;
	private String descs;
	private int monthss;
	/**
	 * rates is text and needs parsing before use. For example, types 1 with monthss 100 and rates
	 * "95" means paying 95 for 100 of value.
	 */
	private String rates;
	/**
	 * Check types before reading monthss, because types decides what monthss means.
	 */
	private int types;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public int getMonthss() {
		return monthss;
	}

	public void setMonthss(int monthss) {
		this.monthss = monthss;
	}

	public String getRates() {
		return rates;
	}

	public void setRates(String rates) {
		this.rates = rates;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}
}
