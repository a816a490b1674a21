/*
 * Shows up to four adapter items as stacked cards and rebuilds them on every layout pass. Items
 * are added from the fourth down to the first, so the first is added last, drawn on top, and is
 * the only card given a SwipeCardTouchListener. Swipe callbacks are forwarded to the
 * FlingListener, which must drop the first item from the adapter when a swipe ends; the adapter's
 * change notice then reaches the observer and lays the stack out again. After each pass the
 * listener is told when six or fewer items remain.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stack of cards from an adapter, the first item on top. The top card can be dragged or flung to
 * either side; when it leaves, the listener removes it from the adapter and the next one comes up.
 */
public class SwipeFlingAdapterView extends BaseFlingAdapterView {

	public interface FlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	/**
	 * Cards drawn at once; items past the fourth are not shown until earlier ones are removed.
	 */
	private static final int MAX_VISIBLE = 4;
	/**
	 * Item count at or below which onAdapterAboutToEmpty is called after a layout.
	 */
	private static final int MIN_ADAPTER_STACK = 6;

	private Adapter adapter;
	private FlingListener flingListener;
	private View topCard;
	private SwipeCardTouchListener topCardListener;
	/**
	 * True while onLayout rebuilds the cards, so any requestLayout raised while building them is
	 * dropped instead of scheduling another pass.
	 */
	private boolean inLayout;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlingListener(FlingListener listener) {
		flingListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer is moved off the old adapter so that its changes no longer trigger layouts
		// here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return topCard;
	}

	public SwipeCardTouchListener getTopCardListener() {
		return topCardListener;
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		inLayout = true;
		// Every pass discards the previous cards. New ones come from getView with no view to
		// reuse, so each layout builds fresh card views.
		removeAllViewsInLayout();
		int count = Math.min(adapter.getCount(), MAX_VISIBLE);
		topCard = null;
		for (int i = count - 1; i >= 0; i--) {
			View card = adapter.getView(i, null, this);
			addViewInLayout(card, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
					true);
			card.measure(getWidthMeasureSpec(), getHeightMeasureSpec());
			// Each card is centred horizontally and pinned to the top edge.
			int x = (getWidth() - card.getMeasuredWidth()) / 2;
			card.layout(x, 0, x + card.getMeasuredWidth(), card.getMeasuredHeight());
			topCard = card;
		}
		if (topCard != null) {
			// The token handed to the swipe listener is item 0, the item of the card added last.
			topCardListener = new SwipeCardTouchListener(topCard, adapter.getItem(0), new SwipeCardTouchListener.SwipeListener() {
				@Override
				public void onSwipeEnd() {
					topCard = null;
					flingListener.removeFirstObjectInAdapter();
				}

				@Override
				public void onSwipeProgress(float progress) {
					flingListener.onScroll(progress);
				}

				@Override
				public void onSwipeRight(Object token) {
					flingListener.onRightCardExit(token);
				}

				@Override
				public void onSwipeLeft(Object token) {
					flingListener.onLeftCardExit(token);
				}

				@Override
				public void onTap(Object token) {
				}
			});
			topCard.setOnTouchListener(topCardListener);
		}
		inLayout = false;
		// Runs after every layout, so it repeats while the count stays low. For example, with 5
		// items each pass reports 5.
		if (flingListener != null && adapter.getCount() <= MIN_ADAPTER_STACK) {
			flingListener.onAdapterAboutToEmpty(adapter.getCount());
		}
	}
}
