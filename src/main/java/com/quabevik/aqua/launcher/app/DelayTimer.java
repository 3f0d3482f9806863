package com.quabevik.aqua.launcher.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-shot timer on the main thread. start(delay) (re)starts it, so only the last start
 * counts; when the delay has passed, each listener's onTimeout is called once on the main
 * thread. cancel stops a pending timeout; the listeners stay.
 */
public class DelayTimer {

    public interface DelayTimerListener {
        void onTimeout(DelayTimer timer);
    }

    /**
     * The handler is on the main looper, so onTimeout runs on the main thread whatever thread
     * calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DelayTimerListener> listeners = new ArrayList<DelayTimerListener>();

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A copy, so a listener may start the timer again or change the listeners.
            for (DelayTimerListener listener : new ArrayList<DelayTimerListener>(listeners)) {
                listener.onTimeout(DelayTimer.this);
            }
        }
    };

    /**
     * Makes the given listener the only one.
     */
    public void setListener(DelayTimerListener listener) {
        listeners.clear();
        if (listener != null)
            listeners.add(listener);
    }

    public void addListener(DelayTimerListener listener) {
        // Null and duplicates are ignored, so each listener is called at most once per timeout.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void start(long delayMillis) {
        // Removing the pending run first makes a new start replace the old one. For example,
        // start(500) followed by start(200) fires once, 200 ms after the second call.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, delayMillis);
    }

    public void cancel() {
        // Has no effect when no timeout is pending.
        handler.removeCallbacks(timeoutRunnable);
    }
}
