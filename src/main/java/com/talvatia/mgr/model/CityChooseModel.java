/*
 * One entry in the city chooser, grouped by the letter exposed through CharLetter. Hot cities come
 * from a response map with the group "@"; other cities are filled through the setters with their
 * own letter.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.callback.CharLetter;
import com.talvatia.mgr.http.ResultMap;

/**
 * 城市选择列表中的一个城市，按拼音首字母分组；热门城市的分组为"@"，排在最前
 */
public class CityChooseModel implements CharLetter {
	private String code;
	private String name;
	private String sortLetters;

	public CityChooseModel() {
	}

	// 热门城市
	public CityChooseModel(ResultMap map) {
		code = map.getString("CityCd");
		name = map.getString("CityNm");
		sortLetters = "@";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public String getLetter() {
		return sortLetters;
	}

	@Override
	public char getChar() {
		// A null or empty group gives the char 0 instead of throwing.
		return sortLetters == null || sortLetters.length() == 0 ? (char) 0 : sortLetters.charAt(0);
	}
}
