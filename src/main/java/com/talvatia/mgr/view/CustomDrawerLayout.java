/*
 * Lays out a content child and a drawer child that starts hidden just above the top edge, and lets
 * a ViewDragHelper slide the drawer down into view and back. Touches go to the helper, and its
 * callback clamps and records each drawer position. onLayout reuses that recorded point, so a
 * relayout keeps the drawer where it was dragged. Opening, closing and snapping on release all
 * start helper slides that computeScroll drives frame by frame.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomDrawerLayout extends RelativeLayout
{
	private ViewDragHelper dragHelper;

	private View contentView, drawerView;

	/**
	 * Null until the drawer first moves; while null, onLayout places the drawer fully hidden above
	 * the top.
	 */
	private Point drawerPosition;

	private boolean opened = false, scrollEnabled = true;

	/**
	 * Stays -1 until the first position change, so a release before any movement matches no case
	 * and does nothing.
	 */
	private int drawerState = -1;//抽屉状态

	private final int stateClosed = 0;//关闭状态

	private final int stateMiddle = 1;//中间状态

	private final int stateOpen = 2;//打开状态

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Expects at least two children in inflation order: index 0 is the content and index 1 is
		// the drawer.
		contentView = getChildAt(0);
		drawerView = getChildAt(1);

		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		dragHelper.processTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture, so the helper sees
		// every move and up event.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		contentView.layout(0, 0, contentView.getMeasuredWidth(),
				contentView.getMeasuredHeight());

		if (drawerPosition != null)
		{
			drawerView.layout(drawerPosition.x, drawerPosition.y,
					drawerPosition.x + drawerView.getMeasuredWidth(),
					drawerPosition.y + drawerView.getMeasuredHeight());
		} else
		{
			// Bottom edge at y=0, so a drawer 300 tall spans -300 to 0 and stays off screen.
			drawerView.layout(0, -drawerView.getMeasuredHeight(),
					drawerView.getMeasuredWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		// continueSettling advances a running slide one step, and another frame is posted while it
		// returns true.
		if (dragHelper.continueSettling(true))
		{
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public CustomDrawerLayout(Context context)
	{
		this(context, null);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void open()
	{
		opened = true;
		// The invalidate leads to computeScroll, which drives the slide to top 0.
		dragHelper.smoothSlideViewTo(drawerView, 0, 0);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void close()
	{
		opened = false;
		dragHelper.smoothSlideViewTo(drawerView, 0,
				-drawerView.getMeasuredHeight());
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public boolean isOpen()
	{
		return opened;
	}

	public void toggle()
	{
		if (opened)
		{
			close();
		} else
		{
			open();
		}
	}

	/**
	 * 设置可以得到滚动
	 * @param scrollEnabled
	 */
	public void setScroll(boolean scrollEnabled)
	{
		this.scrollEnabled = scrollEnabled;
	}

	public class DragCallback extends ViewDragHelper.Callback
	{
		@Override
		public boolean tryCaptureView(View child, int pointerId)
		{
			return drawerView == child;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy)
		{
			// Keeps the drawer between fully hidden and fully shown: with height 300, a top of 20
			// becomes 0, -350 becomes -300, and -120 stays.
			if (top > 0)
			{
				top = 0;
			}
			if (top < -drawerView.getMeasuredHeight())
			{
				top = -drawerView.getMeasuredHeight();
			}
			return top;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy)
		{
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (top == 0)
			{
				// 打开状态
				drawerState = stateOpen;
			} else if (top == -drawerView.getMeasuredHeight())
			{
				// 关闭状态
				drawerState = stateClosed;
			} else
			{
				// 中间状态
				drawerState = stateMiddle;
			}
			if (drawerPosition == null)
			{
				drawerPosition = new Point();
			}
			// Saved so onLayout keeps the drawer at its dragged spot instead of resetting it.
			drawerPosition.y = top;
			drawerPosition.x = left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel)
		{
			super.onViewReleased(releasedChild, xvel, yvel);
			switch (drawerState)
			{
			// A drawer released partway snaps back closed; only a release at exactly top 0 opens
			// it.
			case stateMiddle:
				close();
				break;
			case stateOpen:
				open();
				break;
			case stateClosed:
				close();
				break;
			default:
				break;
			}
		}

		@Override
		public int getViewVerticalDragRange(View child)
		{
			// A range of 0 when scrolling is turned off makes the helper's touch-slop check fail,
			// so it does not intercept a vertical drag.
			return scrollEnabled ? 1 : 0;
		}
	}
}
