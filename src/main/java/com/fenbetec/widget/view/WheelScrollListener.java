package com.fenbetec.widget.view;

/**
 * Told when a drag on a wheel starts and when it ends.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
