package com.evdevan.modle;

import java.io.File;

// A store photo of the edit list: the id of a photo already on the server, or "" and the picked file
public class MerchanImaTable {

	private String id;
	/**
	 * The file only matters when id is "", since a photo already on the server has none.
	 */
	private File imgstr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public File getImgstr() {
		return imgstr;
	}

	public void setImgstr(File imgstr) {
		this.imgstr = imgstr;
	}
}
