/*
 * Turns the server's bound-card data into UsualPersonModel items. It keeps a card only when its
 * CardType code ("01" debit, "02" credit, "04" own card) matches a flag set in a PayType mask. It
 * also gives type checks and a Chinese label for each code.
 */
package com.talvatia.mgr.util;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.UsualPersonModel;

import java.util.ArrayList;
import java.util.List;

public class QuickPayUtil {
	
	// 卡类型
	
	public static final String CREDIT_CARD = "02"; // Card_type
	public static final String TALVATIA_CARD = "04"; // 富友卡
	public static final String DEBIT_CARD = "01"; // Card_type
	public static final String ILLEGAL_CARD = "05";// 非法卡
	public static final String UNSUPPORT_CARD = "06"; // 不支持的卡
	
	// 常量
	private final static String LIST = "List";
	/** 银行名称 */
	private final static String BANK_NAME = "BankName";
	/** 银行预留手机号 */
	private final static String BANK_PHONE = "BankPhone";
	/** 默认卡 */
	private final static String PAY_CARD = "PayCard";
	/** 卡类型，复用常量 Card_type */
	private final static String CARD_TYPE = "CardType";
	/** 卡号 */
	private static final String CARD_NO = "CardNo";
	
	public static List<UsualPersonModel> getQuickBankList(ResultMap returnedData) {
		// The default mask is 0x01|0x02|0x04 = 0x07, which keeps all three card kinds.
		return getQuickBankList(returnedData, PayType.CARD_CREDIT | PayType.CARD_DEBIT | PayType.CARD_TALVATIA);
	}

	public static List<UsualPersonModel> getQuickBankList(ResultMap returnedData, int cardSpecififType) {
		List<UsualPersonModel> lists = new ArrayList<UsualPersonModel>();
		// LIST may be a single map or a list of records; any other value gives an empty list.
		if (returnedData.get(LIST) instanceof ResultMap) {
			ResultMap object = returnedData.getMap(LIST);
			UsualPersonModel list = new UsualPersonModel();
			// String.valueOf turns a missing field into the text "null" rather than an empty
			// value.
			list.setBankName(String.valueOf(object.get(BANK_NAME)));
			list.setSaleNum(String.valueOf(object.get(CARD_NO)));
			list.setDefaultCard(String.valueOf(object.get(PAY_CARD)));
			list.setCardType(String.valueOf(object.get(CARD_TYPE)));
			list.setBankPhone(String.valueOf(object.get(BANK_PHONE)));
			list.setCheck(object.getBoolean(PAY_CARD));
			list.setBankIcon(object.getString("BankIcon"));
			// For example, with mask 0x02 (debit only), a card with CardType "02" is dropped and
			// one with "01" is kept.
			if (isSupportCard(String.valueOf(object.get(CARD_TYPE)),cardSpecififType)) {
				lists.add(list);
			}
		} else if (returnedData.get(LIST) instanceof ResultList) {
			ResultList obj = returnedData.getList(LIST);
			if (obj != null && obj.size() > 0) {
				for (int i = 0; i < obj.size(); i++) {
					UsualPersonModel list = new UsualPersonModel();
					list.setBankName(String.valueOf(obj.getRecord(i).get(BANK_NAME)));
					list.setSaleNum(String.valueOf(obj.getRecord(i).get(CARD_NO)));
					list.setDefaultCard(String.valueOf(obj.getRecord(i).get(PAY_CARD)));
					list.setCardType(String.valueOf(obj.getRecord(i).get(CARD_TYPE)));
					list.setBankPhone(String.valueOf(obj.getRecord(i).get(BANK_PHONE)));
					list.setCheck(obj.getRecord(i).getBoolean(PAY_CARD));
					list.setBankIcon(obj.getRecord(i).getString("BankIcon"));
					if (isSupportCard(String.valueOf(obj.getRecord(i).get(CARD_TYPE)),cardSpecififType)) {
						lists.add(list);
					}
				}
			}
		}
		return lists;
	}
	
	private  static final boolean isSupportCard(String cardType , int cardSpecififType) {
		// Codes "05", "06" and any unknown code never match, so those cards are always filtered
		// out.
		return (isDebitCard(cardType) && PayType.isSupportDebitCard(cardSpecififType)) || (isCreditCard(cardType) && PayType.isSupportCreditCard(cardSpecififType)) || (isTalvatiaCard(cardType) 
				&& PayType.isSupportTalvatiaCard(cardSpecififType));
	}

	public final static void closeQucikPayBindActivity() {
	}

	/**
	 * 是否是信用卡
	 */
	public final static boolean isCreditCard(String type) {
		return CREDIT_CARD.equals(type);
	}

	/**
	 * 是否是储蓄卡
	 */
	public final static boolean isDebitCard(String type) {
		return DEBIT_CARD.equals(type);
	}

	/**
	 * 是否为富友卡
	 */
	public final static boolean isTalvatiaCard(String type) {
		return TALVATIA_CARD.equals(type);
	}

	/**
	 * 获取卡类型
	 */
	public final static String getCardType(String type) {
		// Returns "" for any code other than the three card kinds, such as "05".
		String desc = "";
		if (isDebitCard(type)) {
			desc = "储蓄卡";
		} else if (isCreditCard(type)) {
			desc = "信用卡";
		} else if (isTalvatiaCard(type)) {
			desc = "富友卡";
		}
		return desc;
	}

}
