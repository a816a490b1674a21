/*
 * Draws the theme's list divider around each laid-out child of a RecyclerView grid and reserves
 * room for it through item offsets. The constructor reads the divider drawable once from the
 * theme. onDraw paints a strip under each visible child and a strip to its right. getItemOffsets
 * gets the span count from the layout manager and uses isLastRow and isLastColumn to choose which
 * of the right and bottom insets each adapter position gets. Only grid and staggered-grid layout
 * managers give a span count; any other layout manager gives -1.
 */
package com.talvatia.mgr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration{
    /**
     * A one-entry attribute array, so obtainStyledAttributes returns the list divider at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Both the size of the drawn strips and the item offsets come from this drawable's intrinsic
     * width and height.
     */
    private Drawable divider;

    public GridDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray goes back to its pool here, so it must not be read after this line.
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Vertical strips are drawn after horizontal ones, so where they overlap at a child's
        // bottom-right corner the vertical strip is on top.
        drawHorizontalDivider(c, parent);
        drawVerticalDivider(c, parent);

    }

    /**
     * Returns -1 when the layout manager is neither a grid nor a staggered grid, including when
     * none is set, because instanceof is false for null.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * Each strip starts just below the child's bottom margin and is one divider height tall. It
     * reaches past the right margin by one divider width, so it also covers the corner under the
     * vertical strip. Example: a child with left 0, right 300, bottom 200, no margins and a 2×2
     * divider gets bounds (0, 200, 302, 202).
     */
    public void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        // Only children currently laid out are visited, not every adapter item.
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Each strip sits just right of the child's right margin, is one divider width wide and runs
     * from the top margin edge to the bottom margin edge. Example: top 0, bottom 200, right 300
     * and a divider width of 2 give (300, 0, 302, 200).
     */
    public void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();



        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * For a grid, or a vertical staggered grid, true when pos + 1 is a multiple of spanCount; with
     * spanCount 3 that is positions 2, 5, 8 and so on.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // For a horizontal staggered grid the count is rounded down to a multiple of
                // spanCount and every position from there on matches. Example: 10 items and span 3
                // round to 9, so only position 9 matches.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // This gives the first position of the last row. With 10 items and spanCount 3 the
            // result is 9, so position 9 is the last row.
            childCount = (childCount - 1) / spanCount * spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Rounds down to a multiple of spanCount. With 10 items and span 3 this gives 9,
                // so position 9 matches. With 9 items it stays 9, so no position from 0 to 8
                // matches, while the grid formula above gives 6.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * The last-row test runs first, so a position that passes both tests gets only a right inset.
     * Example for a 10-item grid with spanCount 3: position 9 gets right only, position 2 gets
     * bottom only, and position 4 gets both.
     */
    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // The count covers all adapter items, not just attached children, and the adapter must be
        // set or this call throws.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, pos, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, pos, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }
}
