/*
 * Device and app version result for the H5 page. The constructor presets code "0000" and an empty
 * description, and the setters fill the rest before toGson.
 */
package com.talvatia.mgr.model;

/**
 * 返回给H5页面的设备信息：系统、应用版本、系统版本
 */
public class JsDeviceVersionModel extends AbsJsModel {
	private String os;
	private String appVer;
	private String osVer;

	public JsDeviceVersionModel() {
		super("0000", "");
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}
}
