/*
 * A RadioButton that measures its height with no limit from its parent, logging the height spec it
 * was offered on every measure pass.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// The mode is logged as its raw int constant, not a name, next to the offered size and
		// this view's toString.
		Log.d("xyb", "viewID=" + toString() + ",mode=" + mode + ",size=" + height);
		
		// Measure the height without any constraint
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets the button take as much height as its content needs, even more than the
		// parent offered; the width spec is passed through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
