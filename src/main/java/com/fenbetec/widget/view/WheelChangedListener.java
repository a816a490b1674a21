package com.fenbetec.widget.view;

/**
 * Told when the current item of a wheel changes.
 */
public interface WheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
