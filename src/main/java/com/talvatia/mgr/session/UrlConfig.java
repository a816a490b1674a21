package com.talvatia.mgr.session;

import com.talvatia.mgr.http.HostManager;

/**
 * 页面地址
 */
public class UrlConfig {
	/** 彩票玩法说明页，后接彩种和 _wfjs(玩法介绍) / _wfgz(玩法规则) / _jxgz(奖项规则) */
	public static String LOTTERY_RULE_URL = HostManager.getHostUrl() + "apk/explain.jsp?busiCd=";
}
