/*
 * Filters debug and error logging by a level and a whitelist of tags, while info and warning calls
 * go straight to the platform log.
 */
package com.talvatia.mgr.util;

import android.util.Log;

import com.talvatia.mgr.config.PaymentConfig;

public class LogUtil {

	public static final int NONE = -1;
	public static final int DEBUG = 0;
	public static final int ERROR = 1;

	/**
	 * Only these tags pass through d and e; any other tag is hidden.
	 */
	private static final String[] showTags = PaymentConfig.ACTION_NAMES;
	/**
	 * d logs only when this equals DEBUG and e only when it equals ERROR.
	 */
	private static int logLevel = NONE;

	public static void d(String tag, String msg) {
		if (logLevel == DEBUG && !hideTag(tag)) {
				if (msg == null)
					msg = "";
				Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		d("sxf", msg);
	}

	public static void e(String tag, String msg) {
		if (logLevel == ERROR && !hideTag(tag)) {
			if (logLevel == NONE)
				return;
				Log.e(tag, msg, null);
		}
	}

	public static void e(String tag, String msg, Exception e) {
		if (logLevel == ERROR && !hideTag(tag)) {
			if (e != null) {
				Log.e(tag, msg, e);
			} else {
				Log.e(tag, msg);
			}
		}
	}

	public static void e(String msg) {
		e("sxf", msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	/**
	 * Exact, case-sensitive match against each allowed tag.
	 */
	private static boolean hideTag(String tag) {
		for (final String showtag : showTags) {
			if (showtag.equals(tag))
				return false;
		}
		return true;
	}
}
