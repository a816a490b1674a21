/*
 * A view that draws one filled, anti-aliased circle in a color read from its XML attributes, black
 * by default.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvatia.mgr.R;

public class PointView extends View {

	private Paint paint;
	private int color = Color.BLACK;

	public PointView(Context context) {
		this(context, null);
	}

	public PointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (paint == null)
			paint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PonitView);
		// Index 0 is the first attribute of the PonitView styleable; if it is not set, the color
		// stays black.
		color = typedArray.getColor(0, Color.BLACK);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Each size that is not yet positive falls back to 10 px, so the view still draws before
		// it has been measured.
		if (h <= 0)
			h = 10;
		if (w <= 0)
			w = 10;

		int heightsize = h / 2;
		int radius = w / 2;
		// The radius and x centre are half the width and the y centre is half the height; for
		// example, 40 by 20 gives radius 20 at (20, 10), which reaches past the top and bottom
		// edges.
		canvas.drawCircle(radius, heightsize, radius, paint);
	}
}
