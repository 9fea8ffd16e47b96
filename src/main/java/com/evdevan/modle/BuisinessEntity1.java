package com.evdevan.modle;

// 商户 in the car-wash search list: a BusinessEntity plus the distance (jl, metres)
// and the prices of the standard (zdMoney) and fine (zgMoney) wash
public class BuisinessEntity1 extends BusinessEntity {

	/**
	 * Boxed, so it is null when no distance is sent, and unboxing it then throws. The two prices
	 * are primitives and read 0 when absent.
	 */
	private Double jl;
	private double zdMoney;
	private double zgMoney;

	public Double getJl() {
		return jl;
	}

	public void setJl(Double jl) {
		this.jl = jl;
	}

	public double getZdMoney() {
		return zdMoney;
	}

	public void setZdMoney(double zdMoney) {
		this.zdMoney = zdMoney;
	}

	public double getZgMoney() {
		return zgMoney;
	}

	public void setZgMoney(double zgMoney) {
		this.zgMoney = zgMoney;
	}
}
