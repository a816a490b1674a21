/*
 * The user's home community as sent to the H5 page: province, city and county names, community
 * name and code, detail address, zip code, coordinates and a memo. The no-argument constructor
 * presets code "0000" with an empty description, and the other constructor takes any code and
 * description.
 */
package com.talvatia.mgr.model;

/**
 * 返回给H5页面的用户常驻小区
 */
public class JsUserHomeModel extends AbsJsModel {
	private String provName;
	private String cityCd;
	private String cityName;
	private String countyName;
	private String communityName;
	private String communityCode;
	private String detailAddr;
	private String zipcode;
	private String lat;
	/**
	 * With default Gson settings the field name lnt becomes the JSON key as is, and an unset field
	 * is left out of the JSON.
	 */
	private String lnt;
	private String memo;

	public JsUserHomeModel() {
		super("0000", "");
	}

	public JsUserHomeModel(String rspCode, String rspDesc) {
		super(rspCode, rspDesc);
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public void setCityCd(String cityCd) {
		this.cityCd = cityCd;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public void setCommunityCode(String communityCode) {
		this.communityCode = communityCode;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLnt(String lnt) {
		this.lnt = lnt;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
