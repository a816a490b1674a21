/*
 * Groups four independent lists: issues, draws, orders and order details. There is no logic
 * between them, and each list starts null until its setter is called.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;
import java.util.List;

/**
 * 福彩列表model
 */
public class LotteryListModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<LotteryIssueModel> lotteryIssueList;
	private List<LotteryDrawModel> lotteryDrawList;
	private List<LotteryOrderModel> lotteryOrderList;
	private List<LotteryOrderDetailModel> lotteryOrderDetailList;

	/** 彩种 **/
	public List<LotteryIssueModel> getLotteryIssueList() {
		return this.lotteryIssueList;
	}

	public void setLotteryIssueList(List<LotteryIssueModel> value) {
		this.lotteryIssueList = value;
	}

	public List<LotteryDrawModel> getLotteryDrawList() {
		return this.lotteryDrawList;
	}

	public void setLotteryDrawList(List<LotteryDrawModel> value) {
		this.lotteryDrawList = value;
	}

	public List<LotteryOrderModel> getLotteryOrderList() {
		return this.lotteryOrderList;
	}

	public void setLotteryOrderList(List<LotteryOrderModel> lotteryOrderList) {
		this.lotteryOrderList = lotteryOrderList;
	}

	public List<LotteryOrderDetailModel> getLotteryOrderDetailList() {
		// Returns the stored reference, so changes made through it show up in this model too.
		return lotteryOrderDetailList;
	}

	public void setLotteryOrderDetailList(List<LotteryOrderDetailModel> lotteryOrderDetailList) {
		// The list is stored without copying, so later changes the caller makes to it are visible
		// here.
		this.lotteryOrderDetailList = lotteryOrderDetailList;
	}
}
