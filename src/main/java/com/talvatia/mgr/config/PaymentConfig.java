/*
 * Holds fixed feature switches, status and result codes, public keys, and the recharge type enum
 * used by payment code. Each RechargeType carries a string code that toString returns, and
 * fromValue maps such a code back to its constant.
 */
package com.talvatia.mgr.config;

public class PaymentConfig {

	public static final boolean ENABLED = true;
	public static final boolean DEBUG_MODE = false;
	public static final boolean TEST_MODE = false;
	public static final boolean LOG_ENABLED = false;
	public static final boolean CACHE_ENABLED = false;

	/**
	 * Status and result codes are strings, so compare them with equals, not ==.
	 */
	public static final String STATUS_ON = "1";
	public static final String STATUS_OFF = "2";

	public static final int INVALID_ID = -1;
	public static final String SXF_SUFFIX = "sxf";
	public static final String RESULT_SUCCESS = "1";
	public static final String RESULT_FAILURE = "2";

	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDamTycNu+hiUFbOWt7y61H+ZBiuAb5T6NA9hNFeDok8WO2w4kd6W8ezGHBcaXOoVEEZjt4ooDWtyFKZueB1WbIyrwekNoycEsltk3Vjm71IViyVu0D5SEAvXI67A1kmqwKwybloaM2BoxV3ZLEEKMHsUiph4xMB/NTY/cJxlSUQIDAQAB";
	private static final String PUBLIC_KEY_ALT = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDamTycNu+hiUFbOWt7y61H+ZBiuAb5T6NA9hNFeDok8WO2w4kd6W8ezGHBcaXOoVEEZjt4ooDWtyFKZueB1WbIyrwekNoycEsltk3Vjm71IViyVu0D5SEAvXI67A1kmqwKwybloaM2BoxV3ZLEEKMHsUiph4xMB/NTY/cJxlSUQIDAQAB";
	private static final String PUBLIC_KEY_LEGACY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDtYI0CGJwxu5NY7slWwIV6n8tPIZw/uduBjeS+ZIXagzHJz3nk46WrMYzVbY9wp06U9hFf4NlbVcCP6NaKg+B236FYIKniqhWlix2GPf3dsF+Mh20Mo8ENLOqBJm3eM/aD5yN4RgsjpZQQrlngyxslYYEjUpPe092/f86allkJHQIDAQAB";

	public static final String[] ACTION_NAMES = { "check", "brush" };

	public enum RechargeType {
		QQRechage("b06"), phoneRechage("b05"), TalvatiaAccountRecharge("v04"), BuyLottery("c04"), HomeCost("b08"), OrderPay("fuMng/orderPay");

		private final String value;

		private RechargeType(String value) {
			this.value = value;
		}

		/**
		 * Only OrderPay gets "." + SXF_SUFFIX, which is ".sxf"; every other type, and a null type,
		 * gets ".do", because OrderPay.equals(null) is false.
		 */
		public static String suffixOf(RechargeType type) {
			return OrderPay.equals(type) ? "." + SXF_SUFFIX : ".do";
		}

		@Override
		public String toString() {
			return value;
		}

		/**
		 * Linear scan over values() comparing against toString(); fromValue("b05") returns
		 * phoneRechage, while null or an unknown code returns null, so callers must check for
		 * null.
		 */
		public static RechargeType fromValue(String value) {
			if(value != null) {
				RechargeType[] types = values();
				for(int i = 0; i < types.length; i++) {
					if(value.equals(types[i].toString()))
						return types[i];
				}
			}
			return null;
		}
	}
}
