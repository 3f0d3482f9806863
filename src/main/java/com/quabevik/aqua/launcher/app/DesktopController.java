/*
 * Turns raw touch events on the desktop into listener callbacks, each gated by its own launcher
 * setting. Each event is first offered to a two-finger detector and, only if that declines, to a
 * single-finger fling detector. Once either claims an event, the controller swallows every
 * following event until it resets. A reset comes from a 1000 ms timer, or from the finger lifting
 * after a two-finger horizontal swipe. A reset also suppresses both detectors until the next
 * ACTION_DOWN, so the rest of a finished gesture cannot start a new one.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.view.MotionEvent;

import com.quabevik.aqua.launcher.util.gesture.FlingGestureHandler;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureHandler;
import com.quabevik.aqua.launcher.util.gesture.TouchHandler;

public class DesktopController {
    public interface GestureHandlerListener {
        void onSwipeUp();
        void onSwipeDown();
        void onPinchIn();
        void onSwipeLeft();
        void onSwipeRight();
        void onDoubleTap();
        void onLongPress();
    }

    /**
     * True from the event a detector claims until reset(); while set, onTouchEvent consumes events
     * without passing them to either detector.
     */
    private boolean gestureActive;
    /**
     * Set by suppress() and cleared only by the next ACTION_DOWN, so the detectors ignore the
     * remainder of the current touch sequence.
     */
    private boolean inhibited = false;
    /**
     * Marks a gesture that ends on finger lift rather than on the timer; it is set only by the
     * two-finger horizontal swipe.
     */
    private boolean longPressed = false;
    private TouchHandler gestureDetector;
    private TouchHandler swipeDetector;
    private DelayTimer timer;

    private Context context;
    private GestureHandlerListener listener;

    public DesktopController(Context context, GestureHandlerListener listener) {
        this.context = context;
        this.listener = listener;
        setUpDetectors();
    }

    private void setUpDetectors() {
        // The fling callbacks for left and right always return false, so a single-finger
        // horizontal fling never claims the event and never makes the gesture active.
        gestureDetector = new FlingGestureHandler(context, new FlingGestureHandler.GestureCallbacks() {
            @Override
            public boolean onSwipeRight(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onSwipeLeft(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onSwipeUp(MotionEvent e1, MotionEvent e2) {
                if (LauncherSettings.gestureUpGlideEnabled.get(context)) {
                    listener.onSwipeUp();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSwipeDown(MotionEvent e1, MotionEvent e2) {
                if (LauncherSettings.gestureDownGlideEnabled.get(context)) {
                    listener.onSwipeDown();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap is forwarded as listener.onPinchIn(), not onDoubleTap().
                if (LauncherSettings.gestureDoubleTouchEnabled.get(context)) {
                    listener.onPinchIn();
                    return true;
                }
                return false;
            }
        });

        // The two-finger callbacks are forwarded to different listener methods: up calls
        // onSwipeRight, down calls onSwipeLeft, pinch calls onDoubleTap and horizontal calls
        // onLongPress.
        swipeDetector = new MultiTouchGestureHandler(context, new MultiTouchGestureHandler.MultiTouchListener() {
            @Override
            public boolean onSwipeUp() {
                if (LauncherSettings.gestureTwoFingerUpGlideEnabled.get(context)) {
                    listener.onSwipeRight();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSwipeDown() {
                if (LauncherSettings.gestureTwoFingerDownGlideEnabled.get(context)) {
                    listener.onSwipeLeft();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onPinch() {
                // The pinch has no settings check, so it always claims the event whenever gestures
                // are enabled at all.
                listener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onHorizontalSwipe() {
                if (LauncherSettings.gestureTwoFingerHorizontalGlideEnabled.get(context)) {
                    listener.onLongPress();
                    // Setting this before onTouchEvent reads it keeps the timer from starting, so
                    // only the following ACTION_UP ends this gesture.
                    longPressed = true;
                    return true;
                }
                return false;
            }
        });

        timer = new DelayTimer();
        timer.setListener(new DelayTimer.DelayTimerListener() {
            @Override
            public void onTimeout(DelayTimer caller) {
                // A timeout ends the active gesture and blocks detection until the next finger
                // down.
                reset();
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // When the master gesture setting is off, every event is declined and no state changes,
        // including the inhibited flag.
        if (!LauncherSettings.gestureEnabled.get(context)) {
            return false;
        }

        boolean handled = false;
        int action = event.getActionMasked();

        if (gestureActive) {
            // Any action other than ACTION_UP, or an ACTION_UP after a timed gesture, is simply
            // consumed here; a timed gesture waits for the timer instead.
            if (action == MotionEvent.ACTION_UP && longPressed) {
                longPressed = false;
                reset();
            }

            handled = true;
        } else {
            // Only a new touch sequence lifts suppression; a move or up after a reset stays
            // ignored.
            if (action == MotionEvent.ACTION_DOWN && inhibited) {
                inhibited = false;
            }

            if (!inhibited) {
                 // Cleared before detection so that a new gesture starts out timed unless the
                 // horizontal-swipe callback sets the flag again during this call.
                 longPressed = false;
                 handled = swipeDetector.handleTouch(event);
                 if (!handled) {
                     handled = gestureDetector.handleTouch(event);
                 }

                 if (handled) {
                     gestureActive = true;

                     // If gesture is not a LongPress, start timer. Otherwise, the timer will never start.
                     if(!longPressed) {
                         timer.start(1000L);
                     }
                 }
            }
        }

        return handled;
    }

    public boolean isActive() {
        // Reports false during a two-finger horizontal swipe, even though events are still being
        // consumed.
        return gestureActive && !longPressed;
    }

    // Suppresses the detectors until the next touch down.
    public void suppress() {
        // The guard makes repeated calls cheap: the detectors are cancelled only once per
        // suppression.
        if (!inhibited) {
            inhibited = true;
            gestureDetector.cancel();
            swipeDetector.cancel();
        }
    }

    private void reset() {
        gestureActive = false;
        // Every reset also suppresses, so the next detection requires a fresh ACTION_DOWN.
        suppress();
    }
}
