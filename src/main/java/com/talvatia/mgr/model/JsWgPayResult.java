/*
 * Carries a payment result as a response code and description, plus an optional merchant order.
 * Codes 0000, 0001 and 0002 are named as success, failure and cancel, and nothing here checks a
 * code against them.
 */
package com.talvatia.mgr.model;

public class JsWgPayResult extends AbsJsModel {
	public static final String PAY_SUCCESS = "0000";
	public static final String PAY_FAIL = "0001";
	public static final String PAY_CANCEL = "0002";
	private WgMchntOrder order;

	public JsWgPayResult(String rspCode, String rspDesc) {
        super(rspCode,rspDesc);
		init(rspCode, rspDesc);
	}

	/**
	 * Writes the same arguments into the inherited rspCode and rspDesc fields again; only the
	 * two-argument constructor calls it.
	 */
	private void init(String rspCode, String rspDesc) {
		this.rspCode = rspCode;
		this.rspDesc = rspDesc;
	}

	public JsWgPayResult(String rspCode, String rspDesc, WgMchntOrder order) {
        super(rspCode,rspDesc);
        this.order = order;
    }

	public WgMchntOrder getOrder() {
		return order;
	}

	public void setOrder(WgMchntOrder order) {
		this.order = order;
	}
}
