/*
 * The logged-in user's ids, session values, community, avatar and device identifiers as handed to
 * the H5 page. Only code "0000" and an empty description are preset. Each field set through its
 * setter becomes a JSON key of the same name, and fields left null are omitted by the default
 * Gson.
 */
package com.talvatia.mgr.model;

/**
 * 返回给H5页面的用户登录信息
 */
public class JsUserInfoModel extends AbsJsModel {
	private String loginId;
	private String mobile;
	private String ticket;
	private String token;
	private String cellCd;
	private String cellNm;
	private String avatar;
	private String imei;
	private String imsi;
	private String networkType;

	public JsUserInfoModel() {
		super("0000", "");
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCellCd(String cellCd) {
		this.cellCd = cellCd;
	}

	public void setCellNm(String cellNm) {
		this.cellNm = cellNm;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
