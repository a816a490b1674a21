/*
 * Describes a home-screen app entry whose H5 content lives in a lower-cased folder under the
 * web-apps directory. getRootPath, getIndexPath, getZipFilePath and hasInstall all build on
 * getFolder joined to WebAppManager.getWebAppsDir. The static helpers store a per-id "clicked"
 * flag through PreferenceUtils, keyed by a fixed prefix plus the id. The static count is shared by
 * every instance.
 */
package com.talvatia.mgr.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.PreferenceUtils;

/**
 * 首页图标模型
 * 
 */
public final class AppModel extends BaseAdModel {
	private static final long serialVersionUID = -5477293688928960314L;
	public final static int AppId_qujian = 11;

	/**
	 * These string type and status codes are separate from the int type field inherited from
	 * BaseAdModel, which is what isNative compares.
	 */
	public final static String TYPE_WEB_OFFLINE = "0"; // 离线
	public final static String TYPE_WEB_ONLINE = "1";// 在线
	public final static String TYPE_WEB_ALL_LINE = "3";
	public final static String TYPE_NATIVE = "2"; // 原生
	public final static String STATUS_ENABLE = "0"; // 可用
	public final static String STATUS_UNABLE = "1"; // 不可用

	private static int count = 0;

	private String iconImg;
	/**
	 * 要跳转的id
	 */
	private int id;
	private String imgNm;
	/**
	 * app的名称
	 */
	private String name;

	/** new标志 */
	private String newFlag;

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		AppModel.count = count;
	}

	public String getIconImg() {
		return iconImg;
	}

	public String getImgNm() {
		return imgNm;
	}

	public void setImgNm(String imgNm) {
		this.imgNm = imgNm;
	}

	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}

	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 根目录文件夹名
	 */
	@Override
	public String getFolder() {
		// Lower-casing makes folder "Bill" give root ".../bill/" and zip "bill.zip". A null or
		// empty folder gives "", so the root path is the web-apps dir plus "/".
		return TextUtils.isEmpty(folder) ? "" : folder.toLowerCase();
	}

	/**
	 * 根目录文件夹名
	 */
	@Override
	public void setFolder(String folder) {
		this.folder = folder;
	}

	/** 是否是原生 */
	public boolean isNative() {
		// True only when the inherited int type equals TYPE_LOCAL (3). The string TYPE_NATIVE is
		// not consulted.
		return type == TYPE_LOCAL;
	}

	/** 系统根目录 */
	@SuppressLint("DefaultLocale")
	public String getRootPath() {
		return WebAppManager.getWebAppsDir() + getFolder() + "/";
	}

	/** 压缩文件的名称 */
	@Override
	public String getZipFileName() {
		return getFolder() + ".zip";
	}
	
	@Override
	public String getZipVersionName() {
		// Uses the raw version string, not getVersion's digits. Folder "Bill" with version "1.2"
		// gives "bill-1.2.zip".
		return getFolder()+"-"+this.version+".zip";
	}

	/** 压缩包的绝对路径 */
	@Override
	public String getZipFilePath() {
		return WebAppManager.getWebAppsDir() + getZipFileName();
	}

	/** 首页路径的绝对路径 */
	public String getIndexPath() {
		return getRootPath() + "index.html";
	}

	/** 是否已下载安装 */
	public boolean hasInstall() {
		// Counts as installed as soon as the unpacked root directory exists. The version inside is
		// not checked.
		return FileUtils.isExists(getRootPath());
	}

	@Override
	public String toString() {
		return "AppModel [statu_tag=" + ", id=" + id + ", name=" + name
				+ ", folder=" + ", status=" + ", type=" + type + ", index="
				+ ", version=" + version + "]";
	}

	/**
	 * 注释：查询该首页icon是否被点击过
	 */
	public static boolean isNewFlagClicked(Context context, int id) {
		// The key is the prefix followed by the decimal id, so id 11 reads
		// "index_app_icon_newflag11". setNewFlagClicked writes to the same key.
		return PreferenceUtils.getBoolean(context, "index_app_icon_newflag"
				+ id);
	}

	/**
	 * 注释：标记首页icon是否被点击过
	 */
	public static void setNewFlagClicked(Context context, int id,
			boolean is_click) {
		PreferenceUtils.saveBoolean(context, "index_app_icon_newflag" + id,
				is_click);
	}

	public static class AppIcon {

	}
}
