/*
 * Plain holder for one city row: the displayed name and the sort letters whose first character
 * SortAdapter groups rows by.
 */
package com.evdevan.activity.city;

/**
 * 城市列表的一行：城市名和拼音首字母
 */
public class SortModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
