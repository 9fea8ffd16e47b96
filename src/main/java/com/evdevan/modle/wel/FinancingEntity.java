/*
 * Holds one product of the welfare tab, mostly as strings: name, logo, info, profit, term, money,
 * levelId, type and link, plus the recommend flag.
 */
package com.evdevan.modle.wel;

// 理财产品 of the welfare tab. levelId holds the JSON text of a level {id,name},
// type the JSON text of an array of types [{id,name}]
public class FinancingEntity {

	private String name;
	private String logo;
	private String info;
	/**
	 * profit, term and money are strings, kept as text and never parsed here.
	 */
	private String profit;
	private String term;
	private String money;
	/**
	 * Boxed Integer, so an absent recommend stays null. Compare it with equals, or unbox it only
	 * after a null check.
	 */
	private Integer recommend;
	private String levelId;
	private String type;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public Integer getRecommend() {
		return recommend;
	}

	public void setRecommend(Integer recommend) {
		this.recommend = recommend;
	}

	/**
	 * Returns the raw stored text unchanged. Any reader must parse it again before using the id or
	 * name inside.
	 */
	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	/**
	 * Like getLevelId, it returns the raw text, so the array has to be parsed again by the caller.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
