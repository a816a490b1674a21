/*
 * Groups EBusinessCardModel entries under one card name and number. The list is kept by reference
 * exactly as passed to setCardList.
 */
package com.talvatia.mgr.model;

import java.util.List;

public class EBusinessCardModelList {
	private String cardName = "";
	private String cardNameNo = "";
	private List<EBusinessCardModel> cardList;

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardNameNo() {
		return cardNameNo;
	}

	public void setCardNameNo(String cardNameNo) {
		this.cardNameNo = cardNameNo;
	}

	public List<EBusinessCardModel> getCardList() {
		return this.cardList;
	}

	public void setCardList(List<EBusinessCardModel> cardList) {
		this.cardList = cardList;
	}

	/**
	 * Returns 0 when no list has been set, so callers can ask for the size without checking for
	 * null.
	 */
	public int size() {
		return (cardList == null) ? 0 : this.cardList.size();
	}
}
