/*
 * A RecyclerView that reports the child view at index 0 to one optional listener, together with
 * that view's adapter position. The listener is called after every layout pass. During scrolling
 * it is called only when a different view object has moved into index 0, and firstChild holds the
 * last view reported so repeats are skipped.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {

	public void setOnItemScrollChangeListener(ItemScrollListener listener) {

		this.itemScrollListener = listener;
	}

	private View firstChild;
	private ItemScrollListener itemScrollListener;

	public interface ItemScrollListener {
		void onItemChanged(View view, int position);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout always refreshes firstChild and notifies, even if the same view is still first.
		firstChild = getChildAt(0);

		if (itemScrollListener != null)
			itemScrollListener
					.onItemChanged(firstChild, getChildAdapterPosition(firstChild));
	}

	@Override
	public void onScrollStateChanged(int newState) {

	}

	@Override
	public void onScrolled(int dx, int dy) {
		View v = getChildAt(0);

		// Notify only when the first child has changed
		if (itemScrollListener != null && v != null && v != firstChild) {
			// The check compares view objects by identity, not adapter positions.
			firstChild = v;
			itemScrollListener
					.onItemChanged(firstChild, getChildAdapterPosition(firstChild));
		}
	}
}
