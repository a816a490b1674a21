/*
 * Supplies a wheel with region names from a list of RegionInfModel, reading the name field that
 * the level chooses.
 */
package com.fenbetec.widget.adapter;

import android.app.Activity;

import com.fenbetec.widget.view.WheelView;
import com.talvatia.mgr.model.RegionInfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of province (level 1), city (level 2) or county (level 3) names.
 */
public class RegionAdapater implements WheelView.ViewAdapter {
	private final int level;
	private List<RegionInfModel> data = new ArrayList<RegionInfModel>();
	private int currentIndex;

	public RegionAdapater(Activity activity, int level) {
		this.level = level;
	}

	public void setData(List<RegionInfModel> data) {
		this.data = data == null ? new ArrayList<RegionInfModel>() : data;
		// A new list starts again at index 0, since the old index may lie past its end.
		currentIndex = 0;
	}

	public List<RegionInfModel> getData() {
		// Returns the list itself, not a copy.
		return data;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		RegionInfModel region = data.get(index);
		// Level 1 reads the province name, level 2 the region name, and any other level the county
		// name.
		return level == 1 ? region.getProv_nm_cn() : level == 2 ? region.getRegion_nm_cn() : region.getCounty_nm_cn();
	}
}
