/*
 * Holds one notice: a numeric id with its title and content text, set and read through plain
 * accessors with no checks.
 */
package com.evdevan.modle;

// 公告: a notice
public class NoticeEntity {

	private int id;
	private String noticeTitle;
	private String noticeContent;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
}
