package com.evdevan.modle;

// 本月加油金: this month's refuelling credit total
public class BenYueJiaYouJinEntity {

	/**
	 * Kept as text; parse it before doing any arithmetic.
	 */
	private String sum;

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}
}
