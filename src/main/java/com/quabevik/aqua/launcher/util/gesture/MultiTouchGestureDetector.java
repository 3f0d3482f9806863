/*
 * Recognizes two-finger horizontal, upward and downward swipes and a pinch-in, and calls the
 * listener for each. Every event goes to the swipe tracker first. The tracker saves both finger
 * positions when a further finger goes down and compares later moves against them. Only when the
 * tracker returns false does the event reach a ScaleGestureDetector, whose shrinking scale reports
 * a zoom out. Slop thresholds are static fields shared by all instances and set by the first
 * constructor call.
 */
package com.quabevik.aqua.launcher.util.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 두 손가락으로 좌우/상하로 움직이는 제스처와 축소(zoom out) 제스처를 감지한다.
 */
public class MultiTouchGestureDetector implements Detector {
    private static final boolean DEBUG = false;
    private static final String TAG = "MultiTouchDetector";

    /**
     * Angle in degrees separating horizontal from vertical motion; a move at exactly 45 degrees
     * matches neither.
     */
    private static final int DIRECTIONAL_GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR = 45;

    public static interface OnGestureListener {
        boolean onZoomOut();
        boolean onGlideTwoFingerHorizontally();
        boolean onGlideUpTwoFinger();
        boolean onGlideDownTwoFinger();
    }

    /**
     * Set once by the first constructor: the horizontal slop is fixed at 50 pixels, and the
     * vertical slop is the system touch slop of the first context passed in.
     */
    protected static int horizontalTouchSlop = -1;
    protected static int verticalTouchSlop = -1;

    private float downX0;
    private float downX1;
    private float downY0;
    private float downY1;

    /**
     * Once true, later moves are ignored until the next pointer down or a cancel.
     */
    private boolean isDirectionalGestureDetected;
    private boolean isZoomOutDetected;
    private ScaleGestureDetector scaleGestureDetector;
    private OnGestureListener gestureListener;
    private boolean touchSlopPassed = false;

    public MultiTouchGestureDetector(Context context, OnGestureListener gestureListener) {
        if(gestureListener == null)
            throw new IllegalArgumentException("getstureListener cannot be null");
        this.gestureListener = gestureListener;

        if(verticalTouchSlop == -1) verticalTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if(horizontalTouchSlop == -1 ) {
            horizontalTouchSlop = 50;
        }

        initZoomGestureDetector(context);
    }

    @Override
    public boolean detectGesture(MotionEvent event) {
        // The swipe check runs first; when it returns true, the scale detector does not see this
        // event.
        boolean result = isDirectionalGesture(event);
        if(!result) result = isZoomOutGesture(event);

        return result;
    }

