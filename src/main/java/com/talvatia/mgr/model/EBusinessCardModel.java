/*
 * Plain holder for one card product: a name and an amount, each paired with a number string, plus
 * the price charged and a usable count. Every string starts as "" and the count as 0, so a getter
 * returns null only if a setter was given null.
 */
package com.talvatia.mgr.model;

public class EBusinessCardModel {
	private String cardName = "";
	private String cardNameNo = "";
	private String cardAmt = "";// 实际充值金额
	private String cardAmtNo = "";
	private String cardPrice = "";// 应收金额
	/**
	 * Starts at 0 until a setter fills it. Nothing here checks the value against the card amounts.
	 */
	private int usableNum = 0;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardAmt() {
		return cardAmt;
	}

	public void setCardAmt(String cardAmt) {
		this.cardAmt = cardAmt;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(String cardPrice) {
		this.cardPrice = cardPrice;
	}

	public int getUsableNum() {
		return usableNum;
	}

	public void setUsableNum(int usableNum) {
		this.usableNum = usableNum;
	}

	public String getCardNameNo() {
		return cardNameNo;
	}

	public void setCardNameNo(String cardNameNo) {
		this.cardNameNo = cardNameNo;
	}

	public String getCardAmtNo() {
		return cardAmtNo;
	}

	public void setCardAmtNo(String cardAmtNo) {
		this.cardAmtNo = cardAmtNo;
	}

}
