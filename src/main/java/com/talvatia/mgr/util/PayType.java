/*
 * Payment methods as bit flags that are OR-ed into one int; each isSupport test checks that one
 * flag is set. For example, 0x05 supports credit card and own card but not debit card.
 */
package com.talvatia.mgr.util;

public class PayType {

	public static final int CARD_CREDIT = 0x01; // 信用卡
	public static final int CARD_DEBIT = 0x02; // 储蓄卡
	public static final int CARD_TALVATIA = 0x04; // 富友卡
	public static final int ACCOUNT = 0x08; // 富友账户支付
	public static final int INTEGRAL = 0x10; // 积分直接支付
	public static final int CARD_SPECIAL = 0x20;// 特殊卡支付
	public static final int DELIVERY = 0x40; // 货到付款

	/**
	 * True if any of the three card flags is set; 0x08 (account only) gives false, and 0x0C gives
	 * true.
	 */
	public static boolean isSupportQuickPay(int payType) {
		return isSupportTalvatiaCard(payType) || isSupportCreditCard(payType) || isSupportDebitCard(payType);
	}
	/*
	 * 卡支付方式：输入一个整数，判断该整数支持的卡的快捷支付方式 判断第一位是否是1 若是，支持信用卡 判断第二位是否是1
	 * 若是，支持储蓄卡 判断第三位是否是1 若是，支持富友卡
	 */
	public static boolean isSupportCreditCard(int payType) {
		return (payType & CARD_CREDIT) == CARD_CREDIT;
	}

	public static boolean isSupportDebitCard(int payType) {
		return (payType & CARD_DEBIT) == CARD_DEBIT;
	}

	public static boolean isSupportDelivery(int payType) {
		return (payType & DELIVERY) == DELIVERY;
	}

	public static boolean isSupportTalvatiaAccPay(int payType) {
		return (payType & ACCOUNT) == ACCOUNT;
	}

	public static boolean isSupportTalvatiaCard(int payType) {
		return (payType & CARD_TALVATIA) == CARD_TALVATIA;
	}
}
