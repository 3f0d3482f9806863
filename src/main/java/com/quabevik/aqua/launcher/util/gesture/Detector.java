/*
 * Common contract for gesture detectors: each touch event is fed in and reports whether a gesture
 * fired, and cancel resets tracking.
 */
package com.quabevik.aqua.launcher.util.gesture;

import android.view.MotionEvent;

public interface Detector {

    boolean detectGesture(MotionEvent event);
    void cancel();
}
