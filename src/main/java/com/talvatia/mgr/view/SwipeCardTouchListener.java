/*
 * Lets the user drag a card view with one finger and either throw it off one side of its parent or
 * snap it back, reporting progress and outcome through SwipeListener. The constructor takes a
 * snapshot of the view's origin, size and parent width, so the view must already be laid out
 * inside a ViewGroup. onTouch tracks a single pointer: each move shifts the card by the finger's
 * offset from where it went down and rotates it. ACTION_UP either animates the card out past an
 * edge or springs it back and may report a tap. swipeLeft and swipeRight start the exit animation
 * from code when none is running.
 */
package com.talvatia.mgr.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeCardTouchListener implements View.OnTouchListener {
    private static final String TAG = "e";

    /**
     * The card's current position during a drag. A value of 0 means not yet set, so ACTION_DOWN
     * then takes the view's own position. springBack resets both to 0.
     */
    private float viewX;
    private float viewY;
    private float touchX;
    private float touchY;
    /**
     * The id of the tracked pointer, or -1 when no gesture is active; isTracking reads it.
     */
    private int pointerId = -1;
    private View view = null;

    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;

    /**
     * The position at construction. It is the spring-back target and the reference for rotation,
     * the tap test and exit paths.
     */
    private final float originX;
    private final float originY;
    private final int viewHeight;
    private final int viewWidth;
    /**
     * Added to viewX to get the card's horizontal centre for the edge tests.
     */
    private final float halfWidth;
    private final int parentWidth;

    private final Object lock = new Object();
    private final SwipeListener listener;

    /**
     * Set while an exit animation runs, so swipeLeft and swipeRight do nothing until it ends.
     */
    private boolean animating = false;
    private final Object token;
    /**
     * Rotation in degrees when the card is offset by half the parent width; the three-argument
     * constructor uses 15.
     */
    private float maxRotation;
    /**
     * cos 45° ≈ 0.707, used to size the extra distance an exiting card travels.
     */
    private float cosRotation = (float) Math.cos(Math.toRadians(45));
    /**
     * 0 when the finger went down in the upper half of the view and 1 in the lower half; 1
     * reverses the rotation direction.
     */
    private int swipeSide;
    private static final int INVALID_POINTER_ID = -1;

    public SwipeCardTouchListener(View view, Object token, float maxRotation, SwipeListener listener) {
        this.view = view;
        this.originX = view.getX();
        this.originY = view.getY();
        this.viewHeight = view.getHeight();
        this.viewWidth = view.getWidth();
        this.halfWidth = this.viewWidth / 2f;
        this.token = token;
        this.parentWidth = ((ViewGroup) view.getParent()).getWidth();
        this.maxRotation = maxRotation;
        this.listener = listener;
    }

    public SwipeCardTouchListener(View view, Object token, SwipeListener listener) {
        this(view, token, 15f, listener);
    }


    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match their constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                pointerId = event.getPointerId(0);

                float x = 0;
                float y = 0;
                boolean success = false;
                try {
                    x = event.getX(pointerId);
                    y = event.getY(pointerId);
                    success = true;
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Exception in onTouch(view, event) : " + pointerId, e);
                }

                if (success) {
                    touchX = x;
                    touchY = y;

                    // Position is only read from the view when the stored value is 0, as after
                    // springBack.
                    if (viewX == 0) {
                        viewX = this.view.getX();
                    }

                    if (viewY == 0) {
                        viewY = this.view.getY();
                    }

                    // Compares against the height captured at construction; with a height of 400,
                    // a touch at y 150 gives side 0.
                    if (y < viewHeight / 2) {
                        swipeSide = 0;
                    } else {
                        swipeSide = 1;
                    }
                }

                // Stops the parent from intercepting the rest of the gesture; ACTION_UP and
                // ACTION_CANCEL allow interception again.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_UP:

                pointerId = -1;

                release();

                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:

                pointerId = INVALID_POINTER_ID;

                springBack();

                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                break;

            case MotionEvent.ACTION_POINTER_UP:

                // When the tracked pointer lifts, tracking moves to the other of the first two
                // pointers: index 1 if index 0 lifted, otherwise index 0.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == this.pointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.pointerId = event.getPointerId(newPointerIndex);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                pointerIndex = event.findPointerIndex(this.pointerId);
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);

                // The offset is measured from the down point, because touchX and touchY are set
                // only on ACTION_DOWN.
                float dx = x - touchX;
                float dy = y - touchY;

                viewX += dx;
                viewY += dy;

                float xOffset = viewX - originX;

                // Example: parent width 1000, maxRotation 15 and an offset of 250 give 2 × 15 ×
                // 250 / 1000 = 7.5 degrees, or -7.5 on side 1.
                float rotation = 2 * maxRotation * xOffset / parentWidth;

                if (swipeSide == 1) {
                    rotation = -rotation;
                }

                this.view.setX(viewX);
                this.view.setY(viewY);
                this.view.setRotation(rotation);

                listener.onSwipeProgress(getSwipeProgress());

                break;

        }

        // Every event is consumed, so the rest of the gesture keeps coming to this listener.
        return true;
    }

    /**
     * Maps the card centre to a value from -1 to 1: -1 left of the quarter-width bound, 1 right of
     * the three-quarter bound, and linear in between. Example: parent width 1000 puts the bounds
     * at 250 and 750, so a centre at 500 gives (500 - 250) / 500 = 0.5, then 2 × 0.5 - 1 = 0.
     */
    private float getSwipeProgress() {
        float swipeProgress;

        if (isPastLeftEdge()) {
            swipeProgress = -1f;
        } else if (isPastRightEdge()) {
            swipeProgress = 1f;
        } else {
            float leftDist = (viewX + halfWidth) - getLeftBound();
            float bounds = getRightBound() - getLeftBound();
            swipeProgress = leftDist / bounds;

            swipeProgress = 2 * swipeProgress - 1;
        }

        return swipeProgress;
    }

    private boolean release() {
        if (isPastLeftEdge()) {
            // A left exit runs for 100 ms toward an end y taken from the drag line at x =
            // -viewWidth. A right exit uses x = parentWidth.
            animateOut(true, computeExitY(-viewWidth), 100);
            listener.onSwipeProgress(-1f);
        } else if (isPastRightEdge()) {
            animateOut(false, computeExitY(parentWidth), 100);
            listener.onSwipeProgress(1f);
        } else {
            // Read before springBack, which sets viewX to 0. A horizontal move under 4 px from the
            // origin counts as a tap.
            float xOffset = Math.abs(viewX - originX);

            springBack();

            if (xOffset < 4) {
                listener.onTap(token);
            }
        }

        return false;
    }

    /** Resets the drag and springs the card back to its origin over 200 ms. */
    private void springBack() {
        // Zeroing makes the next ACTION_DOWN read the position from the view again.
        viewX = 0;
        viewY = 0;
        touchX = 0;
        touchY = 0;

        this.view.animate()
                .setDuration(200)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .x(originX)
                .y(originY)
                .rotation(0);

        // Progress 0 is reported when the animation starts, not when it finishes.
        listener.onSwipeProgress(0f);
    }

    /**
     * When an exit animation ends, onSwipeEnd is called first and then onSwipeLeft or
     * onSwipeRight.
     */
    protected interface SwipeListener {
        void onSwipeEnd();

        void onSwipeProgress(final float progress);

        void onSwipeRight(Object token);

        void onSwipeLeft(Object token);

        void onTap(Object token);
    }


    private boolean isPastLeftEdge() {
        return viewX + halfWidth < getLeftBound();
    }

    private boolean isPastRightEdge() {
        return viewX + halfWidth > getRightBound();
    }

    /**
     * One quarter of the parent width. The right bound is three quarters, so with a width of 1000
     * the bounds are 250 and 750.
     */
    public float getLeftBound() {
        return parentWidth / 4f;
    }

    public float getRightBound() {
        return (3 * parentWidth) / 4f;
    }

    public void animateOut(final boolean toLeft, float y, long duration) {
        animating = true;

        // With a view width of 300, the extra distance is about 124.3, so a left exit ends near x
        // = -424.3 and a right exit near parentWidth + 124.3.
        float offscreenX = toLeft ? (-viewWidth - getOffscreenOffset()) : parentWidth + getOffscreenOffset();

        this.view.animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .x(offscreenX)
                .y(y)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (toLeft) {
                            listener.onSwipeEnd();
                            listener.onSwipeLeft(token);
                        } else {
                            listener.onSwipeEnd();
                            listener.onSwipeRight(token);
                        }

                        // Cleared only when the animation ends, so a swipe started from code
                        // meanwhile is ignored.
                        animating = false;
                    }
                })
                .rotation(computeExitRotation(toLeft));
    }

    public void swipeLeft() {
        if (!animating) {
            // An exit started from code keeps the origin y and runs for 200 ms.
            animateOut(true, originY, 200);
        }
    }

    public void swipeRight() {
        if (!animating) {
            animateOut(false, originY, 200);
        }
    }

    // Extends the line through the start and current positions to the given x.
    private float computeExitY(int exitPointX) {
        float xs[] = {originX, viewX};
        float ys[] = {originY, viewY};

        LinearRegression line = new LinearRegression(xs, ys);

        return (float) line.slope() * exitPointX + (float) line.intercept();
    }

    /**
     * Uses the drag-rotation formula with an offset of parentWidth - originX. Example: width 1000,
     * originX 100 and maxRotation 15 give 27 degrees. The sign flips for side 1 and again for a
     * left exit.
     */
    private float computeExitRotation(boolean toLeft) {
        float rotation = 2 * maxRotation * (parentWidth - originX) / parentWidth;

        if (swipeSide == 1) {
            rotation = -rotation;
        }

        if (toLeft) {
            return -rotation;
        } else {
            return rotation;
        }
    }

    /**
     * Returns width / cos 45° - width, about 0.414 × width, so a card rotated up to 45° still
     * clears the edge.
     */
    private float getOffscreenOffset() {
        return (viewWidth / cosRotation) - viewWidth;
    }

    /**
     * Applies to later moves and exits; the current rotation is left as it is.
     */
    public void setMaxRotation(float maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    public boolean isTracking() {
        return pointerId != INVALID_POINTER_ID;
    }

    public PointF getPosition() {
        // Returns a new PointF on each call. After springBack it reads (0, 0) until the next
        // touch.
        return new PointF(viewX, viewY);
    }

}
