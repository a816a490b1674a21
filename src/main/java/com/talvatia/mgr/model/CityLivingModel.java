/*
 * Maps rows of the "CityLinvings" table to objects and back. The Cursor constructor reads nine
 * columns by name. toContentValues writes back eight of them and leaves id out. toString lists
 * every field.
 */
package com.talvatia.mgr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvatia.mgr.cityfee.DbEntity;

import java.io.Serializable;

/**
 * 本地生活model
 * 
 */
public class CityLivingModel extends DbEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "CityLivingModel [provinceCode=" + provinceCode + ", cityCode="
				+ cityCode + ", companyCode=" + companyCode + ", companyName="
				+ companyName + ", accountName=" + accountName
				+ ", accountLength=" + accountLength + ", id=" + id
				+ ", serviceCode=" + serviceCode + ", state=" + state + "]";
	}

	public CityLivingModel() {
	}

	/**
	 * Reads the row the cursor is positioned on, so the caller must move it first. Column names
	 * must match these exactly.
	 */
	public CityLivingModel(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("id"));
		this.cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
		this.serviceCode = cursor.getString(cursor
				.getColumnIndex("serviceCode"));
		this.companyName = cursor
				.getString(cursor.getColumnIndex("companyName"));
		this.companyCode = cursor
				.getString(cursor.getColumnIndex("companyCode"));
		// state is read as an int and every other column as a string. accountLength is kept as
		// text even though it describes a length.
		this.state = cursor.getInt(cursor.getColumnIndex("state"));
		this.accountName = cursor.getString(cursor
				.getColumnIndex("accountName"));
		this.provinceCode = cursor.getString(cursor
				.getColumnIndex("provinceCode"));
		this.accountLength = cursor.getString(cursor
				.getColumnIndex("accountLength"));
	}

	/**
	 * 注释：本地生活表对应ID
	 */
	private int id;

	/**
	 * 注释：支付类别编号
	 */
	private String serviceCode;
	/**
	 * 注释：省份编号
	 */
	private String provinceCode;
	/**
	 * 注释：城市编号
	 */
	private String cityCode;
	/**
	 * 注释：公司名称
	 */
	private String companyName;
	/**
	 * 注释：公司编号
	 */
	private String companyCode;
	/**
	 * 注释：账户名称
	 */
	private String accountName;
	/**
	 * 注释：账户长度
	 */
	private String accountLength;

	/**
	 * Stored in the "state" column as a plain int, both when read and when written.
	 */
	private int state;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getAccountLength() {
		return accountLength;
	}

	public void setAccountLength(String accountLength) {
		this.accountLength = accountLength;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public int getState() {
		return state;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public ContentValues toContentValues() {
		// id is not written, so values built from a new object (id 0) do not push that 0 into the
		// row.
		ContentValues values = new ContentValues();
		values.put("cityCode", cityCode);
		values.put("serviceCode", serviceCode);
		values.put("companyCode", companyCode);
		values.put("companyName", companyName);
		values.put("state", this.state);
		values.put("accountName", accountName);
		values.put("accountLength", accountLength);
		values.put("provinceCode", provinceCode);
		return values;
	}

	@Override
	public String getTableName() {
		// The table name these values and cursor rows belong to, spelled exactly as the queries
		// must use it.
		return "CityLinvings";
	}

}
