/*
 * Holds one draw's lotteryNo, batchCode, openDate and openaWardCode as strings, all null until
 * set, with plain getters and setters. Nothing parses or checks them, so an open date keeps
 * whatever text format it is given.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;

public class LotteryDrawModel implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String lotteryNo = null;
	private String batchCode = null;
	private String openDate = null;
	private String openaWardCode = null;
	public String getLotteryNo()
	{
		return lotteryNo;
	}
	public void setLotteryNo(String lotteryNo)
	{
		this.lotteryNo = lotteryNo;
	}
	public String getBatchCode()
	{
		return batchCode;
	}
	public void setBatchCode(String batchCode)
	{
		this.batchCode = batchCode;
	}
	public String getOpenDate()
	{
		return openDate;
	}
	public void setOpenDate(String openDate)
	{
		this.openDate = openDate;
	}
	public String getOpenaWardCode()
	{
		return openaWardCode;
	}
	public void setOpenaWardCode(String openaWardCode)
	{
		this.openaWardCode = openaWardCode;
	}
}
