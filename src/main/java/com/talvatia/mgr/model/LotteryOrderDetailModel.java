/*
 * Holds one bet line of an order as strings. The 3D and superlotto model constructors read its
 * play code, bet code and multiple to derive counts and labels.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;

/**
 * 福彩详细model
 *
 */
public class LotteryOrderDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * For 3D play codes 101 and 102, the groups are comma-separated per position. For the
	 * superlotto model, the red and blue parts are split at the first "|".
	 */
	private String betCode;
	private String playMethod;
	/**
	 * Read as the bet multiple, so it must parse with Integer.parseInt for either model
	 * constructor to succeed.
	 */
	private String betNum;
	private String betPrizeAmt;
	private String betFlag;
	private String betState;
	private String isBigAward;

	/** 订单购彩编码 **/
	public String getBetCode() {
		return betCode;
	}

	/** 玩法代码 **/
	public String getPlayMethod() {
		return playMethod;
	}

	/** 倍数 **/
	public String getBetNum() {
		return betNum;
	}

	/** 奖金 **/
	public String getBetPrizeAmt() {
		return betPrizeAmt;
	}

	/** 开奖标志 0-待开奖 1-未中奖 2-已中奖 **/
	public String getBetFlag() {
		return betFlag;
	}

	/** 国彩状态 0未成功 1成功 **/
	public String getBetState() {
		return betState;
	}

	/** 是否大奖 **/
	public String getIsBigAward() {
		return isBigAward;
	}

	public void setBetCode(String value) {
		this.betCode = value;
	}

	public void setPlayMethod(String value) {
		this.playMethod = value;
	}

	public void setBetNum(String value) {
		this.betNum = value;
	}

	public void setBetPrizeAmt(String value) {
		this.betPrizeAmt = value;
	}

	public void setBetFlag(String value) {
		this.betFlag = value;
	}

	public void setBetState(String value) {
		this.betState = value;
	}

	public void setIsBigAward(String value) {
		this.isBigAward = value;
	}

}
