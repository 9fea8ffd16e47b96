package com.evdevan.modle;

// 配置: app settings from the server (xcbj: the 新车报价 page)
public class ConfigEntity {

	/**
	 * This is the only setting carried. It stays null until a server answer sets it.
	 */
	private String xcbj;

	public String getXcbj() {
		return xcbj;
	}

	public void setXcbj(String xcbj) {
		this.xcbj = xcbj;
	}
}
