/*
 * Turns a two-child row into a swipe-to-reveal item. Child 0 is the content, and child 1 is an
 * action panel laid out flush against the content's right edge. ViewDragHelper, fed from the
 * intercept and touch handlers, drags the content left by at most the panel's width, and the panel
 * is re-laid out to follow it. On release the callback picks open or closed and animates there
 * through openMenu or closeMenu, and computeScroll steps the animation. The shared offset point
 * holds the content's current position, so a later layout pass keeps the row open or closed.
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

public class ScrollDeleteView extends RelativeLayout {

	private ViewDragHelper dragHelper;

	private View contentView;

	private View actionView;

	private boolean scrollEnabled = true;

	private OnScrollChangeListener scrollListener;

	private boolean opened = false;

	/**
	 * Current top-left of the content view; onLayout and the non-animated open and close read it,
	 * and the drag callback writes it on every move.
	 */
	private Point offset;

	/**
	 * Value handed to ViewDragHelper as the horizontal drag range; it is nonzero only after a move
	 * judged horizontal, so other gestures leave the helper with no horizontal range to claim.
	 */
	private int swipeDirection;

	private float downX;

	private float downY;

	public ScrollDeleteView(Context context) {
		this(context, null);
	}

	public ScrollDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (offset == null)
			offset = new Point();
		offset.x = 0;
		offset.y = 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() != 0) {
			contentView = getChildAt(0);
			// Children are taken by index, so their order in the layout matters: content first,
			// action panel second.
			actionView = getChildAt(1);
		}
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Layout ignores the given bounds and places both children from offset, e.g. offset.x -120
		// puts the content's left at -120 and the panel's left at contentWidth-120.
		contentView.layout(offset.x, offset.y, contentView.getMeasuredWidth() + offset.x,
				contentView.getMeasuredHeight() + offset.y);
		actionView.layout(contentView.getMeasuredWidth() + offset.x, 0 + offset.y,
				contentView.getMeasuredWidth() + actionView.getMeasuredWidth() + offset.x,
				actionView.getMeasuredHeight() + offset.y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move counts as a horizontal swipe when its x travel since down is at least its y
			// travel and at least 20 px, e.g. dx 30 with dy 10 sets horizontal, while dx 15 resets
			// it to 0.
			if (Math.abs(downX - ev.getX()) >= Math.abs(downY - ev.getY()) && Math.abs(downX - ev.getX()) >= 20)
				swipeDirection = ViewDragHelper.DIRECTION_HORIZONTAL;
			else
				swipeDirection = 0;
			break;
		}
		// The helper makes the interception decision itself; the switch above only sets the drag
		// range it will consult.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps move and up events coming to this view, so the helper sees the
		// whole gesture.
		return true;
	}

	public void openMenu(boolean animate) {
		opened = true;
		if (animate) {
			// Settles the content at minus the panel width, which fully shows the panel; the
			// redraw request starts the computeScroll loop.
			dragHelper.smoothSlideViewTo(contentView, -actionView.getMeasuredWidth(), 0);
			ViewCompat.postInvalidateOnAnimation(this);
			// The listener hears only about animated changes; the immediate branch below notifies
			// nobody.
			if (scrollListener != null)
				scrollListener.onSlideStateChanged(true);
		} else {
			// Immediate path: offset is written first, then both children are laid out exactly as
			// onLayout would place them, so a later layout agrees.
			offset.x = -actionView.getMeasuredWidth();
			offset.y = 0;
			contentView.layout(offset.x, offset.y,
					contentView.getMeasuredWidth() + offset.x, contentView.getMeasuredHeight() + offset.y);
			actionView.layout(contentView.getMeasuredWidth() + offset.x, 0 + offset.y,
					contentView.getMeasuredWidth() + actionView.getMeasuredWidth() + offset.x,
					actionView.getMeasuredHeight() + offset.y);
		}
	}

	public void closeMenu(boolean animate) {
		opened = false;
		if (animate) {
			dragHelper.smoothSlideViewTo(contentView, 0, 0);
			ViewCompat.postInvalidateOnAnimation(this);
			if (scrollListener != null)
				scrollListener.onSlideStateChanged(false);
		} else {
			offset.x = 0;
			offset.y = 0;
			contentView.layout(offset.x, offset.y, contentView.getMeasuredWidth() + offset.x,
					contentView.getMeasuredHeight() + offset.y);
			actionView.layout(contentView.getMeasuredWidth() + offset.x, 0 + offset.y,
					contentView.getMeasuredWidth() + actionView.getMeasuredWidth() + offset.x,
					actionView.getMeasuredHeight() + offset.y);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling returns true while the slide is still moving, so each frame schedules
		// the next until the content lands.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void setScroll(boolean scroll) {
		this.scrollEnabled = scroll;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.scrollListener = listener;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		private int offsetLeft;

		private int lastDx;

		/**
		 * Minimum distance in pixels from the closed position before a release is read as a
		 * deliberate open or close.
		 */
		private int settleThreshold = 10;//触发自动修正开关阈值

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content view can be grabbed, and only while scrolling is enabled.
			return contentView == child && actionView != null && scrollEnabled;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between fully closed and fully open, e.g. with a 200 px panel a
			// left of 30 becomes 0 and -250 becomes -200.
			if (left > 0)
				left = 0;
			else if (left < -actionView.getMeasuredWidth())
				left = -actionView.getMeasuredWidth();
			return left;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			lastDx = dx;
			offsetLeft = left;
			// Storing the dragged position in offset lets a later onLayout keep it.
			offset.x = left;
			offset.y = top;
			if (actionView != null) {
				actionView.layout(contentView.getMeasuredWidth() + left, 0, left + contentView.getMeasuredWidth()
						+ actionView.getMeasuredWidth(), actionView.getMeasuredHeight());
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			if (scrollEnabled) {
				// The sign of the last move decides, e.g. lastDx -3 at offset -50 opens and lastDx
				// 4 at -50 closes. A release within 10 px, such as lastDx -3 at -5, returns to the
				// previous opened state, except that exactly 0 always closes.
				if (lastDx < 0 && Math.abs(offsetLeft) > settleThreshold) {
					openMenu(true);
				} else if (lastDx > 0 && Math.abs(offsetLeft) > settleThreshold) {
					closeMenu(true);
				} else if (offsetLeft == 0) {
					closeMenu(true);
				} else {
					if (opened)
						openMenu(true);
					else
						closeMenu(true);
				}
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Zero here, for a vertical or too-short move, gives the helper no horizontal range.
			return swipeDirection;
		}
	}

	public interface OnScrollChangeListener {

		public void onSlideStateChanged(boolean opened);
	}
}
