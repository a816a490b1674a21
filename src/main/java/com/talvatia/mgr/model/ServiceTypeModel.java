/*
 * Represents one row of the ServiceType table, holding a service code and name plus a row id. It
 * uses the same pattern as the other DbEntity models: the Cursor constructor reads a row by column
 * name, and toContentValues produces the pairs to write. The no-argument constructor builds an
 * empty instance to fill through setters, and toString prints all three fields.
 */
package com.talvatia.mgr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvatia.mgr.cityfee.DbEntity;

import java.io.Serializable;

public class ServiceTypeModel extends DbEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private int id;
	private String serviceCode;
	private String serviceName;
	
	
	public ServiceTypeModel() {
		super();
	}
	/**
	 * The cursor must be positioned on a row whose projection has the id, serviceName and
	 * serviceCode columns.
	 */
	public ServiceTypeModel(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("id"));
		this.serviceName = cursor.getString(cursor.getColumnIndex("serviceName"));
		this.serviceCode = cursor.getString(cursor.getColumnIndex("serviceCode"));
	}
	@Override
	public String getTableName() {
		return "ServiceType";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("serviceCode", this.serviceCode);
		values.put("serviceName", this.serviceName);
		return values;
	}
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	@Override
	public String toString() {
		return "ServiceTypeModel [id=" + id + ", serviceCode=" + serviceCode
				+ ", serviceName=" + serviceName + "]";
	}
}
