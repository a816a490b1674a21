package com.talvatia.mgr.model;

public class JsAddDataModel extends AbsJsModel {

	public static final String UN_LOGIN = "0001";
	/**
	 * Starts as "" so getData returns null only if null is set explicitly.
	 */
	private String data = "";
	
	public JsAddDataModel(String rspCode, String rspDesc){
		super(rspCode,rspDesc);
	}
	
	public JsAddDataModel(){}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
}
