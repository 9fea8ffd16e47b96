/*
 * Holds a single count, signSum, as an int that reads 0 until set.
 */
package com.evdevan.modle;

// 连续签到: consecutive sign-in days
public class UserSignSumEntity {

	private int signSum;

	public int getSignSum() {
		return signSum;
	}

	public void setSignSum(int signSum) {
		this.signSum = signSum;
	}
}
