/*
 * Turns single-finger touch streams into swipe-direction and double-tap callbacks. handleTouch
 * feeds each event to a GestureDetectorCompat whose listener measures a fling from its start point
 * to its end point. The listener classifies the fling by angle as up, down, left or right and
 * forwards it to the GestureCallbacks given to the constructor; the callback's result becomes
 * handleTouch's result. EmptyGestureCallbacks answers false to everything, so a subclass can
 * override only what it needs.
 */
package com.quabevik.aqua.launcher.util.gesture;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingGestureHandler implements TouchHandler {
    private GestureCallbacks listener;

    /**
     * Screen size in pixels, read once at construction. It is used only to place a missing fling
     * start at a screen edge.
     */
    private int screenWidth;
    private int screenHeight;
    private int minFlingDistance;

    private GestureDetectorCompat detector;

    public FlingGestureHandler(Context context, GestureCallbacks getstureListener) {
        if(getstureListener == null)
            throw new IllegalArgumentException("gestureListener cannot be null");

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        this.listener = getstureListener;

        FlingDetector flingDetector = new FlingDetector();
        detector = new GestureDetectorCompat(context, flingDetector);

        // The minimum travel is 10% of screen height on either axis, e.g. 192 px on a 1920-px-tall
        // display.
        minFlingDistance = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.1f);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean fling = detector.onTouchEvent(event);

        return fling;
    }

    @Override
    public void cancel() {
        // A synthetic ACTION_CANCEL makes the detector drop any half-tracked gesture. The event is
        // recycled because it came from the shared pool.
        MotionEvent canceledEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL,
                0, 0, 0, 0, 0, 0, 0, 0, 0);

        detector.onTouchEvent(canceledEvent);
        canceledEvent.recycle();
    }

    class FlingDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float startX;
            float startY;

            // e1 may be null. The start is then placed at the screen edge the fling came from. The
            // branch compares velocity magnitudes.
            if(e1 != null) {
                startX = e1.getX();
                startY = e1.getY();
            } else if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // For example, velocityX = -3000 with a smaller |velocityY| puts the start at the
                // right edge (screenWidth), so the leftward fling spans from there to e2.
                startX = velocityX > 0 ? 0 : screenWidth;
                startY = e2.getY();
            } else {
                startX = e2.getX();
                startY = velocityY > 0 ? 0 : screenHeight;
            }

            float left = startX;
            float top = startY;
            float right = e2.getX();
            float bottom = e2.getY();

            float dx = right - left;
            float dy = bottom - top;
            float distanceX = Math.abs(dx);
            float distanceY = Math.abs(dy);
            boolean exceedX = distanceX >= minFlingDistance;
            boolean exceedY = distanceY >= minFlingDistance;

            if ((exceedX || exceedY)) {
                // distanceX and distanceY are non-negative, so the angle lies between 0 and 90
                // degrees. Exactly 45 matches neither branch and falls through to false.
                double angle = Math.toDegrees(Math.atan2(distanceY, distanceX));

                if(angle > 45) {
                    if(dy > 0) {
                        // swipe down
                        return listener.onSwipeDown(e1, e2);
                    } else if (dy < 0) {
                        // swipe up
                        return listener.onSwipeUp(e1, e2);
                    }

                } else if(angle < 45) {
                    // For example, dx = 300 and dy = -100 give about 18.4 degrees, which lands
                    // here and, with dx > 0, reports a right swipe.
                    if(dx > 0) {
                        // swipe right
                        return listener.onSwipeRight(e1, e2);
                    } else if (dx < 0) {
                        // swipe left
                        return listener.onSwipeLeft(e1, e2);
                    }
                }

            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap is passed straight through; returning true here makes handleTouch
            // report the event as handled.
            return listener.onDoubleTap(e);
        }
    }

    public static class EmptyGestureCallbacks implements GestureCallbacks {

        @Override
        public boolean onSwipeUp(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onSwipeDown(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onSwipeLeft(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onSwipeRight(MotionEvent start, MotionEvent end) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }
    }

    /**
     * Each method's return value is propagated out of handleTouch. start is null when the detector
     * supplied no first event.
     */
    public interface GestureCallbacks {
        boolean onSwipeUp(MotionEvent start, MotionEvent end);
        boolean onSwipeDown(MotionEvent start, MotionEvent end);

        boolean onSwipeLeft(MotionEvent start, MotionEvent end);
        boolean onSwipeRight(MotionEvent start, MotionEvent end);

        boolean onDoubleTap(MotionEvent event);
    }
}
