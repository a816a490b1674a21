/*
 * Holds constant tags and action names, next to mutable static fields that pages write and read to
 * share state. The shared state includes the current page's class tag, data passed between H5
 * pages, and the order shown on the detail page. The mutable fields are shared by every page for
 * the life of the process, so a value stays until some page overwrites it.
 */
package com.talvatia.mgr.util;

/**
 * 全局常量和页面间共享的静态数据
 */
public class Constants {

	// 当前页面的类名标记
	public static String CUR_CLASS_NAME = "";

	public static final String NO_CLASS_TAG = "no_class";

	// H5页面之间传递的数据
	public static String DATA = "";

	// 订单详情页使用的订单号和业务代码
	public static String webOrderNo = "";

	public static String webBusCd = "";

	// 微信支付结果广播
	public static final String INTENT_ACTION_WXPAY_RESULT = "com.talvatia.mgr.action.WXPAY_RESULT";

	public static final String QUERY_TAG = "query";

	// 本地订单页面的应用标记
	public static final String TAG_SHOPPING = "shopping";

	public static final String TAG_GROUP_BUY = "group_buy";

	// 订单状态
	public static final String ORDERST_00 = "00";
	/**
	 * Status codes are two-digit strings compared as text, so "01" never equals "1".
	 */
	public static final String ORDERST_01 = "01";
	public static final String ORDERST_02 = "02";
	public static final String ORDERST_03 = "03";
	public static final String ORDERST_04 = "04";
	public static final String ORDERST_05 = "05";
	public static final String ORDERST_06 = "06";
	public static final String ORDERST_07 = "07";
	public static final String ORDERST_08 = "08";
	public static final String ORDERST_09 = "09";
	public static final String ORDERST_10 = "10";
	public static final String ORDERST_11 = "11";
	public static final String ORDERST_12 = "12";

	public interface TransKeyConstants {
	}

	public interface TransRequestKeys {
	}
}
