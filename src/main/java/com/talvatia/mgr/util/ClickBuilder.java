package com.talvatia.mgr.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hands the clicks of the given views of a page to the page's own click listener.
 */
public class ClickBuilder {
	private final View.OnClickListener listener;
	private final ViewGroup contentView;

	public ClickBuilder(View.OnClickListener listener, ViewGroup contentView) {
		this.listener = listener;
		this.contentView = contentView;
	}

	public ClickBuilder setClick(int viewId) {
		return setClick(contentView.findViewById(viewId));
	}

	public ClickBuilder setClick(View view) {
		view.setOnClickListener(listener);
		return this;
	}

	public void builder() {
	}
}
