/*
 * Runs an hour/minute/second countdown. setTime fills the three fields. start posts a message, and
 * the Handler then starts a worker thread that decrements the fields once a second. Each tick
 * posts RUNNING, which formats the fields as two-digit strings for the listener. When the hours
 * would go below zero, the worker posts NEXT, which calls toTime. breakTask sets each worker's
 * flag in mapThread to false so its loop stops. Call setTime before start: with all fields at
 * zero, the first tick wraps to -1 hours and the countdown ends after one second.
 */
package com.talvatia.mgr.util;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeBackUtil {
	private final long secCount = 1000l;
	private int sec;
	private int min;
	private int hour;

	/**
	 * End strings need 12 digits down to minutes; start strings need 14 digits down to seconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
	private SimpleDateFormat sdf_start = new SimpleDateFormat("yyyyMMddHHmmss");
	private String systemTime = "";
	private static final int MSG_CODE_RUNNING = 0x001;
	private static final int MSG_CODE_STOP = 0x002;
	private static final int MSG_CODE_BREAK = 0x003;
	private static final int MSG_CODE_START = 0x004;
	private static final int MSG_CODE_NEXT = 0x005;

	private BackTimeListener mBackTimeListener;

	/**
	 * Run flag for each worker; MyRunnable reads it once a second and exits when it is false.
	 */
	private Map<MyRunnable, Boolean> mapThread = new ConcurrentHashMap<MyRunnable, Boolean>();
	/**
	 * Every worker ever started stays in this list, so BREAK clears the flags of finished workers
	 * too.
	 */
	private List<MyRunnable> myRunnables = new ArrayList<MyRunnable>();
	/**
	 * The Handler binds to the looper of the thread that builds this object, so construct it on a
	 * looper thread such as the main one; listener calls then run on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public synchronized boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MSG_CODE_RUNNING:
						if (mBackTimeListener != null) {
							String strS = "";
							// Pads each field to two digits, e.g. 5 becomes "05"; negative values
							// and values of 10 or more are passed as they are.
							if (sec < 10 && sec >= 0) {
								strS = "0" + sec;
							} else {
								strS = sec + "";
							}
							String strMin = "";
							if (min < 10 && min >= 0) {
								strMin = "0" + min;
							} else {
								strMin = min + "";
							}
							String strHour = "";
							if (hour < 10 && hour >= 0) {
								strHour = "0" + hour;
							} else {
								strHour = hour + "";
							}
							mBackTimeListener.setTime(strHour, strMin, strS);
						}
						break;
					case MSG_CODE_STOP:

						break;
					case MSG_CODE_BREAK:
						for (MyRunnable myRunnable : myRunnables) {
							mapThread.put(myRunnable, false);
						}
						break;
					// Each START adds a worker; a second worker waits on the TimeBackUtil monitor
					// until the first exits, then counts down the same fields.
					case MSG_CODE_START:
						MyRunnable myRunnable = new MyRunnable();
						mapThread.put(myRunnable, true);
						myRunnables.add(myRunnable);
						new Thread(myRunnable).start();
						break;
					case MSG_CODE_NEXT:

						if (mBackTimeListener != null) {
							mBackTimeListener.toTime();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	public TimeBackUtil() {

	}

	/**
	 * A parse failure or an end before the start returns false and leaves the fields unchanged.
	 */
	public boolean setTime(String endDate, String startDate) {
		try {
			Date mEndDate = sdf.parse(endDate);
			Date mStartDate = sdf_start.parse(startDate);
			long endMils = mEndDate.getTime();
			long startMils = mStartDate.getTime();
			return setTime(endMils, startMils);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public boolean setTime(long endMils, long startMils) {
		long offect = endMils - startMils;
		if (offect < 0) {
			return false;
		}
		try {
			// Example: 3,725,000 ms gives 3725 s, so hour is 1, min is (3725-3600)/60 = 2 and sec
			// is 3725-3600-120 = 5.
			int offectSec = (int) (offect / 1000);
			hour = offectSec / 60 / 60;
			min = (offectSec - hour * 60 * 60) / 60;

			sec = offectSec - hour * 60 * 60 - min * 60;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	public void start() {
		mHandler.sendEmptyMessage(MSG_CODE_START);

	}

	public void stop() {
		mHandler.sendEmptyMessage(MSG_CODE_STOP);
	}

	public void breakTask() {
		mHandler.sendEmptyMessage(MSG_CODE_BREAK);
	}

	public void nextTask() {
		mHandler.sendEmptyMessage(MSG_CODE_NEXT);
	}

	/**
	 * Returns unpadded values, e.g. {"1","2","5"}.
	 */
	public String[] getCurrentTime() {
		return new  String[]{hour+"",min+"",sec+""};
	}
	private class MyRunnable implements Runnable {


		@Override
		public void run() {
			try {
				// The monitor is held for the whole countdown, sleeps included, so only one worker
				// counts at a time.
				synchronized (TimeBackUtil.this) {
					while (mapThread.get(this)) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Borrowing: sec below 0 wraps to 59 and takes a minute, and min below 0
						// wraps to 59 and takes an hour, so 1:00:00 becomes 0:59:59; hour below 0
						// posts NEXT and ends the loop.
						sec--;
						if (sec < 0) {
							sec = 59;
							min--;
							if (min < 0) {
								min = 59;
								hour--;
								if (hour < 0) {
									mHandler.sendEmptyMessage(MSG_CODE_NEXT);
									break;
								} else {
									mHandler.sendEmptyMessage(MSG_CODE_RUNNING);

								}
							} else {
								mHandler.sendEmptyMessage(MSG_CODE_RUNNING);
							}
						} else {
							mHandler.sendEmptyMessage(MSG_CODE_RUNNING);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void setBackTimeListener(BackTimeListener mBackTimeListener) {
		this.mBackTimeListener = mBackTimeListener;
	}

	public interface BackTimeListener {
		/**
		 * 功能描述:返回现在的时间
		 * @param: [strHour, strMin, strS]
		 * @return: void
		 */
		void setTime(String strHour, String strMin, String strS);

		/**
		 * 功能描述:倒计时结束
		 * @param: []
		 * @return: void
		 */
		void toTime();

	}

}
