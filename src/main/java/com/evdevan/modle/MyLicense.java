package com.evdevan.modle;

// 驾照扣分: points taken off a driving licence
public class MyLicense {

	/**
	 * score defaults to 0 when the server sends none.
	 */
	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
