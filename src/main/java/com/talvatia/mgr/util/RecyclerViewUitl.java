package com.talvatia.mgr.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Layout managers for the RecyclerViews of the pages.
 */
public class RecyclerViewUitl {

	public static void setGrid(RecyclerView recyclerView, int spanCount) {
		recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
	}
}
