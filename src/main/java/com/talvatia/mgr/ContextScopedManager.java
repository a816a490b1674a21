/*
 * Keeps one WarningDialogHolder per Context inside a lazily created singleton. getHelper creates
 * and caches a holder the first time a context asks for one, and release dismisses that holder's
 * dialogs and drops it from the map.
 */
package com.talvatia.mgr;

import android.content.Context;

import com.talvatia.mgr.dialog.WarningDialogHolder;

import java.util.HashMap;
import java.util.Map;

public class ContextScopedManager {
	
	private static ContextScopedManager instance;

	private ContextScopedManager() {}

	public static ContextScopedManager getInstance() {
		if (instance == null) {
			synchronized (ContextScopedManager.class) {
				if (instance == null) {					
					instance = new ContextScopedManager();
				}
			}
		}
		return instance;
	}

	private Map<Context, WarningDialogHolder> helpers = new HashMap<Context, WarningDialogHolder>();

	public WarningDialogHolder getHelper(Context context) {
		WarningDialogHolder helper = helpers.get(context);
		if (helper == null) {
			helper = new WarningDialogHolder(context);
			helpers.put(context, helper);
		}
		return helpers.get(context);
	}
	
	/**
	 * Does nothing for a context that has no holder, so calling release twice for the same context
	 * is harmless.
	 */
	public void release(Context context) {
		if (helpers.get(context) != null) {
			helpers.get(context).dismissAll();
			helpers.remove(context);
		}
	}
}
