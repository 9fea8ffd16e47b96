package com.evdevan.modle;

// An item of the home grid: icon and label
public class MainGridTable {

	/**
	 * img holds an int identifier, not a URL or a file path.
	 */
	private int img;
	private String text;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
