package com.evdevan.modle;

// 加油卡: an oil card of the user (cardType 1 中石化, 2 中石油)
public class OilCardEntity {

	private int id;
	private String cardNo;
	/**
	 * cardType is an int, and any value other than 1 or 2 matches neither card kind.
	 */
	private int cardType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
}
