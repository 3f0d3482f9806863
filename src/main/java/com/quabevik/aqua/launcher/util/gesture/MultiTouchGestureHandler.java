/*
 * Recognises two-finger swipes and pinches from raw touch events. Pointer tracking runs first: it
 * records both fingers when the second lands and, on later moves, tests their displacement for a
 * swipe. Once a listener call accepts a swipe, every event returns true until the next pointer
 * down or cancel. Until then, events also feed a ScaleGestureDetector, and a shrinking span is
 * reported through onPinch.
 */
package com.quabevik.aqua.launcher.util.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class MultiTouchGestureHandler implements TouchHandler {

    /**
     * These fields are static and shared by all instances. -1 marks them as unset, so the first
     * constructor fills them and later constructors keep those values.
     */
    protected static int minSwipeDistance = -1;
    protected static int touchSlop = -1;

    private MultiTouchListener listener;
    private ScaleGestureDetector scaleDetector;

    private boolean gestureStarted = false;
    private boolean swipeDetected;
    private boolean scaled;

    private float firstDownX;
    private float firstDownY;
    private float secondDownX;
    private float secondDownY;

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener
            = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();

            // A factor below 0.9 means the finger span shrank by over 10%; for example, 200 px to
            // 170 px gives 0.85.
            if(scaleFactor < 0.9f) {
                scaled = true;
            }

            // Returning true tells the detector the change was consumed, so the next factor is
            // measured afresh. Smaller changes keep accumulating against the old span.
            return Math.abs(1.0f - scaleFactor) > 0.1f;
        }
    };

    public MultiTouchGestureHandler(Context context, MultiTouchListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("getstureListener cannot be null");

        this.listener = listener;

        if(touchSlop == -1)
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        if(minSwipeDistance == -1) {
            minSwipeDistance = 50;
        }

        initScaleDetector(context);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean handled = trackPointers(event);

        // Scale detection is skipped while a swipe is detected, so an accepted two-finger swipe
        // never also reports a pinch.
        return handled ? handled : handleScale(event);
    }

    @Override
    public void cancel() {
        MotionEvent canceledEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL,
                0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Routing the cancel through handleTouch clears swipeDetected and also passes the cancel
        // to the scale detector.
        handleTouch(canceledEvent);
        canceledEvent.recycle();
    }

    private boolean trackPointers(MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() == 2 && !swipeDetected) {

                    float x0 = event.getX(0);
                    float y0 = event.getY(0);

                    float x1 = event.getX(1);
                    float y1 = event.getY(1);

                    int dx0 = (int) (x0 - firstDownX);
                    int dy0 = (int) (y0 - firstDownY);
                    int dx1 = (int) (x1 - secondDownX);
                    int dy1 = (int) (y1 - secondDownY);

                    // gestureStarted latches once the slop is exceeded, so later moves keep
                    // testing for a swipe even if a finger drifts back.
                    if (!gestureStarted && exceedsSlop(dx0, dy0, dx1, dy1)) {
                        gestureStarted = true;
                    }

                    if (gestureStarted) {
                        swipeDetected = detectSwipe(dx0, dy0, dx1, dy1);
                    }
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                swipeDetected = false;
                break;

            // Baselines for pointers 0 and 1 are taken whenever a non-primary pointer goes down,
            // and any earlier detection is reset.
            case MotionEvent.ACTION_POINTER_DOWN:

                swipeDetected = false;
                gestureStarted = false;

                firstDownX = event.getX(0);
                firstDownY = event.getY(0);

                secondDownX = event.getX(1);
                secondDownY = event.getY(1);

                break;
        }

        return swipeDetected;
    }

    private boolean detectSwipe(int dx0, int dy0, int dx1, int dy1) {
        boolean handled = false;

        float absDx0 = Math.abs(dx0);
        float absDy0 = Math.abs(dy0);
        float absDx1 = Math.abs(dx1);
        float absDy1 = Math.abs(dy1);

        // A horizontal swipe needs both fingers past 50 px; a vertical swipe uses the system touch
        // slop instead.
        boolean isHorizontalSwipe = absDx0 > minSwipeDistance && absDx1 > minSwipeDistance;
        boolean isVerticalSwipe = absDy0 > touchSlop && absDy1 > touchSlop;

        // Horizontal direction is not checked. dx0 = 60, dy0 = 10 (about 9.5 degrees) with dx1 =
        // -70, dy1 = 5 still counts as a horizontal swipe.
        if (isHorizontalSwipe && Math.toDegrees(Math.atan2(absDy0, absDx0)) < 45
                && Math.toDegrees(Math.atan2(absDy1, absDx1)) < 45) {

            handled = listener.onHorizontalSwipe();

        } else if (isVerticalSwipe && Math.toDegrees(Math.atan2(absDy0, absDx0)) > 45
                && Math.toDegrees(Math.atan2(absDy1, absDx1)) > 45) {

            // Both fingers must move the same way. Opposite signs call no listener, and detection
            // continues on later moves.
            if (dy0 < 0 && dy1 < 0) {
                handled = listener.onSwipeUp();
            } else if (dy0 > 0 && dy1 > 0) {
                handled = listener.onSwipeDown();
            }
        }

        return handled;
    }

    private void initScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    private boolean handleScale(MotionEvent motionEvent) {
        scaled = false;
        scaleDetector.onTouchEvent(motionEvent);

        if (scaled) {
            // The listener's result is stored in scaled and returned, so a false return leaves the
            // event unhandled.
            return scaled = listener.onPinch();
        } else {
            return false;
        }
    }

    private boolean exceedsSlop(int dx0, int dy0, int dx1, int dy1) {
        // Each finger must independently pass 50 px horizontally or touchSlop vertically.
        return (Math.abs(dx0) > minSwipeDistance || Math.abs(dy0) > touchSlop)
                && (Math.abs(dx1) > minSwipeDistance || Math.abs(dy1) > touchSlop);
    }

    public interface MultiTouchListener {
        boolean onPinch();

        boolean onHorizontalSwipe();

        boolean onSwipeUp();

        boolean onSwipeDown();
    }
}
