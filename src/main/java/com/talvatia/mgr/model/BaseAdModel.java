/*
 * Holds the settings shared by ad and app entries: how the top bar is shown, the open type, target
 * data and action address, and where an H5 bundle is downloaded and stored. An instance is filled
 * either from a JSONObject, where flags arrive as ints and only 1 means true, or from a ResultMap
 * through toBaseAdModel, which reads flags with getBoolean. Every loader writes through the
 * setters, so subclass overrides of the folder and action-address accessors receive the values.
 * Zip names and paths are built from getFolder and the raw version string.
 */
package com.talvatia.mgr.model;

import android.text.TextUtils;

import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.http.ResultMap;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseAdModel implements Serializable {
	private static final long serialVersionUID = -1911550696744864529L;

	/**
	 * Values for the int type field. AppModel.isNative tests against TYPE_LOCAL.
	 */
	public final static int TYPE_LOCAL_H5 = 1;// 1、 本地H5
	public final static int TYPE_NET_H5 = 2; // 2、网络H5
	public final static int TYPE_LOCAL = 3;// 3 、本地业务

	/**
	 * 是否显示顶部bar
	 */
	protected boolean showBar;
	/**
	 * 顶部bar的背景颜色
	 */
	protected String barColor;
	/**
	 * 顶部bar的字体颜色
	 */
	protected String barFontColor;
	/**
	 * 顶部标题名称
	 */
	protected String barName;
	/**
	 * 跳转页面代码
	 */
	protected String data;
	/**
	 * 下载H5的存储文件夹
	 */
	protected String folder;
	/**
	 * 下载的H5 的url
	 */
	protected String downloadUrl;
	/**
	 * 下载的H5 的版本
	 */
	protected String version;
	/**
	 * AddInfoModel and GuideADDModel override the accessors to use their own field, so the loaders
	 * here never write this field for those subclasses.
	 */
	protected String actionAddr;
	/**
	 * 是否调起原生页面 1是0否
	 */
	protected boolean isInvokeNative;
	/**
	 * 打开H5页面方式： 1内置H5 2网络H5 3原生页面
	 */
	protected int type;

	public BaseAdModel() {
	}

	/*
	 * 从JSON对象读取各字段，showBar 与 isInvokeNative 为1时为真
	 */
	public BaseAdModel(JSONObject params) {
		// A null object leaves every field at its Java default.
		if (params == null)
			return;
		// optInt gives 0 and optString gives "" for absent keys. So missing flags are false, type
		// is 0, and strings are "" rather than null.
		setShowBar(params.optInt("showBar") == 1);
		setBarName(params.optString("barName"));
		setInvokeNative(params.optInt("isInvokeNative") == 1);
		setType(params.optInt("type"));
		setData(params.optString("data"));
		setFolder(params.optString("folder"));
		setActionAddr(params.optString("actionAddr"));
		setVersion(params.optString("version"));
		setDownloadUrl(params.optString("downloadUrl"));
		setBarColor(params.optString("barColor"));
		setBarFontColor(params.optString("barFontColor"));
	}

	public BaseAdModel(ResultMap params) {
		// Delegates to the ResultMap loader. A null map leaves the defaults in place.
		toBaseAdModel(params, this);
	}

	public String getBarFontColor() {
		return barFontColor;
	}

	public void setBarFontColor(String barFontColor) {
		this.barFontColor = barFontColor;
	}

	public String getBarColor() {
		return barColor;
	}

	public void setBarColor(String barColor) {
		this.barColor = barColor;
	}

	/**
	 * Removes the dots and parses what remains as one integer: "1.2.3" becomes 123, and null or ""
	 * becomes 0. Any non-digit left over, or a value too large for an int, makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getVersion() {
		return Integer.parseInt(TextUtils.isEmpty(version) ? "0" : version
				.replace(".", ""));
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFolder() {
		return folder;
	}

	// 本地H5存放的文件夹
	public void setFolder(String folder) {
		this.folder = folder;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShowBar() {
		return showBar;
	}

	public void setShowBar(boolean showBar) {
		this.showBar = showBar;
	}

	public boolean isInvokeNative() {
		return isInvokeNative;
	}

	public void setInvokeNative(boolean isInvokeNative) {
		this.isInvokeNative = isInvokeNative;
	}

	public String getBarName() {
		return barName;
	}

	public void setBarName(String barName) {
		this.barName = barName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getActionAddr() {
		return actionAddr;
	}

	public void setActionAddr(String actionAddr) {
		this.actionAddr = actionAddr;
	}

	/**
	 * Loads the same eleven fields as the JSON path, but through ResultMap's typed getters. A null
	 * source or model returns without changing anything.
	 */
	public static void toBaseAdModel(ResultMap source,BaseAdModel m){
		if (source == null)
			return;
		if(m == null)
			return;
		m.setShowBar(source.getBoolean("showBar"));
		m.setBarName(source.getString("barName"));
		m.setInvokeNative(source.getBoolean("isInvokeNative"));
		m.setType(source.getInt("type"));
		m.setData(source.getString("data"));
		m.setFolder(source.getString("folder"));
		m.setActionAddr(source.getString("actionAddr"));
		m.setVersion(source.getString("version"));
		m.setDownloadUrl(source.getString("downloadUrl"));
		m.setBarColor(source.getString("barColor"));
		m.setBarFontColor(source.getString("barFontColor"));
	}
	
	/**
	 * Same as the JSONObject constructor, but fills an existing model. Absent strings become "",
	 * absent flags become false, and only exactly 1 counts as true.
	 */
	public static void toBaseAdModel(JSONObject source,BaseAdModel m){
		if (source == null)
			return;
		if(m == null)
			return;
		m.setShowBar(source.optInt("showBar") == 1);
		m.setBarName(source.optString("barName"));
		m.setInvokeNative(source.optInt("isInvokeNative") == 1);
		m.setType(source.optInt("type"));
		m.setData(source.optString("data"));
		m.setFolder(source.optString("folder"));
		m.setActionAddr(source.optString("actionAddr"));
		m.setVersion(source.optString("version"));
		m.setDownloadUrl(source.optString("downloadUrl"));
		m.setBarColor(source.optString("barColor"));
		m.setBarFontColor(source.optString("barFontColor"));
	}
	
	/**
	 * AppModel overrides getFolder, so for it this name uses the lower-cased folder.
	 */
	public String getZipFileName() {
		return getFolder() + ".zip";
	}
	
	public String getZipVersionName() {
		// Uses the version field as stored: folder "pay" with version "1.0" gives "pay-1.0.zip".
		return getFolder()+"-"+this.version+".zip";
	}
	
	public String getZipFilePath(){
		// The web-apps dir string is joined directly to the file name, with no separator added
		// here.
		return WebAppManager.getWebAppsDir() + getZipFileName();
	}
}
