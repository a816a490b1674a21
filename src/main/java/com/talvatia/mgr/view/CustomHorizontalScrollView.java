/*
 * Reports finger offsets to a listener during each touch gesture, while still passing every event
 * to the normal horizontal scrolling.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView
{

	public interface OnScrollListener
	{
		void onScroll(float deltaX, float deltaY);

		void onScrollFinished(float deltaX, float deltaY);
	}

	private float rawX, rawY;

	private float downRawX, downRawY;

	private float totalDeltaX, totalDeltaY;

	private OnScrollListener scrollListener;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		rawX = ev.getRawX();
		rawY = ev.getRawY();
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// Start point of the gesture; the move and up offsets are measured from here.
			downRawX = ev.getRawX();
			downRawY = ev.getRawY();
		}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			//downRawX, downRawY 移动前的点  ， rawX, rawY 移动后的点
			if (scrollListener != null)//移动中  ，deltaX,deltaY移动的偏移量
			{
				// Offset from the down point, not from the previous move: down at x 100 and now at
				// 70 gives -30.
				scrollListener.onScroll(rawX - downRawX, rawY - downRawY);
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			// These totals are never reset, so the finished callback gets the sum over all
			// gestures: -60 and then +20 reports -40 after the second gesture.
			totalDeltaX += rawX - downRawX;
			totalDeltaY += rawY - downRawY;
			if (scrollListener != null)//移动完成
			{
				scrollListener.onScrollFinished(totalDeltaX, totalDeltaY);
			}
		}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		scrollListener = listener;
	}
}
