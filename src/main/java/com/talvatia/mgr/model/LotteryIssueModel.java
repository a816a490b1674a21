/*
 * One lottery issue as a Serializable bean, so it can be put in an Intent extra or a Bundle. The
 * times are stored as strings exactly as given; nothing here parses or checks them.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;

/**
 * 彩票期次：彩种、期号、开售时间、截止时间和开奖时间
 */
public class LotteryIssueModel implements Serializable {
	private String lotteryNo;
	private String batchCode;
	private String startTime;
	private String endTime;
	private String openAwardTime;

	public String getLotteryNo() {
		return lotteryNo;
	}

	public void setLotteryNo(String lotteryNo) {
		this.lotteryNo = lotteryNo;
	}

	public String getBatchCode() {
		return batchCode;
	}

	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOpenAwardTime() {
		return openAwardTime;
	}

	public void setOpenAwardTime(String openAwardTime) {
		this.openAwardTime = openAwardTime;
	}
}
