/*
 * Base for results sent to H5 pages. Subclasses add their own fields, and toGson turns the whole
 * object, including these two inherited fields, into one JSON object.
 */
package com.talvatia.mgr.model;

import com.google.gson.Gson;

/**
 * 返回给H5页面的结果：返回码、描述，以JSON传递
 */
public abstract class AbsJsModel {
	protected String rspCode;
	protected String rspDesc;

	public AbsJsModel() {
	}

	public AbsJsModel(String rspCode, String rspDesc) {
		this.rspCode = rspCode;
		this.rspDesc = rspDesc;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public void setRspDesc(String rspDesc) {
		this.rspDesc = rspDesc;
	}

	public String toGson() {
		return new Gson().toJson(this);
	}
}
