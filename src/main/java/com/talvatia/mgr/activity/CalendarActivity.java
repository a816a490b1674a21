package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.talvatia.mgr.R;
import com.talvatia.mgr.view.CalendarView;

/**
 * 
 * 日期选择界面
 * 
 */
public class CalendarActivity extends AbstractActivity
{

	public static final String mimeType = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CalendarView mv = new CalendarView(this);
		setContentLayout(R.layout.calendar_select, R.layout.opr_title_bar, getString(R.string.select_date));
		addContentView(mv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
