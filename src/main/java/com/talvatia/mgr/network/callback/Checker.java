package com.talvatia.mgr.network.callback;

public interface Checker {
	/**
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误信息
	 * @param data
	 *            请求结果
	 */
	boolean check(String errorCode, String errorMsg, String data);
}
