/*
 * Carries account figures as strings for two views. The detail card has the current, frozen and
 * withdrawable balances plus one transaction's date, time, amount and description. The list card
 * has income and expense totals and a bookkeeping tag. Money amounts are in fen per the field
 * notes, so they must be converted before display or arithmetic: "12345" is 123.45 yuan.
 */
package com.talvatia.mgr.model;

import java.io.Serializable;

public class TalvatiaAccountModel implements Serializable {

	private static final long serialVersionUID = 4331338321887925595L;
	/**
	 * 账务明细详细卡片
	 */
	private String AcntBalance; // 当前合计余额，即账户可用余额（分）
	private String AcntCfBalance; // 冻结资金（分）
	private String AcntTxBalance; // 可做提现交易的余额（分）

	/**
	 * Date and time are kept as two separate, unparsed strings. Their format is whatever the code
	 * filling them supplies.
	 */
	private String c_dt;// 交易日期
	private String c_tm;// 交易时间
	private String c_amt;// 交易金额
	private String book_digest;// 交易描述 消费 转账 佣金 提现
	private String cu_accu_amt_d;// 商户总分润支出
	private String cu_accu_amt_c;// 商户总分润收入
	private String cf_accu_amt_d;// 冻结总支出
	private String cf_accu_amt_c;// 冻结总收入
	private String cr_accu_amt_d;// 可用总支出
	private String cr_accu_amt_c;// 可用总收入
	/**
	 * These three carry the same descriptions as AcntBalance, AcntCfBalance and AcntTxBalance but
	 * are separate fields with separate accessors. Setting one pair member never changes the
	 * other.
	 */
	private String cubalance;// 当前合计余额，即账户可用余额（分）
	private String cfbalance;// 冻结资金（分）
	private String crbalance;// 可做提现交易的余额（分）

	public String getAcntBalance() {
		return AcntBalance;
	}

	public String getAcntCfBalance() {
		return AcntCfBalance;
	}

	public String getAcntTxBalance() {
		return AcntTxBalance;
	}

	/**
	 * The field name is capitalized, so the parameter name differs and the assignment needs no
	 * "this".
	 */
	public void setAcntBalance(String acntBalance) {
		AcntBalance = acntBalance;
	}

	public void setAcntCfBalance(String acntCfBalance) {
		AcntCfBalance = acntCfBalance;
	}

	public void setAcntTxBalance(String acntTxBalance) {
		AcntTxBalance = acntTxBalance;
	}

	/**
	 * 账务明细列表卡片
	 */
	private String caBalance;// 收入总金额（分）
	private String ctBalance;// 支出总金额（分）
	/**
	 * A separate field from book_digest, with its own getter and setter.
	 */
	private String bookDigest;// 账务标示

	public String getCaBalance() {
		return caBalance;
	}

	public String getCtBalance() {
		return ctBalance;
	}

	public String getBookDigest() {
		return bookDigest;
	}

	public void setCaBalance(String caBalance) {
		this.caBalance = caBalance;
	}

	public void setCtBalance(String ctBalance) {
		this.ctBalance = ctBalance;
	}

	public void setBookDigest(String bookDigest) {
		this.bookDigest = bookDigest;
	}

	public String getCu_accu_amt_d() {
		return cu_accu_amt_d;
	}

	public String getCu_accu_amt_c() {
		return cu_accu_amt_c;
	}

	public String getCf_accu_amt_d() {
		return cf_accu_amt_d;
	}

	public String getCf_accu_amt_c() {
		return cf_accu_amt_c;
	}

	public String getCr_accu_amt_d() {
		return cr_accu_amt_d;
	}

	public String getCr_accu_amt_c() {
		return cr_accu_amt_c;
	}

	public String getCubalance() {
		return cubalance;
	}

	public String getCfbalance() {
		return cfbalance;
	}

	public String getCrbalance() {
		return crbalance;
	}

	/**
	 * These setters only store the value. Nothing checks that a debit/credit pair or the balances
	 * add up.
	 */
	public void setCu_accu_amt_d(String cu_accu_amt_d) {
		this.cu_accu_amt_d = cu_accu_amt_d;
	}

	public void setCu_accu_amt_c(String cu_accu_amt_c) {
		this.cu_accu_amt_c = cu_accu_amt_c;
	}

	public void setCf_accu_amt_d(String cf_accu_amt_d) {
		this.cf_accu_amt_d = cf_accu_amt_d;
	}

	public void setCf_accu_amt_c(String cf_accu_amt_c) {
		this.cf_accu_amt_c = cf_accu_amt_c;
	}

	public void setCr_accu_amt_d(String cr_accu_amt_d) {
		this.cr_accu_amt_d = cr_accu_amt_d;
	}

	public void setCr_accu_amt_c(String cr_accu_amt_c) {
		this.cr_accu_amt_c = cr_accu_amt_c;
	}

	public void setCubalance(String cubalance) {
		this.cubalance = cubalance;
	}

	public void setCfbalance(String cfbalance) {
		this.cfbalance = cfbalance;
	}

	public void setCrbalance(String crbalance) {
		this.crbalance = crbalance;
	}

	public String getC_dt() {
		return c_dt;
	}

	public void setC_dt(String c_dt) {
		this.c_dt = c_dt;
	}

	public String getC_tm() {
		return c_tm;
	}

	public void setC_tm(String c_tm) {
		this.c_tm = c_tm;
	}

	public String getC_amt() {
		return c_amt;
	}

	public void setC_amt(String c_amt) {
		this.c_amt = c_amt;
	}

	public String getBook_digest() {
		return book_digest;
	}

	public void setBook_digest(String book_digest) {
		this.book_digest = book_digest;
	}

}
