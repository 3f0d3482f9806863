/*
 * Turns fling and double-tap callbacks from the support library's GestureDetectorCompat into
 * direction-specific listener calls. A fling counts only if its travel on either axis reaches a
 * tenth of the display height. Its angle from the horizontal then picks up or down versus left or
 * right. When the fling's start event is null, a start point on the screen edge is inferred from
 * the larger velocity component.
 */
package com.quabevik.aqua.launcher.util.gesture;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 한 손가락 fling 제스처와 double tap을 감지한다.
 */
public class SingleTouchGestureDetector implements Detector{

    public static interface OnGestureListener {
        boolean onFlingUp(MotionEvent e1, MotionEvent e2);
        boolean onFlingDown(MotionEvent e1, MotionEvent e2);
        boolean onFlingLeft(MotionEvent e1, MotionEvent e2);
        boolean onFlingRight(MotionEvent e1, MotionEvent e2);
        boolean onDoubleTap(MotionEvent e);
    }

    /**
     * No-op base class, so callers override only the callbacks they need; every method reports the
     * gesture as not handled.
     */
    public static class SimpleOnGestureListener implements OnGestureListener {
        @Override
        public boolean onFlingUp(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onFlingDown(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onFlingLeft(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onFlingRight(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    private OnGestureListener gestureListener;
    private GestureDetectorCompat gestureDetector;
    /**
     * Minimum travel in pixels, 10 percent of the display height at construction; for example, 192
     * on a 1920 pixel tall display.
     */
    private int flingGestureDetectionDistance;

    /**
     * Display size is captured once at construction and used as the inferred fling start when the
     * down event is missing.
     */
    private int dispWidth;
    private int dispHeight;

    public SingleTouchGestureDetector(Context context, OnGestureListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("gestureListener cannot be null");

        dispWidth = context.getResources().getDisplayMetrics().widthPixels;
        dispHeight = context.getResources().getDisplayMetrics().heightPixels;

        this.gestureListener = listener;
        InternalGestureListener listenerCompat = new InternalGestureListener();
        gestureDetector = new GestureDetectorCompat(context, listenerCompat);
        flingGestureDetectionDistance =  (int) (context.getResources().getDisplayMetrics().heightPixels * 0.1f);
    }

    @Override
    public boolean detectGesture(MotionEvent event) {
        // Returns what the compat detector reports, which for flings and double taps is the result
        // of the listener callback.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void cancel() {
        // Feeds a synthetic cancel so the compat detector drops any pending tap or fling tracking.
        MotionEvent ev = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0, 0 ,0, 0 ,0, 0 ,0, 0, 0);
        gestureDetector.onTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Inner class, so it reads the outer listener, the display size and the fling distance
     * directly.
     */
    class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR = 45;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return gestureListener.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
            boolean result = false;

            float x1; // start x point of fling
            float y1; // start y point of fling

            if(e1 != null){
                x1 = e1.getX();
                y1 = e1.getY();
            } else {
                // Compares velocity magnitudes.
                if(Math.abs(velocityX) > Math.abs(velocityY)) {
                    // For a leftward fling with no start event and horizontal speed dominating,
                    // the start is the right edge (x = dispWidth), so dx comes out negative and
                    // onFlingLeft can fire.
                    x1 = velocityX > 0.0f ? 0 : dispWidth;
                    y1 = e2.getY();
                } else {
                    x1 = e2.getX();
                    y1 = velocityY > 0.0f ? 0 : dispHeight;
                }
            }

            float x2 = e2.getX(); // end x point of fling
            float y2 = e2.getY(); // end y point of fling

            float dx = x2 - x1;
            float dy = y2 - y1;

            float absdx = Math.abs(dx);
            float absdy = Math.abs(dy);
            boolean horizontalGestureDistancePassed = absdx >= flingGestureDetectionDistance;
            boolean verticalGestureDistancePassed = absdy >= flingGestureDetectionDistance;

            // With a 192 pixel threshold, dx = -50 and dy = -300 give about 80.5 degrees, so
            // onFlingUp is called; a vector at exactly 45 degrees calls nothing.
            if(horizontalGestureDistancePassed || verticalGestureDistancePassed) {
                final double vectorDegree = Math.toDegrees(Math.atan2(absdy, absdx));
                if(vectorDegree > GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR){
                    if(dy > 0){
                        result = gestureListener.onFlingDown(e1, e2);
                    } else if(dy < 0){
                        result = gestureListener.onFlingUp(e1, e2);
                    }
                } else if(vectorDegree < GESTURE_ACCEPTABLE_DEGREE_BETWEEN_VECTOR){
                    if(dx > 0 ){
                        result = gestureListener.onFlingRight(e1, e2);
                    } else if(dx < 0){
                        result = gestureListener.onFlingLeft(e1, e2);
                    }
                }
            }

            return result;
        }
    }
}
