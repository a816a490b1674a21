/*
 * Turns the base wheels into a date and time picker whose visible wheels depend on the mode, with
 * year, month, day, hour, minute and second mapped to wheel1 through wheel6. The constructor fixes
 * the year range, gives adapters only to the visible wheels, then fills the lists and selects the
 * calendar's current values. This order matters because filling casts each wheel's adapter.
 * Changes on the year or month wheels go through wheelListener to rebuild the day list. On confirm
 * the popup closes and the chosen strings are parsed back into numbers for dateTimeListener.
 */
package com.fenbetec.widget.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fenbetec.widget.adapter.DateTimeAdapter;
import com.fenbetec.widget.view.WheelChangedListener;
import com.fenbetec.widget.view.WheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePopup extends BasePickerPopup {
	public static final int MODE_DATE_TIME = 1;
	public static final int MODE_DATE = 2;
	public static final int MODE_TIME = 3;
	public static final int MODE_YEAR_MONTH = 4;

	protected List<String> dayNumbers;
	protected List<String> years;
	protected List<String> months;
	protected List<String> days;
	protected List<String> hours;
	protected List<String> minutes;
	protected List<String> seconds;
	protected int minYear, maxYear;
	/**
	 * Holds the starting selection; setYearRange may move its year into the allowed range.
	 */
	protected Calendar calendar = Calendar.getInstance();
	protected int mode;
	protected boolean use24Hour;

	public interface OnDateTimeSelectedListener {
		public void onDateTimeSelected(int year, int month, int day, int hour, int minute, int second);
	}

	protected OnDateTimeSelectedListener dateTimeListener;

	protected interface OnWheelChangedListener {
		public void onWheelChanged(WheelView wheel, int oldValue, int newValue);
	}

	public void selectCalendarDate() {
		// Each index is the value minus the first list entry: years start at minYear, months at 0,
		// days at 1, and hours, minutes and seconds at 0.
		wheel1.setCurrentItem(this.calendar.get(calendar.YEAR)-minYear);
		wheel2.setCurrentItem(this.calendar.get(calendar.MONTH));
		wheel3.setCurrentItem(this.calendar.get(calendar.DAY_OF_MONTH) - 1);
		wheel4.setCurrentItem(this.calendar.get(calendar.HOUR_OF_DAY));
		wheel5.setCurrentItem(this.calendar.get(calendar.MINUTE));
		wheel6.setCurrentItem(this.calendar.get(calendar.SECOND));
	}

	protected OnWheelChangedListener wheelListener;

	public DateTimePopup(Activity c, int mode) {
		this(c, mode, 0, 0);
	}

	public DateTimePopup(Activity c, int mode, int minYear, int maxYear) {
		this(c, mode, minYear, maxYear, true);
	}

	/**
	 * @param minYear
	 *            年区间的开始时间, 0=本年前50年
	 * @param maxYear
	 *            年区间的结束时间, 0=本年后100年
	 * @param timeRegion
	 *            true 为24小时制, false 以上午/下午显示
	 */
	protected DateTimePopup(Activity c, int mode, int minYear, int maxYear, boolean timeRegion) {
		super(c);
		this.mode = mode;
		this.use24Hour = timeRegion;
		setYearRange(minYear, maxYear);
		initModeWheels();
		setCenterHighlight(true);
		// Only the year and day wheels stop at their ends; the month and time wheels wrap.
		setCyclicFlags(new boolean[] { false, true, false, true, true, true });
		populateYears();
		populateMonths();
		// The month is passed 1-based because populateDays reads the number itself, e.g. Calendar
		// month 1 becomes "2" for February.
		populateDays(calendar.get(Calendar.YEAR) + "", (calendar.get(Calendar.MONTH) + 1) + "");
		populateTimes();
		selectCalendarDate();
	}

	public void setYearRange(int minYear, int maxYear) {
		if (minYear == 0) {
			this.minYear = calendar.get(Calendar.YEAR) - 50;
		} else {
			this.minYear = minYear;
		}
		if (maxYear == 0) {
			this.maxYear = calendar.get(Calendar.YEAR) + 100;
		} else {
			this.maxYear = maxYear;
		}
		// A reversed range is swapped, e.g. 2030 and 2000 become 2000 to 2030.
		if (this.minYear > this.maxYear) {
			int tmp = this.minYear;
			this.minYear = this.maxYear;
			this.maxYear = tmp;
		}
		// 注意，初始化时所选年份不可小于年份的开始
		int year = calendar.get(Calendar.YEAR);
		// Keeps the initial year index, year minus minYear, inside the year list; only the year is
		// moved, and month and day stay.
		if (year < this.minYear || year > this.maxYear) {
			calendar.set(Calendar.YEAR, this.minYear);
		}
	}

	protected void initModeWheels() {
		switch (mode) {
		case MODE_DATE_TIME:
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.VISIBLE);
			wheel3.setVisibility(View.VISIBLE);
			wheel4.setVisibility(View.VISIBLE);
			wheel5.setVisibility(View.VISIBLE);
			wheel6.setVisibility(View.VISIBLE);
			this.wheelListener = new YearMonthListener();
			break;
		case MODE_DATE:
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.VISIBLE);
			wheel3.setVisibility(View.VISIBLE);
			this.wheelListener = new YearMonthListener();
			break;
		case MODE_TIME:
			wheel4.setVisibility(View.VISIBLE);
			wheel5.setVisibility(View.VISIBLE);
			wheel6.setVisibility(View.VISIBLE);
			break;
		case MODE_YEAR_MONTH:
			wheel1.setVisibility(View.VISIBLE);
			wheel2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		for (int i = 0; i < wheels.length; i++) {
			setupWheel(i, wheels[i]);
		}
	}

	protected void setupWheel(int index, final WheelView wheel) {
		// A wheel that is not visible gets no adapter, so each populate method must skip any mode
		// that leaves its wheel hidden.
		if (wheel.getVisibility() != View.VISIBLE) {
			return;
		}
		wheel.setVisibleItems(5);
		// The adapter type is picked by index + 1, so wheel1 passes 1 and wheel6 passes 6.
		wheel.setViewAdapter(new DateTimeAdapter(this.activity, index + 1));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
				((DateTimeAdapter) view.getViewAdapter()).setCurrentIndex(view.getCurrentItem());
				// Forwarding to wheelListener is what lets year and month changes rebuild the day
				// list.
				if ((view == wheel1 || wheel == wheel2) && DateTimePopup.this.wheelListener != null) {
					DateTimePopup.this.wheelListener.onWheelChanged(view, oldValue, newValue);
				}
			}
		});
		wheel.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				((DateTimeAdapter) view.getViewAdapter()).setCurrentIndex(view.getCurrentItem());
			}
		});
	}

	protected void populateYears() {
		switch (mode) {
		case MODE_TIME:
			break;
		default:
			if (years == null) {
				years = new ArrayList<String>();
			} else {
				years.clear();
			}
			for (int i = minYear; i <= maxYear; i++) {
				years.add(i + "");
			}
			((DateTimeAdapter) wheel1.getViewAdapter()).setData(years);
			break;
		}
	}

	protected void populateMonths() {
		switch (mode) {
		case MODE_TIME:
			break;
		default:
			if (months == null) {
				months = new ArrayList<String>();
			} else {
				months.clear();
			}
			for (int i = 1; i <= 12; i++) {
				months.add(i + "");
			}
			((DateTimeAdapter) wheel2.getViewAdapter()).setData(months);
			break;
		}
	}

	protected void populateTimes() {
		switch (mode) {
		case MODE_DATE:
			break;
		case MODE_YEAR_MONTH:
			break;
		default:
			hours = new ArrayList<String>();
			minutes = new ArrayList<String>();
			seconds = new ArrayList<String>();
			for (int i = 0; i < 60; i++) {
				// Builds two-digit labels, e.g. 7 becomes "07"; in 24-hour mode only the first 24
				// are also used as hours.
				String s = i < 10 ? "0" + i : i + "";
				if (i < 24 && use24Hour) {
					hours.add(s);
				}
				minutes.add(s);
				seconds.add(s);
			}
			// The 12-hour labels are ordered so each index equals its hour: index 0 is 下午12, 1 to
			// 12 are 上午1 to 上午12, and 13 to 23 are 下午1 to 下午11.
			if (!use24Hour) {
				hours.add("下午12");
				for (int i = 1; i <= 23; i++) {
					if (i <= 12) {
						hours.add("上午" + i);
					} else {
						hours.add("下午" + i % 12);
					}
				}
			}
			((DateTimeAdapter) wheel4.getViewAdapter()).setData(hours);
			((DateTimeAdapter) wheel5.getViewAdapter()).setData(minutes);
			((DateTimeAdapter) wheel6.getViewAdapter()).setData(seconds);
			break;
		}
	}

	/**
	 * 根据年份和月份求出天数
	 */
	protected void populateDays(String year, String month) {
		switch (mode) {
		case MODE_TIME:
			return;
		case MODE_YEAR_MONTH:
			return;
		default:
			break;
		}
		if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
			return;
		}
		int yearN = 0, monthN = 0;
		try {
			yearN = Integer.parseInt(year);
			monthN = Integer.parseInt(month);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// days is cleared and refilled on each call, while the base list of days 1 to 28 is built
		// only once and copied in.
		if (days == null) {
			days = new ArrayList<String>();
		} else {
			days.clear();
		}
		if (dayNumbers == null) {
			dayNumbers = new ArrayList<String>();
			for (int i = 1; i <= 28; i++) {
				dayNumbers.add(i + "");
			}
		}
		days.addAll(dayNumbers);
		switch (monthN) {
		case 2:
			// Gregorian leap rule: 2024 and 2000 get day 29, while 1900 and 2023 do not.
			if (yearN % 4 == 0 && yearN % 100 != 0 || yearN % 400 == 0) {
				days.add("29");
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days.add("29");
			days.add("30");
			break;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days.add("29");
			days.add("30");
			days.add("31");
			break;
		// A month outside 1 to 12 leaves only 28 days.
		default:
			break;
		}
		((DateTimeAdapter) wheel3.getViewAdapter()).setData(days);
	}

	@Override
	protected void onConfirm() {
		super.onConfirm();
		if (dateTimeListener != null) {
			// Any field whose list is missing, as in a mode that hides that wheel, or whose list
			// is too short stays 0.
			int y = 0, M = 0, d = 0, h = 0, m = 0, s = 0;
			try {
				if (years != null && years.size() > wheel1.getCurrentItem()) {
					y = Integer.parseInt(years.get(wheel1.getCurrentItem()));
				}
				if (months != null && months.size() > wheel2.getCurrentItem()) {
					M = Integer.parseInt(months.get(wheel2.getCurrentItem()));
				}
				if (days != null && days.size() > wheel3.getCurrentItem()) {
					d = Integer.parseInt(days.get(wheel3.getCurrentItem()));
				}
				if (hours != null && hours.size() > wheel4.getCurrentItem()) {
					if (use24Hour) {
						h = Integer.parseInt(hours.get(wheel4.getCurrentItem()));
					} else {
						// Worked case: index 15 gives 下午3, which is parsed to 3 and raised to 15;
						// index 12 gives 上午12, which is kept as 12.
						String hStr = hours.get(wheel4.getCurrentItem());
						if (hStr.contains("上午")) {
							h = Integer.parseInt(hStr.split("上午")[1]);
						} else {
							h = Integer.parseInt(hStr.split("下午")[1]);
							// 下午12 对应 0 点, 其余下午时段加 12
							if (h == 12) {
								h = 0;
							} else {
								h += 12;
							}
						}
					}
				}
				if (minutes != null && minutes.size() > wheel5.getCurrentItem()) {
					m = Integer.parseInt(minutes.get(wheel5.getCurrentItem()));
				}
				if (seconds != null && seconds.size() > wheel6.getCurrentItem()) {
					s = Integer.parseInt(seconds.get(wheel6.getCurrentItem()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs even when parsing throws, so the listener always hears back, with whatever
				// was parsed before the failure and 0 for the rest.
				dateTimeListener.onDateTimeSelected(y, M, d, h, m, s);
			}
		}
	}

	protected class YearMonthListener implements OnWheelChangedListener {
		@Override
		public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheel1) {
				// A year change only matters for February, at index 1, whose length depends on
				// leap years; other months keep their day list.
				if (wheel2.getCurrentItem() == 1) {
					// Rebuilds the year string from the index, e.g. minYear 1950 at index 50 gives
					// "2000".
					populateDays((minYear + wheel1.getCurrentItem()) + "", (wheel2.getCurrentItem() + 1) + "");
					// Resets the day to the first entry so the index cannot point past a shorter
					// list, e.g. day 31 after switching to a 30-day month.
					wheel3.setCurrentItem(0);
				}
			} else if (wheel == wheel2) {
				populateDays((minYear + wheel1.getCurrentItem()) + "", (wheel2.getCurrentItem() + 1) + "");
				wheel3.setCurrentItem(0);
			}
		}
	}

	protected void setWheelListener(OnWheelChangedListener l) {
		this.wheelListener = l;
	}

	public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener l) {
		this.dateTimeListener = l;
	}
}
