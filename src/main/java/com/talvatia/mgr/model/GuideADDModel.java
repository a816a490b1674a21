/*
 * Holds a guide ad: an image URL, a forward flag, an image name and its own action address, on top
 * of the fields inherited from BaseAdModel.
 */
package com.talvatia.mgr.model;

/**
 * 首页引导广告模型
 * 
 */
public class GuideADDModel extends BaseAdModel {

	/**
	 * 广告url地址
	 */
	private String addUrl = "";

	/** 是否转发链接 */
	private boolean isForward;

	/**
	 * Hides BaseAdModel's field. The overridden accessors below read and write only this one, so
	 * toBaseAdModel's actionAddr lands here.
	 */
	private String actionAddr;

	/** 弹窗图片名称 */
	private String imgNm;

	/**
	 * Pairs with setAddUrl: both use the addUrl field despite the different names.
	 */
	public String getImgUrl() {
		return addUrl;
	}

	public void setAddUrl(String addUrl) {
		this.addUrl = addUrl;
	}

	@Override
	public String toString() {
		return "GuideADDModel [addUrl=" + addUrl + "]";
	}

	public boolean isForward() {
		return isForward;
	}

	public void setForward(boolean isForward) {
		this.isForward = isForward;
	}

	@Override
	public String getActionAddr() {
		return actionAddr;
	}

	@Override
	public void setActionAddr(String actionAddr) {
		this.actionAddr = actionAddr;
	}

	public String getImgNm() {
		return imgNm;
	}

	public void setImgNm(String imgNm) {
		this.imgNm = imgNm;
	}
}
