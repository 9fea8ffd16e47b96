package com.evdevan.modle;

// 违章查询城市: plate prefix and what the city needs of the VIN/engine number
// ("0" the whole number, N the last N characters)
public class CitysEntity {

	/**
	 * abbr, classno and engineno are all held as text. Read classno and engineno with
	 * Integer.parseInt before using them as a count, and treat "0" as the full number, never as
	 * zero characters.
	 */
	private String abbr;
	private String cityCode;
	private String cityName;
	private String classno;
	private String engineno;

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}
}
