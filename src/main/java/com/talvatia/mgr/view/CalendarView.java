/*
 * Draws a month grid on top of a background image: a 6×7 array of cells is built from a
 * MonthDisplayHelper, with plain, weekend and other-month cell kinds, and a marker drawable placed
 * on today's cell. onLayout centres the grid horizontally and rebuilds the cells. The
 * month-changing methods replace or step the helper, rebuild the cells and invalidate. Touches are
 * hit-tested against every cell and passed to an optional listener. The drawing order is
 * background image, week strip, cells, then the today marker.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talvatia.mgr.R;

import java.util.Calendar;

public class CalendarView extends ImageView {
	/**
	 * These are static, so all instances share them, except the left margins, which each instance
	 * keeps for itself. Each construction reloads them from dimension resources, and onLayout
	 * overwrites the left margins.
	 */
	private static int weekTopMargin = 74;
	private int weekLeftMargin = 40;
	private static int cellWidth = 58;
	private static int cellHeight = 53;
	private static int cellMarginTop = 92;
	private int cellMarginLeft = 39;
	private static float cellTextSize;
	private static final String TAG = "CalendarView";

	/**
	 * buildCells sets its bounds to today's cell; it is drawn only when that cell exists in the
	 * shown month.
	 */
	Drawable todayMarker;

	/**
	 * Set to now at construction and changed only by setTimeInMillis, so month navigation does not
	 * move it and getDate can differ from the shown month.
	 */
	private Calendar calendar = null;
	private Drawable weekBackground = null;
	/**
	 * Six rows of seven, enough for any month's weeks; they are filled only by buildCells.
	 */
	private CalendarCell[][] cells;
	private CalendarCell selectedCell = null;
	private OnCellTouchListener cellTouchListener;

	MonthDisplayHelper monthHelper;
	
	
	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs,
			int paramInt) {
		super(context, attrs, paramInt);

		// The array is allocated here and first filled when onLayout calls buildCells.
		cells = new CalendarCell[6][7];
		cellTouchListener = null;
		todayMarker = null;
		todayMarker = context.getResources().getDrawable(
				R.drawable.typeb_calendar_today);
		initResources();
	}
	
	 private void initResources() {
	        calendar = Calendar.getInstance();

	        Resources resources = getResources();

		    weekTopMargin = (int) resources.getDimension(R.dimen.week_top_margin);
	        weekLeftMargin = (int) resources.getDimension(R.dimen.week_left_margin);
	        
	        cellWidth = (int) resources.getDimension(R.dimen.cell_width);
	        cellHeight = (int) resources.getDimension(R.dimen.cell_heigh);
	        
	        cellMarginTop = (int) resources.getDimension(R.dimen.cell_margin_top);
	        cellMarginLeft = (int) resources.getDimension(R.dimen.cell_margin_left);
	        cellTextSize = resources.getDimension(R.dimen.cell_text_size);
	        
	        setImageResource(R.drawable.background);
	        weekBackground =resources.getDrawable(R.drawable.calendar_week);
	        // The two-argument helper starts weeks on Sunday, so column 0 is Sunday and column 6
	        // is Saturday.
	        monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
	                calendar.get(Calendar.MONTH));
	    }
	 
	 private void buildCells()
	    {
	        class DayInfo
	        {
	            public int day;
	            public boolean inMonth;

	            public DayInfo(int day, boolean inMonth)
	            {
	                this.day = day;
	                this.inMonth = inMonth;
	            }

	            public DayInfo(int day)
	            {
	                this(day, false);
	            }
	        }

	        DayInfo[][] days = new DayInfo[6][7];
	        for (int i = 0; i < days.length; i++)
	        {
	            // Each row gives seven day numbers; cells before the 1st and after the last day
	            // hold days from the neighbouring months.
	            int[] digits = monthHelper.getDigitsForRow(i);
	            for (int k = 0; k < digits.length; ++k)
	            {
	                if (monthHelper.isWithinCurrentMonth(i, k)) days[i][k] = new DayInfo(digits[k], true);
	                else days[i][k] = new DayInfo(digits[k]);
	            }
	        }

	        Calendar todayy = Calendar.getInstance();
	        selectedCell = null;

	        // day of month to mark as today, 0 when today is not in the shown month
	        int todayDay;
	        // Today only counts when the shown year and month match the current date; otherwise 0
	        // matches no cell.
	        if (monthHelper.getYear() == todayy.get(Calendar.YEAR) && monthHelper.getMonth() == todayy.get(Calendar.MONTH)) {
	            todayDay = todayy.get(Calendar.DAY_OF_MONTH);
	        } else {
	            todayDay = 0;
	        }

	        // The first cell starts at the margins. For example, with left margin 39, top margin
	        // 92 and 58×53 cells, row 0 column 1 spans 97–155, and row 1 starts at top 145.
	        Rect cellRect = new Rect(cellMarginLeft, cellMarginTop, cellWidth + cellMarginLeft, cellHeight + cellMarginTop);

	        for  (int i = 0; i < cells.length; i++)
	        {
	            for (int k = 0; k < cells[i].length; k++) {
	                if (days[i][k].inMonth) {
	                    // Columns 0 and 6 are Sunday and Saturday because of the helper's Sunday
	                    // week start.
	                    if (0 == k || 6 == k) {
	                        // Each cell gets its own copy of the Rect, because cellRect keeps
	                        // moving after this.
	                        cells[i][k] = new WeekendCell(days[i][k].day, new Rect(cellRect), cellTextSize);
	                    } else {
	                        cells[i][k] = new CalendarCell(days[i][k].day, new Rect(cellRect), cellTextSize);
	                    }


	                } else {                	
	                    cells[i][k] = new OtherMonthCell(days[i][k].day, new Rect(cellRect), cellTextSize);
	                }
	                cellRect.offset(cellWidth, 0);

	                // The in-month check matters because neighbouring-month days reuse numbers,
	                // such as a 30 in row 0.
	                if (days[i][k].day == todayDay && days[i][k].inMonth) {
	                    selectedCell = cells[i][k];
	                    todayMarker.setBounds(selectedCell.getBounds());
	                }
	            }

	            cellRect.offset(0, cellHeight);
	            // Moves back to the first column after the row has been shifted down.
	            cellRect.left = cellMarginLeft;
	            cellRect.right = cellMarginLeft + cellWidth;
	        }

	    }
	    
	    @Override
	    public void onLayout(boolean changed, int left, int top, int right, int bottom)
	    {
	        // Centres the background image. Width 720 minus image width 600 gives 60; the division
	        // is done in int before widening to float.
	        float leftMargin = (right - left - getDrawable().getBounds().width()) / 2;
	        // This centred value replaces both left margins loaded from resources.
	        weekLeftMargin = cellMarginLeft = (int) leftMargin;
	        weekBackground.setBounds(weekLeftMargin, weekTopMargin, weekLeftMargin + weekBackground.getMinimumWidth(), weekTopMargin + weekBackground.getMinimumHeight());
	        // The cells are rebuilt after the margins change so their rects use the new left edge.
	        buildCells();
	        super.onLayout(changed, left, top, right, bottom);
	    }

	    public void setTimeInMillis(long timeMillis)
	    {
	        calendar.setTimeInMillis(timeMillis);
	        // The calendar and the helper are both moved to the given month, unlike the next and
	        // previous calls.
	        monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	        buildCells();
	        invalidate();
	    }

	    public int getYear()
	    {
	        return monthHelper.getYear();
	    }

	    public int getMonth()
	    {
	        return monthHelper.getMonth();
	    }

	    public void showNextMonth()
	    {
	        // MonthDisplayHelper.nextMonth rolls December over to January of the next year, and
	        // previousMonth does the reverse.
	        monthHelper.nextMonth();
	        buildCells();
	        invalidate();
	    }
	    public void showPreviousMonth()
	    {
	        monthHelper.previousMonth();
	        buildCells();
	        invalidate();
	    }

	    public boolean hasDaysInMonth(int paramInt)
	    {
	        // True only when the shown month has exactly paramInt days.
	        return monthHelper.getNumberOfDaysInMonth() == paramInt;
	    }

	    public void resetToToday()
	    {
	        Calendar newCalendar = Calendar.getInstance();
	        // Only the helper returns to the current month; calendar keeps its value.
	        this.monthHelper = new MonthDisplayHelper(newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH));
	        buildCells();
	        invalidate();
	    }

	    /**
	     * @return the calendar backing this view
	     */
	    public Calendar getDate() {
	        return calendar;
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        if (cellTouchListener != null) {
	            for (CalendarCell[] row : cells) {
	                for (CalendarCell cell : row) {
	                    // Every touch action, including down, move and up, is tested; each cell
	                    // hit gets a callback, and super's result is returned either way.
	                    if (cell.hitTest((int) event.getX(), (int) event.getY())) {
	                        cellTouchListener.onCellTouch(cell);
	                    }
	                }
	            }
	        }
	        return super.onTouchEvent(event);
	    }

	    public void setOnCellTouchListener(OnCellTouchListener p) {

	        cellTouchListener = p;
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	  
	        weekBackground.draw( canvas );
	        
	        for (CalendarCell[] row : cells) {
	            for (CalendarCell cell : row) {
	                cell.draw(canvas);
	            }
	        }

	       
	        //working with the today marker
	        if (todayMarker != null && selectedCell != null)
	        {
	            todayMarker.draw(canvas);
	        }

	    }
	    /**
	     * listener notified when a cell is touched
	     */
	    public static interface OnCellTouchListener {
	        public void onCellTouch(CalendarCell cell);
	    }

	    public class OtherMonthCell extends CalendarCell {

	        public OtherMonthCell(int day, Rect bounds, float textSize) {
	            super(day, bounds, textSize);
	            // Days outside the shown month get their own paint color.
	            paint.setColor(0xFFCCCCCC);
	        }
	    }
	    
	    private class WeekendCell extends CalendarCell {

	        public WeekendCell(int day, Rect bounds, float textSize) {
	            super(day, bounds, textSize);
	            paint.setColor(0xDDDD0000);
	        }
	    }

	    /**
	     * Compares the argument with Calendar.SUNDAY only, not with a grid column.
	     */
	    public boolean isSunday(int day) {
	        return day == Calendar.SUNDAY;
	    }

	 
}
