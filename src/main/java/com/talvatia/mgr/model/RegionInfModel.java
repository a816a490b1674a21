/*
 * Maps one row of the REGION_INF table to a Java object and back, as a DbEntity. The Cursor
 * constructor copies the current row's columns into fields. toContentValues turns the fields back
 * into column/value pairs for writing, and getTableName names the table those pairs belong to. The
 * id is read from the cursor but left out of toContentValues, so this class never writes it; it is
 * only carried in memory and exposed through getId/setId.
 */
package com.talvatia.mgr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvatia.mgr.cityfee.DbEntity;

import java.io.Serializable;

/**
 * 区域信息表
 * 
 */
public class RegionInfModel extends DbEntity implements Serializable {
	
	private int id;
	private String prov_cd;
	private String prov_nm_cn;
	private String county_cd;
	private String county_nm_cn;
	private String region_cd;
	private String region_nm_cn;
	private String tel_region_cd;
	private String zip_code;
	
	/**
	 * The cursor must already be positioned on a row. Each column is looked up by name, so its
	 * projection must include id and the eight region columns; their order in the query does not
	 * matter.
	 */
	public RegionInfModel(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex("id"));
		this.prov_cd = cursor.getString(cursor.getColumnIndex("PROV_CD"));
		this.prov_nm_cn = cursor.getString(cursor.getColumnIndex("PROV_NM_CN"));
		this.county_cd = cursor.getString(cursor.getColumnIndex("COUNTY_CD"));
		this.county_nm_cn = cursor.getString(cursor.getColumnIndex("COUNTY_NM_CN"));
		this.region_cd = cursor.getString(cursor.getColumnIndex("REGION_CD"));
		this.region_nm_cn = cursor.getString(cursor.getColumnIndex("REGION_NM_CN"));
		this.tel_region_cd = cursor.getString(cursor.getColumnIndex("TEL_REGION_CD"));
		this.zip_code = cursor.getString(cursor.getColumnIndex("ZIP_CODE"));
	}

	@Override
	public String getTableName() {
		return "REGION_INF";
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("PROV_CD", this.prov_cd);
		values.put("REGION_CD", this.region_cd);
		values.put("COUNTY_CD", this.county_cd);
		values.put("PROV_NM_CN", this.prov_nm_cn);
		values.put("REGION_NM_CN", this.region_nm_cn);
		values.put("COUNTY_NM_CN", this.county_nm_cn);
		values.put("TEL_REGION_CD", this.tel_region_cd);
		values.put("ZIP_CODE", this.zip_code);
		return values;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getProv_cd() {
		return prov_cd;
	}

	public void setProv_cd(String prov_cd) {
		this.prov_cd = prov_cd;
	}

	public String getRegion_cd() {
		return region_cd;
	}

	public void setRegion_cd(String region_cd) {
		this.region_cd = region_cd;
	}

	public String getCounty_cd() {
		return county_cd;
	}

	public void setCounty_cd(String county_cd) {
		this.county_cd = county_cd;
	}

	public String getProv_nm_cn() {
		return prov_nm_cn;
	}

	public void setProv_nm_cn(String prov_nm_cn) {
		this.prov_nm_cn = prov_nm_cn;
	}

	public String getRegion_nm_cn() {
		return region_nm_cn;
	}

	public void setRegion_nm_cn(String region_nm_cn) {
		this.region_nm_cn = region_nm_cn;
	}

	public String getCounty_nm_cn() {
		return county_nm_cn;
	}

	public void setCounty_nm_cn(String county_nm_cn) {
		this.county_nm_cn = county_nm_cn;
	}

	public String getTel_region_cd() {
		return tel_region_cd;
	}

	public void setTel_region_cd(String tel_region_cd) {
		this.tel_region_cd = tel_region_cd;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	/**
	 * Changes only the in-memory id; toContentValues does not include it, so it has no effect on
	 * what is written.
	 */
	public void setId(int id) {
		this.id = id;
	}
}
