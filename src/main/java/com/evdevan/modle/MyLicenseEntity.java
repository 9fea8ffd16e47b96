/*
 * Holds one driving licence record: id, name, licenseid, licensenumber, status, fen, count and
 * updTime, plus a reference to the SlideView that shows it. It has the same seven data fields as
 * License, with updTime and the view reference added. The view field is public, while the data is
 * reached through getters and setters.
 */
package com.evdevan.modle;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdevan.ui.SlideView;

import java.util.Date;

// 驾照: a driving licence of the user (status 1 = valid; count = queries today, at most 100)
public class MyLicenseEntity {

	/**
	 * id, status and fen are primitive ints and read 0 until set.
	 */
	private int id;
	private String name;
	private String licenseid;
	private String licensenumber;
	private int status;
	private int fen;
	/**
	 * Boxed, so a missing count stays null. Unboxing it, as in int c = getCount(), throws
	 * NullPointerException in that case.
	 */
	private Integer count;
	/**
	 * A java.util.Date left null when never set.
	 */
	private Date updTime;
	// the list row showing this licence (ChaFenAdapter)
	@JSONField(serialize = false, deserialize = false)
	public SlideView slideView;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLicenseid() {
		return licenseid;
	}

	public void setLicenseid(String licenseid) {
		this.licenseid = licenseid;
	}

	public String getLicensenumber() {
		return licensenumber;
	}

	public void setLicensenumber(String licensenumber) {
		this.licensenumber = licensenumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Date getUpdTime() {
		return updTime;
	}

	public void setUpdTime(Date updTime) {
		this.updTime = updTime;
	}
}
