/*
 * A ScrollView that passes each change of scroll offset to a single optional listener, along with
 * itself and the new and previous x and y offsets.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the listener is called after the ScrollView's own handling
		// of the change.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollPositionChanged(this, l, t, oldl, oldt);
		}
	}

	private ScrollViewListener scrollListener;

	/**
	 * Only one listener is kept; a new call replaces the old one, and null stops the callbacks.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	public static interface ScrollViewListener {
		void onScrollPositionChanged(ObservableScrollView scrollView, int x,
				int y, int oldX, int oldY);
	}

}
