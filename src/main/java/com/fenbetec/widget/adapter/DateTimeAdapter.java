/*
 * Gives a wheel its texts: each value from setData followed by the unit the constructor picked,
 * while the highlighted index is whatever setCurrentIndex last set.
 */
package com.fenbetec.widget.adapter;

import android.app.Activity;

import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of year (type 1), month, day, hour, minute or second (type 6) values, each shown with its
 * unit.
 */
public class DateTimeAdapter implements WheelView.ViewAdapter {
	private static final String[] UNITS = { "年", "月", "日", "时", "分", "秒" };
	private final String unit;
	private List<String> data = new ArrayList<String>();
	private int currentIndex;

	public DateTimeAdapter(Activity activity, int type) {
		// A type outside 1 to 6 gets no unit.
		unit = type >= 1 && type <= UNITS.length ? UNITS[type - 1] : "";
	}

	public void setData(List<String> data) {
		// A null list becomes an empty one, so getItemsCount returns 0.
		this.data = data == null ? new ArrayList<String>() : data;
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
		// Type 2 shows "05" as "05月".
		return data.get(index) + unit;
	}
}
