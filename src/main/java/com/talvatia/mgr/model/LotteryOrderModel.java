/*
 * Holds one lottery order as text fields, including the status codes described on the getters,
 * plus the bet detail lines that belong to it. Nothing is parsed or checked here: setters store
 * values as given, and getters return them unchanged.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 福彩详情model
 *
 */
public class LotteryOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderId;
	private String lotteryNo;
	private String batchCode;
	/**
	 * Amounts, counts and multiples are kept as strings, so callers must parse them before doing
	 * any arithmetic.
	 */
	private String orderAmt;
	private String orderNum;
	private String orderMultiples;
	private String orderPrizeAmt;
	private String issuperAdd;
	private String newOrderTime;
	/**
	 * The transfer, settle and order state fields hold their codes as strings. Compare them with
	 * equals against values such as "2", not with == or as numbers.
	 */
	private String transferState;
	private String orderSettleFlag;
	private String orderState;
	private String openDate;
	private String openaWardCode;
	/**
	 * Each entry can be passed to the LotteryFuCai3DModel or LotterySuperLottoModel constructor to
	 * derive counts and labels. The list starts null.
	 */
	private List<LotteryOrderDetailModel> lotteryOrderDetailList;
	private String betNumContent;

	/** 订单编号 **/
	public String getOrderId() {
		return orderId;
	}

	public String getLotteryNo() {
		return lotteryNo;
	}

	/** 彩种编码 **/
	public String getBatchCode() {
		return batchCode;
	}

	/** 总金额 **/
	public String getOrderAmt() {
		return orderAmt;
	}

	/** 总注数 **/
	public String getOrderNum() {
		return orderNum;
	}

	/** 总倍数 **/
	public String getOrderMultiples() {
		return orderMultiples;
	}

	/** 预计奖金 **/
	public String getOrderPrizeAmt() {
		return orderPrizeAmt;
	}

	/** 是否追号 1-是 0-否 **/
	public String getIssuperAdd() {
		return issuperAdd;
	}

	/** 投注时间 **/
	public String getNewOrderTime() {
		return newOrderTime;
	}

	/** 转换状态 0未转换 1已转换 **/
	public String getTransferState() {
		return transferState;
	}

	/** 派奖状态 0-未派奖 1-派奖中 2-已派奖 3-无需派奖 **/
	public String getOrderSettleFlag() {
		return orderSettleFlag;
	}

	/** 订单状态 1-未支付 4-待出票 6-投注失败 9-已结期 **/
	public String getOrderState() {
		return orderState;
	}

	/** 开奖时间 **/
	public String getOpenDate() {
		return openDate;
	}

	/** 开奖号码 **/
	public String getOpenaWardCode() {
		return openaWardCode;
	}

	public void setOrderId(String value) {
		this.orderId = value;
	}

	public void setLotteryNo(String value) {
		this.lotteryNo = value;
	}

	public void setBatchCode(String value) {
		this.batchCode = value;
	}

	public void setOrderAmt(String value) {
		this.orderAmt = value;
	}

	public void setOrderNum(String value) {
		this.orderNum = value;
	}

	public void setOrderMultiples(String value) {
		this.orderMultiples = value;
	}

	public void setOrderPrizeAmt(String value) {
		this.orderPrizeAmt = value;
	}

	public void setIssuperAdd(String value) {
		this.issuperAdd = value;
	}

	public void setNewOrderTime(String value) {
		this.newOrderTime = value;
	}

	public void setTransferState(String value) {
		this.transferState = value;
	}

	public void setOrderSettleFlag(String value) {
		this.orderSettleFlag = value;
	}

	public void setOrderState(String value) {
		this.orderState = value;
	}

	public void setOpenDate(String value) {
		this.openDate = value;
	}

	public void setOpenaWardCode(String value) {
		this.openaWardCode = value;
	}

	public List<LotteryOrderDetailModel> getLotteryOrderDetailList() {
		return this.lotteryOrderDetailList;
	}

	public void setLotteryOrderDetailList(List<LotteryOrderDetailModel> value) {
		// Stores the given list reference without copying it.
		this.lotteryOrderDetailList = value;
	}

	public String getBetNumContent() {
		return betNumContent;
	}

	public void setBetNumContent(String betNumContent) {
		this.betNumContent = betNumContent;
	}
}
