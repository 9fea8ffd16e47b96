/*
 * Holds one area as a pair of strings, its areano code and its areaname, with no validation.
 */
package com.evdevan.modle;

// 省市区: a province, city or district
public class TProvCityAreaEntity {

	private String areano;
	private String areaname;

	public String getAreano() {
		return areano;
	}

	public void setAreano(String areano) {
		this.areano = areano;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
}
