/*
 * Holds one saved address: region codes, community, detail text, coordinates and a selection flag.
 * It is filled either through setters or from a response map whose keys match the capitalized
 * field names.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;

/**
 * 我的住址model
 */
public class MyHostModel {

    private String ProvCd;
    private String CityCd;
    private String CountyCd;
    private String RowId;
    private String CommunityCd;
    private String CommunityName;
    /** 详细地址 **/
    private String DetailAddr;
    /** 所在地区选中状态 **/
    private boolean CheckSt;
    /**
     * Latitude and Longitude are kept as strings, so they must be parsed before any numeric use.
     */
    private String Latitude;
    private String Longitude;

    
    public MyHostModel() {
    }
    
    /**
     * There is no null check, so a null map throws NullPointerException on the first read. Each
     * key, such as "ProvCd", must match the capitalized spelling used here.
     */
    public MyHostModel(ResultMap map) {
		ProvCd = map.getString("ProvCd");
		CityCd = map.getString("CityCd");
		CountyCd = map.getString("CountyCd");
		RowId = map.getString("RowId");
		CommunityCd = map.getString("CommunityCd");
		CommunityName = map.getString("CommunityName");
		DetailAddr = map.getString("DetailAddr");
		// Read with getBoolean, unlike every other field, which is read as a string.
		CheckSt = map.getBoolean("CheckSt");
		Latitude = map.getString("Latitude");
		Longitude = map.getString("Longitude");
	}
    
    /** 省会代码**/
    public String getProvCd() {
        return this.ProvCd;
    }
    public void setProvCd(String value) {
        this.ProvCd = value;
    } 

    /** 市代码**/
    public String getCityCd() {
        return this.CityCd;
    }
    public void setCityCd(String value) {
        this.CityCd = value;
    } 

    /** 区县代码**/
    public String getCountyCd() {
        return this.CountyCd;
    }
    public void setCountyCd(String value) {
        this.CountyCd = value;
    } 

    /** ROWID**/
    public String getRowId() {
        return this.RowId;
    }
    public void setRowId(String value) {
        this.RowId = value;
    } 

    /** 小区代码**/
    public String getCommunityCd() {
        return this.CommunityCd;
    }
    public void setCommunityCd(String value) {
        this.CommunityCd = value;
    } 

    /** 小区名称**/
    public String getCommunityName() {
        return this.CommunityName;
    }
    public void setCommunityName(String value) {
        this.CommunityName = value;
    } 
    
    /** 所在地区选中状态**/
    public boolean isCheckSt() {
        return this.CheckSt;
    }
    /**
     * Sets only this instance's flag; no other MyHostModel is touched.
     */
    public void setCheckSt(boolean value) {
        this.CheckSt = value;
    } 

    /** 详细地址 **/
	public String getDetailAddr() {
		return DetailAddr;
	}
	public void setDetailAddr(String detailAddr) {
		DetailAddr = detailAddr;
	}

	/** 纬度 **/
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	/** 经度 **/
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		// Stores the value as given, with no format check.
		Longitude = longitude;
	}

}
