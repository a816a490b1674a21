/*
 * Merchant order bean holding order id, amount, goods name and a free-form remark. getDetails
 * builds a three-line summary for display, and verify returns the first problem found as a
 * message, or "" when the order passes.
 */
package com.talvatia.mgr.model;

import android.text.TextUtils;

import com.talvatia.mgr.util.StringUtil;

import java.io.Serializable;

/**
 * 商户订单
 * 
 */
public class WgMchntOrder implements Serializable{

	private static final long serialVersionUID = 1L;

	private String orderId;// 订单号
	private String orderAmt;// 订单金额
	private String goodsNm;// 商品名称
	private String rem;// 商户自定义备注

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getGoodsNm() {
		return goodsNm;
	}

	public void setGoodsNm(String goodsNm) {
		this.goodsNm = goodsNm;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	/**
	 * The remark is not included in the summary. A null id or goods name appends the text "null",
	 * since StringBuffer writes null strings that way. The amount is passed through
	 * StringUtil.formatMoney.
	 */
	public String getDetails() {
		StringBuffer sb = new StringBuffer();
		sb.append("订单号：").append(this.orderId).append("\n");
		sb.append("商品名称：").append(this.goodsNm).append("\n");
		sb.append("交易金额：").append(StringUtil.formatMoney(this.orderAmt));
		return sb.toString();
	}

	/**
	 * The amount is checked before the id, so when both are empty only the amount message is
	 * returned. Callers treat "" as valid.
	 */
	public String verify() {
		if (TextUtils.isEmpty(this.orderAmt)) {
			return "订单金额为空";
		}
		if (TextUtils.isEmpty(this.orderId)) {
			return "订单号为空";
		}
		return "";
	}
}
