package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talvatia.mgr.R;
import com.talvatia.mgr.view.CalendarCell;
import com.talvatia.mgr.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * 日期选择界面
 * 
 */
public class CalendarActivity extends AbstractActivity implements CalendarView.OnCellTouchListener
{

	public static final String mimeType = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";

	private CalendarView mv;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mv = new CalendarView(this);
		mv.setOnCellTouchListener(this);
		setContentLayout(R.layout.calendar_select, R.layout.opr_title_bar, getString(R.string.select_date));
		addContentView(mv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Hands the touched day back to the screen that asked, as "currentDay" (yyyy-MM-dd). A grey day
	 * belongs to the month before (late days) or after (early days) the one shown.
	 */
	@Override
	public void onCellTouch(CalendarCell cell)
	{
		int month = mv.getMonth();
		if (cell instanceof CalendarView.OtherMonthCell)
			month += cell.getDayOfMonth() < 15 ? 1 : -1;
		Calendar day = Calendar.getInstance();
		day.set(mv.getYear(), month, cell.getDayOfMonth());
		setResult(RESULT_OK, new Intent().putExtra("currentDay", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
		finish();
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
