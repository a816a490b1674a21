/*
 * A GridView that measures itself tall enough to lay out every row, rather than fitting within the
 * height its parent offers.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible AT_MOST height so every row is laid out
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Only the height spec is replaced, so the columns still follow the parent's width;
		// shifting MAX_VALUE right by 2 keeps the size inside the bits a MeasureSpec reserves for
		// size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
