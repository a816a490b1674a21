/*
 * Holds one day number and its rectangle in a month grid, tells whether a touch point falls
 * inside, and draws the number centred there.
 */
package com.talvatia.mgr.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 月历中的一天：在自己的格子里居中画出日期
 */
public class CalendarCell {
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds;
	private final int day;

	public CalendarCell(int day, Rect bounds, float textSize) {
		this.day = day;
		this.bounds = bounds;
		paint.setTextSize(textSize);
		paint.setColor(0xFF333333);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public int getDayOfMonth() {
		return day;
	}

	public Rect getBounds() {
		return bounds;
	}

	public boolean hitTest(int x, int y) {
		return bounds.contains(x, y);
	}

	public void draw(Canvas canvas) {
		// ascent is negative and descent positive: with ascent -30 and descent 8 the baseline sits
		// 11 px below the centre.
		float baseline = bounds.centerY() - (paint.ascent() + paint.descent()) / 2;
		canvas.drawText(String.valueOf(day), bounds.centerX(), baseline, paint);
	}
}
