package com.talvatia.mgr.fee;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Card-expiry picker: a spinner date picker with the day hidden. The chosen month and year reach
 * the listener's onDateSet.
 */
public class MonthYearPicker extends DatePickerDialog {

	public MonthYearPicker(Context context, OnDateSetListener listener, int year, int month) {
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, 1);
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
