package com.talvatia.mgr;

import com.talvatia.mgr.callback.BoolCallback;

/**
 * Process-wide holder of a single BoolCallback plus a flag and a counter. setListener replaces any
 * previous listener, which stays reachable until replaced.
 */
public class ListenerHolder {
	private static ListenerHolder instance;
	private BoolCallback listener;
	public boolean enabled = false;
	public int count = 0;
	
	private ListenerHolder() {	}

	public void setListener(BoolCallback listener) {
		this.listener = listener;
	}
	public BoolCallback getListener() {
		return this.listener;
	}
	
	public static ListenerHolder getInstance() {
		if (instance == null) {
			synchronized (ListenerHolder.class) {
				if (instance == null) {
					instance = new ListenerHolder();		
				}
			}
		}
		return instance;
	}
}
