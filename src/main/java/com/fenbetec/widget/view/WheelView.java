/*
 * Draws rows from its adapter around currentItem and turns vertical drags into steps of that item.
 * Drag distance builds up in offset, and each full row height moves currentItem by one through
 * setCurrentItem, which clamps or wraps it and tells change listeners. Scroll listeners hear when
 * a drag starts and when it ends.
 */
package com.fenbetec.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows visibleItems rows of its adapter around the current item, which sits in the
 * middle row. Dragging moves the current item one row per row height; a cyclic wheel wraps.
 */
public class WheelView extends View {

	/** The texts a wheel shows; the adapter's current index is drawn highlighted. */
	public interface ViewAdapter {
		int getItemsCount();

		CharSequence getItemText(int index);

		/**
		 * The highlighted row is this index, which the adapter keeps apart from the wheel's
		 * currentItem.
		 */
		int getCurrentIndex();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
	private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
	private ViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private float lastY;
	/**
	 * Drag distance not yet turned into steps; after each move it stays within one row height of
	 * zero.
	 */
	private float offset;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public ViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count > 0) {
			// Cyclic wheels wrap and others clamp: with 12 items, -1 becomes 11 when cyclic and 0
			// otherwise, and an empty adapter gives 0.
			index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		} else {
			index = 0;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		if (old != index) {
			// Listeners run only on a real change and over a copy, so one may add listeners while
			// being called.
			for (WheelChangedListener l : new ArrayList<WheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(WheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one row height per visible item, e.g. 5 rows of 40dp make 200dp.
		int height = (int) (rowHeight * visibleItems);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Pulls currentItem back when the adapter has shrunk, without telling listeners.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		float centerY = getHeight() / 2f + offset;
		// One extra row stays drawn on each side for dragging: 5 visible items draw rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			boolean current = index == adapter.getCurrentIndex();
			paint.setColor(current ? 0xFF1E88E5 : 0xFF888888);
			// Subtracting half of descent plus ascent centres the text on the row's middle.
			float y = centerY + i * rowHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(adapter.getItemText(index)), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps the parent from taking the drag, and returning true brings the move events
			// here.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (WheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (Math.abs(offset) >= rowHeight) {
				// Dragging down shows earlier items: with rows of 120px, an offset of 130 steps
				// back one item and leaves 10.
				int step = offset > 0 ? -1 : 1;
				offset += step * rowHeight;
				setCurrentItem(currentItem + step);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the rows back into place.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (WheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
