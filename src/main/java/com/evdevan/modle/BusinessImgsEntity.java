package com.evdevan.modle;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

// 门店图片: a store photo; isload means it is on the server (imgUrl), otherwise bitmap holds the picked photo
public class BusinessImgsEntity {

	private int id;
	private String imgUrl;
	/**
	 * When false, the photo is the local bitmap and imgUrl is not yet set by the server.
	 */
	private boolean isload;
	/**
	 * Excluded from JSON both ways, so only id, imgUrl and isload travel to and from the server. A
	 * parsed object always has a null bitmap.
	 */
	@JSONField(serialize = false, deserialize = false)
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isload() {
		return isload;
	}

	public void setIsload(boolean isload) {
		this.isload = isload;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
