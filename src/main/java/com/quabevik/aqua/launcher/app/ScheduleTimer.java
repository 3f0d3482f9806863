package com.quabevik.aqua.launcher.app;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread: schedule(delay) (re)schedules it, and when the delay has
 * passed the listener's onTimerFired is called once. cancel drops a pending run.
 */
public class ScheduleTimer {

    public interface TimerListener {
        void onTimerFired(ScheduleTimer timer);
    }

    /**
     * Bound to the main looper, so onTimerFired always runs on the main thread, whichever thread
     * calls schedule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;

    private final Runnable fireRunnable = new Runnable() {
        @Override
        public void run() {
            // The listener is read when the timer fires, so one set after schedule is called.
            if (listener != null)
                listener.onTimerFired(ScheduleTimer.this);
        }
    };

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void schedule(long delayMillis) {
        // Removing first keeps at most one run pending. A second schedule replaces the first
        // delay, so the listener never fires twice.
        handler.removeCallbacks(fireRunnable);
        handler.postDelayed(fireRunnable, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(fireRunnable);
    }
}
