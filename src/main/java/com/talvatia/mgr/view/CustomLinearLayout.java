/*
 * Plays a 300 ms slide of the whole layout from one pixel offset to another; fill-after keeps it
 * drawn at the end offset, while its layout position stays unchanged.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * LinearLayout that slides from one offset to another.
 */
public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateMove(int fromX, int fromY, int toX, int toY) {
		// TranslateAnimation takes the two x values first and then the two y values, so the
		// arguments are passed in a different order from this method's own parameters.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(300);
		animation.setFillAfter(true);
		startAnimation(animation);
	}
}
