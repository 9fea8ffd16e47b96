/*
 * Holds the noMoney amount as text, plus three coupon counts: allCount, noCount and yesCount.
 */
package com.evdevan.modle;

// 加油金: the user's refuelling credit and coupon counts
public class JaYouJinEntity {

	private String noMoney;
	/**
	 * The counts are ints and read 0 when never set. Nothing here checks that noCount plus
	 * yesCount equals allCount.
	 */
	private int allCount;
	private int noCount;
	private int yesCount;

	public String getNoMoney() {
		return noMoney;
	}

	public void setNoMoney(String noMoney) {
		this.noMoney = noMoney;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public int getNoCount() {
		return noCount;
	}

	public void setNoCount(int noCount) {
		this.noCount = noCount;
	}

	public int getYesCount() {
		return yesCount;
	}

	public void setYesCount(int yesCount) {
		this.yesCount = yesCount;
	}
}
