/*
 * Turns raw touch events into launcher gestures. Each event goes to a multi-touch detector and
 * then, if that does not claim it, to a single-touch detector; recognized gestures are forwarded
 * to a LauncherGestureListener when the matching preference allows. Once a gesture is recognized,
 * isDetected makes detectGesture consume every following event until a reset. The reset comes from
 * the Alarm or, for a horizontal two-finger glide, from the next ACTION_UP. A reset also cancels
 * both detectors and sets canceled, so the rest of that touch is ignored until a new ACTION_DOWN.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.view.MotionEvent;

import com.quabevik.aqua.launcher.util.gesture.Detector;
import com.quabevik.aqua.launcher.util.gesture.MultiTouchGestureDetector;
import com.quabevik.aqua.launcher.util.gesture.SingleTouchGestureDetector;

public class LauncherGestureManager {
    
    private Context context;
    
    private static final long GESTURE_RESET_TIMEOUT = 1000;
    
    /**
     * Set by cancelGesture and cleared only by the next ACTION_DOWN; while true, detectGesture
     * returns false without consulting the detectors.
     */
    private boolean canceled = false;
    
    private boolean isDetected;
    /**
     * Marks a horizontal two-finger glide: that gesture skips the timed reset and is released on
     * ACTION_UP instead.
     */
    private boolean dontSetResetAlarm = false;
    private Detector singleTouchGestureDetector;
    private Detector multiTouchGestureDetector;
    private Alarm alarm;
    
    private LauncherGestureListener onGestureListener;
    
    public interface LauncherGestureListener {
        public void onZoomOut();
        public void onGlideUpTwoFinger();
        public void onGlideDownTwoFinger();
        public void onGlideTwoFingerHorizontally();
        
        public void onDoubleTap();
        public void onFlingUp();
        public void onFlingDown();
    }
    
    public LauncherGestureManager(Context context, LauncherGestureListener onGestureListener) {
        this.context = context;
        this.onGestureListener = onGestureListener;
        
        init();
    }
    
    private void init() {
        singleTouchGestureDetector = new SingleTouchGestureDetector(context, new SingleTouchGestureDetector.OnGestureListener() {
            @Override
            public boolean onFlingUp(MotionEvent e1, MotionEvent e2) {
                // Each callback returns its preference value, so a disabled gesture reports as
                // unrecognized and the event stays unclaimed.
                boolean result = HomePrefs.GESTURE_UP_GLIDE_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onFlingUp();
                }
                return result;
            }

            @Override
            public boolean onFlingRight(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingLeft(MotionEvent e1, MotionEvent e2) {
                return false;
            }

            @Override
            public boolean onFlingDown(MotionEvent e1, MotionEvent e2) {
                boolean result = HomePrefs.GESTURE_DOWN_GLIDE_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onFlingDown();
                }
                return result;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean result = HomePrefs.GESTURE_DOUBLE_TOUCH_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onDoubleTap();
                }
                return result;
            }
        });
        
        multiTouchGestureDetector = new MultiTouchGestureDetector(context, new MultiTouchGestureDetector.OnGestureListener() {
            @Override
            public boolean onZoomOut() {
                // Zoom-out has no preference of its own; it is forwarded and claimed whenever
                // recognized.
                onGestureListener.onZoomOut();
                return true;
            }

            @Override
            public boolean onGlideUpTwoFinger() {
                boolean result = HomePrefs.GESTURE_TWO_FINGER_UP_GLIDE_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onGlideUpTwoFinger();
                }
                return result;
            }

            @Override
            public boolean onGlideTwoFingerHorizontally() {
                boolean result = HomePrefs.GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onGlideTwoFingerHorizontally();
                    // Set inside detectGesture's detector call, after that method cleared the
                    // flag, so its check afterwards sees it for this event.
                    dontSetResetAlarm = true;
                }
                return result;
            }

            @Override
            public boolean onGlideDownTwoFinger() {
                boolean result = HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED.getValue(context);
                if (result) {
                    onGestureListener.onGlideDownTwoFinger();
                }
                return result;
            }
        });
        
        alarm = new Alarm();
        alarm.setOnAlarmListener(new Alarm.OnAlarmListener() {
            @Override
            public void onAlarm(Alarm alarm) {
                resetDetectedFlags();
            }
        });
    }
    
    public boolean detectGesture(MotionEvent motionEvent) {
        boolean result = false;
        // Master switch: when off, no event is examined and no state changes.
        boolean useGesture = HomePrefs.GESTURE_ENABLED.getValue(context);
        if (!useGesture)
            return result;

        int actionMaksed = motionEvent.getActionMasked();
        
        // After a detection every event is reported as handled, so the caller keeps receiving and
        // absorbing the rest of the gesture.
        if (isDetected) {
            result = true;
            if (actionMaksed == MotionEvent.ACTION_UP && dontSetResetAlarm) {
                dontSetResetAlarm = false;
                resetDetectedFlags();
            }
            return result;
        }
        
        // A new touch starts after a cancel; any other action while canceled is dropped.
        if (actionMaksed == MotionEvent.ACTION_DOWN && canceled) {
            canceled = false;
        }
        
        if (canceled)
            return false;
        
        // Cleared before the detectors run, so only a horizontal glide detected in this very call
        // can set it.
        dontSetResetAlarm = false;
        
        // Multi-touch is tried first; the single-touch detector sees the event only when the
        // multi-touch one returns false.
        result = multiTouchGestureDetector.detectGesture(motionEvent);
        if (!result)
            result = singleTouchGestureDetector.detectGesture(motionEvent);
        
        if (result) {
            isDetected = true;
            // Every gesture except the horizontal glide schedules a reset after
            // GESTURE_RESET_TIMEOUT.
            if (!dontSetResetAlarm)
                alarm.setAlarm(GESTURE_RESET_TIMEOUT);
        }
        
        return result;
    }
    
    /**
     * True while a gesture holds the stream under the timed reset; false for the horizontal glide,
     * which is released on ACTION_UP.
     */
    public boolean isNeedToCaptureMotionEvent() {
        return isDetected && !dontSetResetAlarm;
    }
    
    /**
     * Repeated calls before the next ACTION_DOWN return early and do not cancel the detectors
     * again.
     */
    public void cancelGesture() {
        if (canceled)
            return;

        canceled = true;
        singleTouchGestureDetector.cancel();
        multiTouchGestureDetector.cancel();
    }
    
    /**
     * Called from the alarm, or on ACTION_UP after a horizontal glide. Clearing isDetected alone
     * would let the same touch start a new gesture, so it also cancels.
     */
    private void resetDetectedFlags() {
        isDetected = false;
        cancelGesture();
    }
}
