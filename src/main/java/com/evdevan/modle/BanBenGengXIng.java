package com.evdevan.modle;

// 版本更新: app version info (bbh is a version like 1.05)
public class BanBenGengXIng {

	private String bDesc;
	private String bApk;
	/**
	 * As a double, 1.1 and 1.10 are the same value, and versions compare numerically (1.05 < 1.1).
	 */
	private double bbh;

	public String getbDesc() {
		return bDesc;
	}

	public void setbDesc(String bDesc) {
		this.bDesc = bDesc;
	}

	public String getbApk() {
		return bApk;
	}

	public void setbApk(String bApk) {
		this.bApk = bApk;
	}

	public double getBbh() {
		return bbh;
	}

	public void setBbh(double bbh) {
		this.bbh = bbh;
	}
}
