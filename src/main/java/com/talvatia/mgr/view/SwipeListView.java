/*
 * Lets a row be dragged sideways by scrolling the row view's content, clamped between 0 and the
 * right view width, and snaps it open or shut on release. On a down event, onInterceptTouchEvent
 * records the touched row and closes any other open row; it then claims a mostly horizontal move
 * past the touch slop. onTouchEvent catches the same kind of move when the list received the
 * events itself, cancelling the list's own handling first. openedRow remembers the single open
 * row.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.talvatia.mgr.R;

/**
 * List whose rows slide left by the right view width (attribute right_width, 80dp by default) to
 * show the actions the adapter put at their right end. One row is open at a time.
 */
public class SwipeListView extends ListView {
	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private View touchedRow;
	private View openedRow;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		rightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width,
				80 * context.getResources().getDisplayMetrics().density);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void closeOpenedItem() {
		if (openedRow != null) {
			openedRow.scrollTo(0, 0);
			openedRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position, so the first visible position is
			// subtracted to get the child index.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openedRow != null && openedRow != touchedRow) {
				closeOpenedItem();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchedRow != null) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && touchedRow != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// A copy of the event turned into a cancel makes ListView end its own handling of
				// the gesture, such as the pressed row or a pending click, before the row starts
				// moving.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!swiping || touchedRow == null) {
			return super.onTouchEvent(ev);
		}
		// A drag on the row that is already open starts from the full width. For example, with a
		// width of 200 and the finger moving 50 px right: 200 + (-50) = 150, and 150 > 100, so the
		// row stays open on release.
		int start = touchedRow == openedRow ? rightViewWidth : 0;
		int scroll = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchedRow.scrollTo(scroll, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A row opens if it was dragged past half the width; otherwise it snaps shut and
			// openedRow is cleared.
			boolean open = scroll > rightViewWidth / 2;
			touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
			openedRow = open ? touchedRow : null;
			swiping = false;
			return true;
		}
		return true;
	}
}
