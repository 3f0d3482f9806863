/*
 * Keeps the clock text current: show cancels any pending tick and runs it at once, and each tick
 * redraws and schedules itself for the next minute boundary until hide removes it. refresh and
 * update only redraw, without touching the schedule.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

/**
 * Lock screen clock: the time (12 or 24 hour, LockScreenPrefs.clock24HourEnabled) over the date,
 * aligned by LockScreenPrefs.clockAlign. Named "LSClockView" by the lock screen's child maps.
 */
public class LSClockView extends TextView implements LSChildView {

    /**
     * Each run waits until the next whole minute: at 45,300 ms past a minute it waits 14,700 ms,
     * so the text changes just as the minute does.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // Redrawn at the start of every minute while shown.
            postDelayed(this, DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS);
        }
    };

    public LSClockView(Context context) {
        this(context, null);
    }

    public LSClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public void show() {
        // Removing first keeps repeated show calls from leaving two ticks scheduled, which would
        // double the redraws.
        removeCallbacks(tick);
        tick.run();
        setVisibility(VISIBLE);
    }

    @Override
    public void refresh() {
        update();
    }

    @Override
    public void hide() {
        removeCallbacks(tick);
        setVisibility(INVISIBLE);
    }

    @Override
    public void update() {
        long now = System.currentTimeMillis();
        // The h:mm pattern has no AM/PM mark and no leading zero, so 9:05 in the morning and in
        // the evening read alike.
        String pattern = LockScreenPrefs.clock24HourEnabled.getValue(getContext()) ? "HH:mm" : "h:mm";
        setText(DateFormat.format(pattern, now) + "\n"
                + DateUtils.formatDateTime(getContext(), now, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));

        // valueOf throws if the stored text is not a LsTextAlign name; any value other than Left
        // or Right centers the text.
        LockScreenPrefs.LsTextAlign align = LockScreenPrefs.LsTextAlign.valueOf(LockScreenPrefs.clockAlign.getValue(getContext()));
        setGravity(align == LockScreenPrefs.LsTextAlign.Left ? Gravity.LEFT
                : align == LockScreenPrefs.LsTextAlign.Right ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
    }
}
