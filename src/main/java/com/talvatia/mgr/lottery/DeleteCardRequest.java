/*
 * Sends a card deletion request: the constructor lays out seven fields for
 * bankCard/deleteCard.sxf, and setCardUk and setOnoNumber fill the UK and Ono slots before send.
 * Both callbacks are empty, so the outcome goes only to the base class logs.
 */
package com.talvatia.mgr.lottery;

public class DeleteCardRequest extends BaseRequest {
	
	public static final String CARD_TYPE_DEBIT = "1";
	
	public static final String CARD_TYPE_CREDIT = "2";

	private String cardUk = "";
	private String onoNumber = "";

	public DeleteCardRequest() {
		buildRequest();
	}

	@Override
	protected void buildRequest() {
		// Refreshes the shared login, version and location first, because Lid, Ver and Rmk2 copy
		// them below.
		initDeviceInfo();
		requestUrl += "bankCard/deleteCard.sxf";
		fieldCount = 7;
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];

		requestNames[0] = "Tid";
		requestValues[0] = "";
		requestNames[1] = "Lid";
		requestValues[1] = loginId;
		requestNames[2] = "Ver";
		requestValues[2] = versionName;
		requestNames[3] = "UK";
		requestValues[3] = cardUk;
		requestNames[4] = "Ono";
		requestValues[4] = onoNumber;
		requestNames[5] = "Rmk1";
		requestValues[5] = deviceModel;
		requestNames[6] = "Rmk2";
		requestValues[6] = locationPoint;
	}
	
	public void setCardUk(String cardUk) {
		this.cardUk = cardUk;
		setParam(3, cardUk);
	}
	
	public void setOnoNumber(String onoNumber) {
		this.onoNumber = onoNumber;
		setParam(4, onoNumber);
	}

	private void setParam(int idx, String value){
		if(null != requestValues){
			requestValues[idx] = value;
		}
	}

	@Override
	protected void onRequestSuccess() {

	}

	@Override
	protected void onRequestError(String error) {

	}

}
