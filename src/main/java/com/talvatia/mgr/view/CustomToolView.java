/*
 * Keeps the layout's second child as a floating tool button that the user can drag anywhere inside
 * the parent, then slides it to the nearer side edge. Touch events go to a ViewDragHelper, whose
 * callback clamps the child inside the bounds, records its latest position in dragPosition, and
 * chooses the side from where its left edge lies. On release the helper starts a smooth slide, and
 * computeScroll keeps it running frame by frame. onLayout reapplies the stored position so a
 * relayout does not move the button back to its XML place.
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

/**
 * 可拖动的工具类
 */
public class CustomToolView extends RelativeLayout {
    private ViewDragHelper dragHelper;
    /**
     * 拖动的View
     */
    private View dragView;
    /**
     * 拖动View的位置信息
     */
    private Point dragPosition;
    /**
     * 标志是否粘到左边
     */
    private boolean snapToLeft;


    public CustomToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public CustomToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 means the layout needs at least two children, and only the second one can be
        // dragged.
        dragView = getChildAt(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returns true so this layout keeps getting the rest of the gesture after the helper takes
        // it.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves the sliding child one step; another frame is posted until the helper
        // reports the slide has ended.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);

        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Null until the first drag, so the child keeps the position RelativeLayout gave it until
        // then.
        if (dragPosition != null)
            dragView.layout(dragPosition.x, dragPosition.y, dragPosition.x + dragView.getMeasuredWidth(), dragPosition.y + dragView.getMeasuredHeight());
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private class DragCallback extends ViewDragHelper.Callback {


        /**
         * Holds the last clamped top; onViewReleased reads the child's actual top again before
         * using it.
         */
        private int capturedTop;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only dragView can be captured; touches on other children are not dragged.
            return child == dragView;
        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (left < 0)
                left = 0;
            // Keeps the child fully inside the parent, e.g. parent 1080 wide, child 200 wide, left
            // 950 is clamped to 880.
            if (left > getMeasuredWidth() - child.getMeasuredWidth())
                left = getMeasuredWidth() - child.getMeasuredWidth();
            return left;

        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (top < 0)
                top = 0;
            if (top > getMeasuredHeight() - child.getMeasuredHeight())
                top = getMeasuredHeight() - child.getMeasuredHeight();
            capturedTop = top;
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // The test uses the child's left edge, not its centre, e.g. width 1080, left 600 >
            // 540, so it will snap right.
            if (left > getMeasuredWidth() / 2)
                snapToLeft = false;
            else
                snapToLeft = true;
            // The Point is created lazily, and its presence turns on the position restore in
            // onLayout.
            if (dragPosition == null)
                dragPosition = new Point();
            dragPosition.y = top;
            dragPosition.x = left;

        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            capturedTop = releasedChild.getTop();
            try {
                if (snapToLeft) {
                    //贴到最左边
                    dragHelper.smoothSlideViewTo(releasedChild, 0, capturedTop);
                } else {
                    dragHelper.smoothSlideViewTo(releasedChild, getMeasuredWidth() - releasedChild.getMeasuredWidth(), capturedTop);
                    // Sets the stored x to the final right-edge value at once, so a layout pass
                    // during the slide places the child at its target.
                    if (releasedChild != null && dragPosition != null)
                        dragPosition.x = (getMeasuredWidth() - releasedChild.getMeasuredWidth());
                }
                // Starts the computeScroll loop that drives the slide.
                ViewCompat.postInvalidateOnAnimation(CustomToolView.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper intercept drags that begin on the child even if the
            // child itself handles clicks.
            return (child == dragView) ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (child == dragView) ? 1 : 0;
        }

    }

}
