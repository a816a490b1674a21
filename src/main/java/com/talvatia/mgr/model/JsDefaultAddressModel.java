/*
 * Carries the seven address fields of an AddrModel to the H5 page together with a result code. of
 * copies the fields one by one and sets code "0000" with an empty description. The public
 * constructor sets only a code and a description.
 */
package com.talvatia.mgr.model;

/**
 * 返回给H5页面的默认收货地址
 */
public class JsDefaultAddressModel extends AbsJsModel {
	private String rowId;
	private String receiverName;
	private String receiverMobile;
	private String provCd;
	private String cityCd;
	private String countyCd;
	private String detailAddr;

	public JsDefaultAddressModel(String rspCode, String rspDesc) {
		super(rspCode, rspDesc);
	}

	static JsDefaultAddressModel of(AddrModel addr) {
		JsDefaultAddressModel model = new JsDefaultAddressModel("0000", "");
		model.rowId = addr.getRowId();
		model.receiverName = addr.getReceiverName();
		model.receiverMobile = addr.getReceiverMobile();
		model.provCd = addr.getProvCd();
		model.cityCd = addr.getCityCd();
		model.countyCd = addr.getCountyCd();
		model.detailAddr = addr.getDetailAddr();
		return model;
	}
}
