/*
 * Parses text ads from the txAdList entry of a ResultMap into TextADModel objects, each also
 * filled with the shared BaseAdModel fields. Separately, the class keeps one static list shared by
 * the whole process. getTextADModels returns that list, and setTextADModels replaces its contents.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;

import java.util.ArrayList;
import java.util.List;

public class TextADModel extends BaseAdModel{

	private String actionAddr;
	private String title;
	/**
	 * One list for all instances. The same object is always returned by getTextADModels, and
	 * setTextADModels never reassigns it.
	 */
	private static List<TextADModel> models = new ArrayList<>();

	public TextADModel() {
		super();
	}
	/**
	 * Unlike getList, this constructor does not check for null, so result must be non-null.
	 * toBaseAdModel fills the inherited fields from the same map after the text fields are set.
	 */
	public TextADModel(ResultMap result) {
		actionAddr = result.getString("actionAddr");
		title = result.getString("title");
		toBaseAdModel(result, this);
	}
	/**
	 * Returns a new list on every call and does not touch the static shared list. A null result or
	 * a missing txAdList gives an empty list. A single map gives one entry, a ResultList gives one
	 * entry per record, and an empty ResultList gives an empty list.
	 */
	public static List<TextADModel> getList(ResultMap result) {
		List<TextADModel> TextADs = new ArrayList<>();
		if (result == null) {
			return TextADs;
		}
		if (result.get("txAdList") instanceof ResultMap) {
			ResultMap record = result.getMap("txAdList");
			TextADs.add(new TextADModel(record));
		} else if (result.get("txAdList") instanceof ResultList) {
			ResultList records = result.getList("txAdList");
			if (records != null && records.size() > 0) {
				for (int i = 0 ; i < records.size(); i ++) {
					TextADs.add(new TextADModel(records.getRecord(i)));
				}
			}
		}
		return TextADs;
	}
	
	@Override
	public String getActionAddr() {
		return actionAddr;
	}
	@Override
	public void setActionAddr(String actionAddr) {
		this.actionAddr = actionAddr;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public static List<TextADModel> getTextADModels() {
		return models;
	}
	/**
	 * The argument is copied before models is cleared. If the caller passes the shared list
	 * itself, clearing first would empty the source and leave nothing to add back. A null argument
	 * fails while building the copy, before clear runs, so the shared list stays unchanged.
	 */
	public static void setTextADModels(List<TextADModel> acTextADModels) {
		// Contents are replaced in place, so lists already taken from getTextADModels see the
		// change.
		List<TextADModel> copy = new ArrayList<>(acTextADModels);
		models.clear();
		models.addAll(copy);
	}
}
