/*
 * Holds a city name and code, filled from a cursor row whose columns are REGION_NM_CN and
 * REGION_CD rather than the field names.
 */
package com.talvatia.mgr.model;

import android.database.Cursor;

public class CityModel {

	public CityModel() {

	}

	/**
	 * 注释：城市名称
	 */
	private String cityNm;
	/**
	 * 注释：城市编号
	 */
	private String cityCode;

	public String getCityNm() {
		return cityNm;
	}

	public void setCityNm(String cityNm) {
		this.cityNm = cityNm;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * Reads the row the cursor is positioned on. The caller must position it and select both
	 * columns.
	 */
	public CityModel(Cursor cursor) {
		this.cityNm = cursor.getString(cursor.getColumnIndex("REGION_NM_CN"));
		this.cityCode = cursor.getString(cursor.getColumnIndex("REGION_CD"));
	}
}
