/*
 * Draws a red circular count badge and animates it in and out. setNumber picks a mode from the old
 * and new text. A badge appearing from empty grows over maxCount frames before its number is
 * drawn, and a badge going to zero shrinks over the same number of frames. A changed number is
 * redrawn at once. Each animation frame is one onDraw that adjusts animFrame and calls invalidate
 * until the end frame.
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

public class RedPointView extends View {

	private final int MODE_HIDE = -1;
	private final int MODE_DOT = 1;
	private final int MODE_TEXT = 0;

	private int textColor;
	private float textSize = 12f;
	private Paint paint;

	private String text;

	private int mode = MODE_TEXT;

	/**
	 * Frame count of the grow and shrink animations; the circle's radius is animFrame / maxCount
	 * of half the width.
	 */
	private int maxCount = 30;
	private int animFrame = 0;

	public RedPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.redPointView);

		// styleable indices: 1 = text color, 0 = text
		textColor = a.getColor(1,
				Color.WHITE);
		text = a.getString(0);
		if (text == null)
		    text = "";

		a.recycle();

		paint = new Paint();
	}

	public RedPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RedPointView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (mode) {
		case MODE_TEXT:
			drawText(canvas);
			break;

		case MODE_DOT:
			drawGrow(canvas);
			break;

		case MODE_HIDE:
			drawShrink(canvas);
			break;
		}
	}

	private void drawShrink(Canvas canvas) {

		animFrame--;
		float width = this.getMeasuredWidth();
		float height = this.getMeasuredHeight();

		if (width <= 0)
		    width = 20;
		if (height <= 0)
		    height = 20;

		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		// Radius scales with the frame, e.g. width 40 at frame 15 gives 15 * (40 / 30) / 2 = 10;
		// the frame is decremented first, so the first shrink frame is already below full size.
		canvas.drawCircle(width / 2, height / 2, animFrame * (width / maxCount) / 2,
				paint);

		if (animFrame > 0) {
			invalidate();
		}
	}

	private void drawGrow(Canvas canvas) {

		if (animFrame < maxCount)
			animFrame++;
		float width = this.getMeasuredWidth();
		float height = this.getMeasuredHeight();

		if (width <= 0)
		    width = 20;
		if (height <= 0)
		    height = 20;

		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		canvas.drawCircle(width / 2, height / 2, animFrame * (width / maxCount) / 2,
				paint);

		// The number is drawn only on the last grow frame, once the circle is at full size.
		if (animFrame < maxCount) {
			invalidate();
		} else {
			paint.setColor(textColor);
			paint.setTextSize(textSize * getResources().getDisplayMetrics().density);
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Places the baseline so the font's top-to-bottom extent is centred vertically in the
			// view.
			float baseline = height / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, width / 2, baseline, paint);
		}
	}

	private void drawText(Canvas canvas) {
		// Empty text draws nothing, which is how a zero count with no animation stays blank.
		if (text == null || text.equals(""))
			return;

		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();

		// Unmeasured sizes fall back to 20 pixels so a circle is still drawn.
		if (width <= 0)
		    width = 20;
		if (height <= 0)
		    height = 20;

		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		canvas.drawCircle(width / 2, height / 2, width / 2, paint);

		paint.setColor(textColor);
		paint.setTextSize(textSize * getResources().getDisplayMetrics().density);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		float baseline = height / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, width / 2, baseline, paint);
	}

	public void setNumber(int number) {
		if (number <= 0) {
			// Going to zero from a shown number plays the shrink from full size; a badge that is
			// already empty just stays blank.
			if (text.length() > 0) {
				animFrame = maxCount;
				mode = MODE_HIDE;
			} else
				mode = MODE_TEXT;

			this.text = "";
		} else if (number > 99) {
			if (text.length() > 0) {
				mode = MODE_TEXT;
			} else {
				animFrame = 0;
				mode = MODE_DOT;
			}
			this.text = "99";
		} else {
			// An existing number is replaced without animation; a badge that was empty grows from
			// frame 0.
			if (text.length() > 0) {
				mode = MODE_TEXT;
			} else {
				animFrame = 0;
				mode = MODE_DOT;
			}
			this.text = number + "";
		}

		this.postInvalidate();
	}
}
