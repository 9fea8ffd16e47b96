/*
 * Holds the image address and the click link of one banner, both plain strings set through the
 * setters.
 */
package com.evdevan.modle;

// 福利轮播: a banner of the welfare tab
public class FuLiLunBoEntity {

	private String imgUrl;
	private String clickLink;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getClickLink() {
		return clickLink;
	}

	public void setClickLink(String clickLink) {
		this.clickLink = clickLink;
	}
}
