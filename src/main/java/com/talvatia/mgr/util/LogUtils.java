/*
 * Routes untagged messages to the tagged d overload under a fixed default tag.
 */
package com.talvatia.mgr.util;

public class LogUtils {
	private static final String defaultTag = "talvatia_sjb_android";

	public static final void d(Object info) {
		d(defaultTag, info);
	}

	public static final void d(final String tag, Object info) {
	}
}
