package com.quabevik.aqua.launcher.util.gesture;

import android.view.MotionEvent;

/**
 * Common contract for gesture handlers that are fed raw MotionEvents one at a time.
 */
public interface TouchHandler {
    /** returns whether such motion event has been processed */
    boolean handleTouch(MotionEvent motionEvent);

    /** cancels currently observed motions */
    void cancel();
}