    @Override
    public void cancel(){
        // The synthetic cancel clears the swipe flag. Because the swipe check then returns false,
        // the cancel also reaches the scale detector.
        MotionEvent ev = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0, 0 ,0, 0 ,0, 0 ,0, 0, 0);
        detectGesture(ev);
        ev.recycle();
    }

    private boolean isDirectionalGesture(MotionEvent event) {

        final int maskedAction = event.getActionMasked();
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only moves with exactly two pointers are measured, using indices 0 and 1 against
                // the positions saved at pointer down.
                if (event.getPointerCount() == 2 && !isDirectionalGestureDetected) {
                    float curX0 = event.getX(0);
                    float curY0 = event.getY(0);
                    float curX1 = event.getX(1);
                    float curY1 = event.getY(1);

                    int dx0 = (int) (curX0 - downX0);
                    int dy0 = (int) (curY0 - downY0);

                    int dx1 = (int) (curX1 - downX1);
                    int dy1 = (int) (curY1 - downY1);

                    // Passing the slop latches for the rest of the gesture, so later moves that
                    // drift back inside the slop are still classified.
                    if (!touchSlopPassed && testTouchSlopPassed(dx0, dy0, dx1, dy1)) {
                        touchSlopPassed = true;
                    }
                    if (touchSlopPassed) {
                        // The listener's return value becomes the detected flag, so a false return
                        // lets later moves try again.
                        isDirectionalGestureDetected = onDetectDirectionalGesture(dx0, dy0, dx1, dy1);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDirectionalGestureDetected = false;
                break;
            // Start points are re-saved whenever another finger goes down; with three or more
            // fingers, only indices 0 and 1 are recorded.
            case (MotionEvent.ACTION_POINTER_DOWN): {
                isDirectionalGestureDetected = false;
                touchSlopPassed = false;

                downX0 = event.getX(0);
                downY0 = event.getY(0);
                downX1 = event.getX(1);
                downY1 = event.getY(1);
                break;
            }
        }

        return isDirectionalGestureDetected;
    }

    /**
     * For a horizontal swipe, both fingers must pass the horizontal slop and stay under 45 degrees
     * from the x axis. For a vertical swipe, both must pass the vertical slop and exceed 45
     * degrees. For example, deltas (80, 10) and (70, -5) with a 50 pixel slop give about 7 and 4
     * degrees, so onGlideTwoFingerHorizontally is called.
     */
    private boolean onDetectDirectionalGesture(int dx0, int dy0, int dx1, int dy1) {

        boolean result = false;
        float absDx0 = Math.abs(dx0);
        float absDy0 = Math.abs(dy0);
        float absDx1 = Math.abs(dx1);
        float absDy1 = Math.abs(dy1);

        boolean horizontalTouchSlopPassed = false;
        boolean verticalTouchSlopPassed = false;
        if (absDx0 > horizontalTouchSlop && absDx1 > horizontalTouchSlop)
            horizontalTouchSlopPassed = true;
        if (absDy0 > verticalTouchSlop && absDy1 > verticalTouchSlop)
            verticalTouchSlopPassed = true;

        if (horizontalTouchSlopPassed && Math.toDegrees(Math.atan2(absDy0, absDx0)) < DIRECTIONAL_GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR
                && Math.toDegrees(Math.atan2(absDy1, absDx1)) < DIRECTIONAL_GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR) {
            result = gestureListener.onGlideTwoFingerHorizontally();
        }
        else if (verticalTouchSlopPassed
                && Math.toDegrees(Math.atan2(absDy0, absDx0)) > DIRECTIONAL_GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR
                && Math.toDegrees(Math.atan2(absDy1, absDx1)) > DIRECTIONAL_GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR) {
            // Both fingers must move the same vertical way; mixed directions call nothing and
            // return false.
            if (dy0 < 0 && dy1 < 0) {
                result = gestureListener.onGlideUpTwoFinger();
            } else if (dy0 > 0 && dy1 > 0) {
                result = gestureListener.onGlideDownTwoFinger();
            }

        }
        return result;
    }

    private void initZoomGestureDetector(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
    }

    private boolean isZoomOutGesture(MotionEvent event) {

        // Reset before each event so that only a scale callback raised by this event counts.
        isZoomOutDetected = false;
        scaleGestureDetector.onTouchEvent(event);
        if (isZoomOutDetected)
            isZoomOutDetected = gestureListener.onZoomOut();

        return isZoomOutDetected;
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // A factor below 0.9 means the finger span shrank by more than 10 percent; for
            // example, going from 200 to 170 pixels apart gives 0.85.
            float scale = detector.getScaleFactor();
            if (scale < 0.9f)
                isZoomOutDetected = true;

            // Returning false for small changes makes the detector keep measuring from the older
            // span, so a slow pinch accumulates until it crosses 10 percent.
            return Math.abs(1 - scale) > 0.1f;
        }
    };

    /**
     * True when each finger, on its own, has passed the horizontal or the vertical slop; for
     * example, deltas (60, 0) and (0, 30) pass when the system slop is under 30.
     */
    private boolean testTouchSlopPassed(int dx0, int dy0, int dx1, int dy1) {
        if ((Math.abs(dx0) > horizontalTouchSlop || Math.abs(dy0) > verticalTouchSlop)
                && (Math.abs(dx1) > horizontalTouchSlop || Math.abs(dy1) > verticalTouchSlop)
                ) {
            return true;
        }
        return false;
    }
}
