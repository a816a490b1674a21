/*
 * Carries an order number and a business code, both empty strings rather than null by default,
 * alongside the response code and description passed to AbsJsModel.
 */
package com.talvatia.mgr.model;

public class ListOrderDetailModel extends AbsJsModel {
	
	private String orderNo = "";//订单号
	private String busiCd = "";//业务代码
	
	public ListOrderDetailModel(){}

	public ListOrderDetailModel(String rspCode, String rspDesc)
	{
		super(rspCode,rspDesc);
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getBusiCd() {
		return busiCd;
	}

	public void setBusiCd(String busiCd) {
		this.busiCd = busiCd;
	}
}
