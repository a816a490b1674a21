/*
 * Public entry point of a payment component that shows bundled HTML pages in FyWebActivity. init
 * checks whether index.html exists under ZipUtil's root path and runs either the first-install or
 * the repeat setup in InstallHandler. pay and toCardManager go through a lazily made single
 * instance; it rejects the call while the update flag is "2", checks the Bundle through OrderBean,
 * then starts the activity with a file URL to the page. Results come back as PAY_STATUS codes, and
 * a pay call that passes every check stores its callback in the static field.
 */
package com.talvatia.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.pay.activity.FyWebActivity;
import com.talvatia.pay.bean.OrderBean;
import com.talvatia.pay.http.HttpConfig;
import com.talvatia.pay.util.InstallHandler;
import com.talvatia.pay.util.ZipUtil;

public final class FyPay {
	/**
	 * Callback of the last pay call that passed every check; only executePay writes it, and it is
	 * shared across calls.
	 */
	public static FyPayCallBack fyPayCallBack;
	private static FyPay instance;

	/**
	 * Synchronized so that two threads which both see null in getInstance still create only one
	 * instance.
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new FyPay();
		}
	}

	private static FyPay getInstance() {

		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	// 静态常量RspKey
	public static final String RSP_KEY_CODE = "rsp_key_code";
	public static final String RSP_KEY_DESC = "rsp_key_desc";
	// 静态常量服务器应答码
	public static final String RSP_CODE_SUCCESS = "0000";
	public static final String RSP_CODE_CANCEL = "0001";
	public static final String RSP_DESC_CANCEL = "用户取消支付";
	public static final String RSP_DESC_SUCCESS = " 支付成功";

	// 静态常量支付返回状态码
	public static final int PAY_STATUS_OK = 0;
	public static final int PAY_STATUS_PARAM_INVALID = 1;
	public static final int PAY_STATUS_CALLBACK_INVALID = 2;
	public static final int PAY_STATUS_UPDATE = 3;

	public final static String KEY_ORDER_NO = "orderNo";
	public final static String KEY_MOBILE_NO = "mobileNo";
	public final static String KEY_MAC = "mac";
	public final static String KEY_ACTUAL_MONEY = "actualMoney";

	/**
	 * Passing true switches HttpConfig out of release mode.
	 */
	public static void setDev(boolean isDev) {
		HttpConfig.getInstance().setRelease(!isDev);
	}

	/**
	 * 外部调用主入口
	 */
	public static int pay(Context context, Bundle reo, FyPayCallBack fyPayCallBack) {
		return getInstance().executePay(context, reo, fyPayCallBack);
	}

	/**
	 * 初始化支付组件
	 */
	public static void init(Context context) {
		if (!ZipUtil.isExists(ZipUtil.getRootPath(context) + "index.html")) {
			InstallHandler.firstInit(context);
		} else {

			InstallHandler.unfirstInit(context);
		}
	}

	/**
	 * 进入卡管理
	 */
	public static int toCardManager(Context context, Bundle reo) {
		return getInstance().executeCardManager(context, reo);
	}

	private int executeCardManager(Context context, Bundle reo) {
		// Update flag "2" blocks entry before any parameter is checked.
		if ("2".equals(InstallHandler.getUPDATE_FLAG())) {
			return PAY_STATUS_UPDATE;
		}

		if (reo == null) {
			return PAY_STATUS_PARAM_INVALID;
		}

		// Loads the bundle into the shared OrderBean, replacing any earlier order data even if the
		// check below then fails.
		OrderBean.getInstance().init(reo);

		if (!OrderBean.getInstance().checkMobileNo()) {

			return PAY_STATUS_PARAM_INVALID;

		}

		Intent intent = new Intent();

		intent.setAction("com.talvatia.pay.action_pay");

		intent.putExtra("key_url", "file:///" + ZipUtil.getRootPath(context) + "card_manager.html");

		intent.setClass(context, FyWebActivity.class);

		context.startActivity(intent);

		return PAY_STATUS_OK;

	}

	/**
	 * 执行支付入口
	 */
	private int executePay(Context context, Bundle reo, FyPayCallBack fyPayCallBack) {
		// Checks run in this order: update flag, callback, bundle, order contents; the first one
		// that fails decides the returned code.
		if ("2".equals(InstallHandler.getUPDATE_FLAG())) {
			return PAY_STATUS_UPDATE;
		}

		if (fyPayCallBack == null) {
			return PAY_STATUS_CALLBACK_INVALID;
		}

		if (reo == null) {

			return PAY_STATUS_PARAM_INVALID;
		}

		OrderBean.getInstance().init(reo);

		if (!OrderBean.getInstance().checkReqInfo()) {

			return PAY_STATUS_PARAM_INVALID;

		}

		// Stored only after every check passes, so a rejected call leaves the previous callback in
		// place.
		FyPay.fyPayCallBack = fyPayCallBack;

		Intent intent = new Intent();

		intent.setAction("com.talvatia.pay.action_pay");

		intent.putExtra("key_url", "file:///" + ZipUtil.getRootPath(context) + "index.html");

		intent.setClass(context, FyWebActivity.class);

		context.startActivity(intent);

		return PAY_STATUS_OK;

	}

}
