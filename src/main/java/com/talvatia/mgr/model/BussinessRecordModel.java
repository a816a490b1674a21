/*
 * Maps rows of the "BussinessRecord" table to objects and back. The Cursor constructor reads the
 * current row by column name. toContentValues writes the same five columns back for the DbEntity
 * layer, which targets the table named by getTableName.
 */
package com.talvatia.mgr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvatia.mgr.cityfee.DbEntity;

import java.io.Serializable;

public class BussinessRecordModel extends DbEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads whatever row the cursor is positioned on, so the caller must move it first. The query
	 * must select all five columns under these exact names.
	 */
	public BussinessRecordModel(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("id"));
		this.bussinessNo = cursor.getString(cursor
				.getColumnIndex("bussinessNo"));
		this.bussinessType = cursor.getString(cursor
				.getColumnIndex("bussinessType"));
		this.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
		this.aidCode = cursor.getString(cursor.getColumnIndex("aidCode"));
	}

	private int id;

	/**
	 * 业务唯一id
	 */
	private String bussinessNo;

	/**
	 * 业务类型
	 */
	private String bussinessType;

	/**
	 * 上次编辑时间
	 */
	private String lastTime;

	/**
	 * 二维码编号
	 */
	private String aidCode;

	public BussinessRecordModel() {
		super();
	}

	public String getBussinessNo() {
		return bussinessNo;
	}

	public void setBussinessNo(String bussinessNo) {
		this.bussinessNo = bussinessNo;
	}

	public String getBussinessType() {
		return bussinessType;
	}

	public void setBussinessType(String bussinessType) {
		this.bussinessType = bussinessType;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getAidCode() {
		return aidCode;
	}

	public void setAidCode(String aidCode) {
		this.aidCode = aidCode;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// The id is included, so written rows carry this object's id. That is 0 for a new object
		// unless setId was called first.
		values.put("id", id);
		values.put("bussinessNo", bussinessNo);
		values.put("bussinessType", bussinessType);
		values.put("lastTime", lastTime);
		values.put("aidCode", aidCode);
		return values;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getTableName() {
		return "BussinessRecord";
	}

}
